/*
 * Lists sorted contacts with a letter header above the first row of each group and lets the list
 * jump to a letter through SectionIndexer. The list passed in is kept by reference and sorted in
 * place, so the caller sees the new order. Letters come from SectionLetterTask, which reads the
 * currentName field and writes sectionLetter; getView and getPositionForSection each set
 * currentName, run the task and read sectionLetter straight away. Because those two fields are
 * shared, the value in sectionLetter belongs only to the most recent run.
 */
package ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Contact;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.List;

import comparator.ContactComparator;

import text.PinyinHelper;

public class SectionContactAdapter extends BaseAdapter implements SectionIndexer {
    private LayoutInflater inflater;
    private List<Contact> contacts;
    /**
     * Output of SectionLetterTask; read it right after run, since the next run overwrites it.
     */
    String sectionLetter;
    /**
     * Input of SectionLetterTask; must be set before each run.
     */
    String currentName;

    public SectionContactAdapter(Context context, List<Contact> contacts) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contacts = contacts;
        new SectionContactSorter().run();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionViewHolder viewHolder;
        Contact contact = contacts.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_listview_item, null);

            viewHolder = new SectionViewHolder();
            viewHolder.catalog = convertView.findViewById(R.id.contactitem_catalog);
            viewHolder.avatar = convertView.findViewById(R.id.contactitem_avatar_iv);
            viewHolder.nick = convertView.findViewById(R.id.contactitem_nick);
            viewHolder.email = convertView.findViewById(R.id.contactitem_email);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SectionViewHolder) convertView.getTag();
        }

        // Headers depend on the order the constructor's sort gives, which keeps contacts with the
        // same letter next to each other.
        currentName = contact.getDisplayInfo();
        new SectionLetterTask().run();
        String catalog = sectionLetter;

        // The first row always shows its header; other rows show one only when their letter
        // differs from the row above. Example: for "Anna", "Alex", "Bob", row 0 shows A, row 1
        // hides its header, row 2 shows B.
        if (position == 0) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(catalog);
        } else {
            // Computing the previous row's letter overwrites sectionLetter, which is why this
            // row's letter was first saved in catalog.
            currentName = contacts.get(position - 1).getDisplayInfo();
            new SectionLetterTask().run();
            String lastCatalog = sectionLetter;

            if (catalog.equals(lastCatalog)) {
                viewHolder.catalog.setVisibility(View.GONE);
            } else {
                viewHolder.catalog.setVisibility(View.VISIBLE);
                viewHolder.catalog.setText(catalog);
            }
        }

        viewHolder.avatar.setImageResource(R.drawable.ic_avatar_default);
        viewHolder.nick.setText(contact.getDisplayInfo());
        viewHolder.email.setText(contact.email);

        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose letter, upper-cased, has a first character equal to
        // section as a character code; for section 'B' (66) it returns the index of the first B
        // row, or -1 when no row matches.
        for (int i = 0; i < contacts.size(); i++) {
            currentName = contacts.get(i).getDisplayInfo();
            new SectionLetterTask().run();
            char firstChar = sectionLetter.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    class SectionContactSorter implements Runnable {

        @Override
        public void run() {
            Collections.sort(contacts, new ContactComparator());
        }
    }

    // Computes the section letter of currentName into sectionLetter
    class SectionLetterTask implements Runnable {

        @Override
        public void run() {
            sectionLetter = PinyinHelper.getInitial(currentName);
        }
    }

    /**
     * Cached child views of one row, stored in the row's tag so recycled rows skip the lookups.
     */
    static class SectionViewHolder {

        TextView catalog;
        CircleImageView avatar;
        TextView nick;
        TextView email;
    }
}
