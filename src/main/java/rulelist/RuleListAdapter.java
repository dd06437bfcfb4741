/*
 * Adapter that keeps its own copy of the rules and notifies RecyclerView of each single-row
 * change. RuleViewHolder binds each row: it builds the condition text from the rule's type,
 * comparison and value, and shows the target folder name. A tap on the row or on its remove button
 * goes to RuleListListener with the row's adapter position.
 */
package rulelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Rule;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a rule: its condition and the folder it moves mail to. A disabled rule is drawn faded.
 */
public class RuleListAdapter extends RecyclerView.Adapter<RuleListAdapter.RuleViewHolder> {

    private final RuleListListener listener;
    private final List<Rule> rules;

    public RuleListAdapter(RuleListListener listener, List<Rule> rules) {
        this.listener = listener;
        // Copies the given list, so edits here do not change the caller's list; null gives an
        // empty list.
        this.rules = rules != null ? new ArrayList<>(rules) : new ArrayList<>();
    }

    public Rule getRule(int position) {
        return rules.get(position);
    }

    public Rule removeRuleAt(int position) {
        // The same index is removed and notified, so the row animation matches the data; an index
        // out of range throws.
        Rule rule = rules.remove(position);
        notifyItemRemoved(position);
        return rule;
    }

    public void addRule(Rule rule) {
        rules.add(rule);
        // The new rule is appended, so its row is the last one, at size minus one.
        notifyItemInserted(rules.size() - 1);
    }

    /**
     * Replaces the row of the rule with the same id.
     */
    public void updateRule(Rule rule) {
        // Matches by ruleId with ==. Only the first match is replaced, and a rule with no match is
        // ignored rather than added.
        for (int i = 0; i < rules.size(); i++) {
            if (rules.get(i).ruleId == rule.ruleId) {
                rules.set(i, rule);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    @Override
    public RuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rule, parent, false);
        return new RuleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RuleViewHolder holder, int position) {
        holder.bind(rules.get(position));
    }

    class RuleViewHolder extends RecyclerView.ViewHolder {
        final TextView tvCondition;
        final TextView tvTarget;

        RuleViewHolder(View itemView) {
            super(itemView);
            tvCondition = itemView.findViewById(R.id.tv_rule_condition);
            tvTarget = itemView.findViewById(R.id.tv_rule_target);
            // The position is read at click time, so it stays correct after removals; RecyclerView
            // can report NO_POSITION (-1) while the layout is changing.
            itemView.setOnClickListener(v -> listener.openEditDialog(getAdapterPosition()));
            itemView.findViewById(R.id.btn_remove_rule).setOnClickListener(v -> listener.confirmRemove(getAdapterPosition()));
        }

        void bind(Rule rule) {
            // Any type other than RULE_TYPE_SUBJECT gets the e-mail label. Any comparison other
            // than RULE_COMPARE_CONTAIN gets title_compare_is. A subject rule containing invoice
            // reads as the subject label, the contain label, then "invoice" in quotes.
            String type = itemView.getContext().getString(Rule.RULE_TYPE_SUBJECT.equals(rule.typeRule) ? R.string.title_subject_rule : R.string.title_email);
            String compare = itemView.getContext().getString(Rule.RULE_COMPARE_CONTAIN.equals(rule.compareRule) ? R.string.title_compare_contain : R.string.title_compare_is);
            tvCondition.setText(type + " " + compare + " \"" + rule.dataRule + "\"");
            tvTarget.setText(rule.mailActionFolderName);
            // Any nonzero enabled value draws the row fully opaque; 0 draws it at half opacity.
            itemView.setAlpha(rule.enabled != 0 ? 1f : 0.5f);
        }
    }
}
