/*
 * Shows suggested contacts, each with a name, an email address, a letter avatar and an alphabet
 * header, and reports a tapped contact to the registered listener. onBindViewHolder stores the
 * first character of the previous contact's display text in the shared selectedLetter field. The
 * holder's bindContact then reads that field to decide whether its own header is visible, so the
 * two steps must keep that order. The first row always gets a header because its previous letter
 * is null. Taps reach the holder's onClick through the generated binding, which hands over the
 * contact bound last.
 */
package com.obralix.email2018.ui.compose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.StringUtils;
import app.util.ViewUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Contact;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Lists suggested contacts under letter headers. A row shows its header when its first letter
 * differs from the previous row's, whatever the order in which rows are bound.
 */
public class AllSuggestAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String tag = "MediaAdapter";
    private Context context;
    private List<Contact> contacts;
    private ContactSelectListener listener;
    /**
     * Shared by the adapter and every holder. Its value matters only between the assignment in
     * onBindViewHolder and the check in bindContact that follows it.
     */
    private String selectedLetter;

    public AllSuggestAccountAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    /**
     * Replaces the list and rebinds every row.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggess_account,
                parent, false);
        return new MyViewHolder(v);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * The reset lasts only until the next onBindViewHolder, which overwrites the field.
     */
    public void clearSelectedLetter() {
        selectedLetter = null;
    }

    public void setListener(ContactSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so neither bind path runs until a list is set.
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is decided against the previous row, not the row bound last
        selectedLetter = position > 0 ? contacts.get(position - 1).getDisplayInfo().substring(0, 1) : null;
        ((MyViewHolder) holder).bindContact(contacts.get(position));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private Contact contact;

        @BindView(R.id.div_top)
        View divTop;
        @BindView(R.id.tv_alphabet)
        TextView tvAlphabet;
        @BindView(R.id.img_avatar)
        CircleImageView imvThumbnail;
        @BindView(R.id.imv_avatar_letter)
        ImageView imvThumbnailLetter;
        @BindView(R.id.tv_name)
        TextView tvFullName;
        @BindView(R.id.tv_address_mail)
        TextView tvAddress;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(MyViewHolder.this, itemView);
        }

        private void bindContact(Contact contact) {
            this.contact = contact;
            tvFullName.setText(contact.getDisplayInfo());
            tvAddress.setText(contact.email);
            ViewUtils.setAvatarLetter(imvThumbnailLetter, contact.getDisplayInfo());
            // The alphabet header is shown only when the first letter differs from the previous row's
            if (StringUtils.isEmpty(selectedLetter) || !contact.getDisplayInfo().substring(0, 1)
                    .equalsIgnoreCase(selectedLetter)) {
                // The header keeps this contact's own case, so "adam" after "Zoe" shows a
                // lowercase "a".
                tvAlphabet.setText(contact.getDisplayInfo().substring(0, 1));
                ViewUtils.setVisibility(View.VISIBLE, divTop, tvAlphabet);
                // Letters are compared ignoring case. For example, "Anna" then "adam" shows "A"
                // once.
                selectedLetter = tvAlphabet.getText().toString();
            } else {
                // INVISIBLE, unlike GONE, still takes up layout space, so the header area stays
                // reserved in rows without a header.
                ViewUtils.setVisibility(View.INVISIBLE, divTop, tvAlphabet);
            }
        }

        @OnClick(R.id.cv_container)
        void onClick(View view) {
            // contact comes from the latest bindContact, so a recycled holder reports the row it
            // currently shows.
            if (view.getId() == R.id.cv_container) {
                if (listener != null) listener.onContactSelected(contact);
            }
        }
    }

    /**
     * Receives the tapped contact; while no listener is set, taps are ignored.
     */
    public interface ContactSelectListener {
        void onContactSelected(Contact contact);
    }
}
