/*
 * Suggestion adapter for contacts: the constructor keeps a full copy of the given contacts and
 * builds a parallel index of normalized display text and addresses. The filter matches a
 * lowercased, normalized query as a substring of either field, and publishes the matches by
 * clearing the adapter and adding them back. This is why the full copy is kept apart from the
 * displayed list. Each row shows name, address and a letter avatar, and a chosen row becomes its
 * email address.
 */
package app.ui.suggest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtils;
import app.util.ViewUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Contact;

import java.util.ArrayList;
import java.util.List;

public class SuggestAccountAdapter extends ArrayAdapter<Contact> {

    private final String tag = "SuggestAccountAdapter";

    private boolean filterDisabled = false;

    private boolean smallLayout;

    /**
     * contacts is the list handed to ArrayAdapter, so clear and addAll change it; allContacts
     * stays the fixed source for filtering.
     */
    private List<Contact> contacts;
    private List<Contact> allContacts;
    private List<Contact> matchedContacts;
    /**
     * Index i of entries matches index i of allContacts, and performFiltering relies on this to
     * map a hit back to its contact.
     */
    private ArrayList<SearchEntry> entries;

    class SearchEntry {
        String text;
        String address;

        public SearchEntry(String t, String address) {
            this.text = StringUtils.normalize(t);
            this.address = StringUtils.normalize(address);
        }

        public String getText() {
            return text;
        }
    }

    public SuggestAccountAdapter(Context context, List<Contact> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
        contacts = objects;
        allContacts = new ArrayList<>(contacts);
        matchedContacts = new ArrayList<>(contacts);
        rebuildIndex();
        smallLayout = false;
    }

    public void rebuildIndex() {
        long t = System.currentTimeMillis();
        entries = new ArrayList<>();

        for (Contact c : allContacts) {
            entries.add(new SearchEntry(c.getDisplayInfo(), c.email));
        }

    }

    class SearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();

            // A null query or a disabled filter returns count 0, so publishResults clears the list
            // and adds nothing.
            if (charSequence != null && !filterDisabled) {

                // A new list each pass, so a pass never changes the list that the UI thread is
                // still publishing from the previous one.
                matchedContacts = new ArrayList<>();

                // The query is lowercased and then normalized, while each entry is normalized
                // first and lowercased at match time; for example, 'Ann' matches display text
                // 'Joanna'.
                String query = StringUtils.normalize(charSequence.toString().toLowerCase());

                for (int i = 0; i < entries.size(); i++)
                {
                    SearchEntry e = entries.get(i);

                    if (e.getText().toLowerCase().contains(query) || (e.address != null && e.address.toLowerCase().contains(query)))
                    {
                        matchedContacts.add(allContacts.get(i));
                    }
                }

                filterResults.values = matchedContacts;
                filterResults.count = matchedContacts.size();
            }
            return filterResults;
        }


        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Picking a suggestion puts the contact's email address into the text field, not its
            // display text.
            return ((Contact) resultValue).email;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and replaces the adapter's contents with the list built in
            // that pass.
            clear();
            if (results != null && results.count > 0) {
                addAll((ArrayList) results.values);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Contact contact = getItem(position);

        final View view;
        if (convertView == null) {
            // The layout is chosen only when a new view is inflated, so a recycled view keeps the
            // layout it was first inflated with.
            view = LayoutInflater.from(getContext()).inflate(smallLayout ? R.layout.item_suggess_account_small : R.layout.item_suggess_account, parent, false);
        } else {
            view = convertView;
        }
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvEmail = view.findViewById(R.id.tv_address_mail);
        ViewUtils.setFontStyles(tvName, tvEmail);

        ImageView imvAvatar = view.findViewById(R.id.imv_avatar_letter);

        tvName.setText(contact.getDisplayInfo());
        tvEmail.setText(contact.email);

        ViewUtils.setAvatarLetter(imvAvatar, contact.getDisplayInfo());

        return view;
    }

    /**
     * One shared filter instance, so every getFilter call returns the same object.
     */
    Filter filter = new SearchFilter();


    @Override
    public Filter getFilter() {
        return filter;
    }
}
