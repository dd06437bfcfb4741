/*
 * Displays contacts in a list view as rows holding a default avatar, the contact's display text
 * and email address. The adapter keeps its own copy of the contacts and sorts it with
 * ContactComparator, both when it is built and whenever setContacts replaces the data. getView
 * reuses recycled rows through the view holder stored in each row's tag.
 */
package ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Contact;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import comparator.ContactComparator;

public class ContactAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Owned by the adapter: entries are copied in, so sorting or clearing here never reorders or
     * empties the list a caller passed.
     */
    private List<Contact> contacts;

    public ContactAdapter(Context context, List<Contact> contacts) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contacts = new ArrayList<>();
        if (contacts != null) {
            this.contacts.addAll(contacts);
        }
        // The sorter's run is called directly, so sorting finishes on the calling thread before
        // the constructor returns.
        new ContactSorter().run();
    }

    /**
     * Clearing, copying, sorting and then notifying must happen in this order, so the list view
     * never redraws from unsorted or half-filled data; a null list leaves the adapter empty.
     */
    public void setContacts(List<Contact> list) {
        contacts.clear();
        if (list != null) {
            contacts.addAll(list);
        }
        new ContactSorter().run();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids of rows change whenever sorting moves a contact.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder;
        Contact contact = contacts.get(position);

        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; its child views are found
            // once and cached in the tag.
            convertView = inflater.inflate(R.layout.contact_list_item, null);

            viewHolder = new ContactViewHolder();
            viewHolder.avatar = convertView
                    .findViewById(R.id.contactitem_avatar_iv);
            viewHolder.nick = convertView
                    .findViewById(R.id.contactitem_nick);
            viewHolder.email = convertView.findViewById(R.id.contactitem_email);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        // Recycled rows keep whatever they showed before, so every bound field, the avatar
        // included, is reset on each call.
        viewHolder.avatar.setImageResource(R.drawable.ic_avatar_default);
        viewHolder.nick.setText(contact.getDisplayInfo());
        viewHolder.email.setText(contact.email);

        return convertView;
    }

    static class ContactViewHolder {
        CircleImageView avatar;
        TextView nick;
        TextView email;
    }

    class ContactSorter implements Runnable {

        @Override
        public void run() {
            Collections.sort(contacts, new ContactComparator());
        }
    }
}
