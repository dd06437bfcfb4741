package comparator;

import com.obralix.email2018.data.entity.Contact;

import java.util.Comparator;

import text.PinyinHelper;

/**
 * Orders contacts by section letter ("#" last), then by name ignoring case, so each letter's
 * contacts stay together.
 */
public class ContactComparator implements Comparator<Contact> {

    @Override
    public int compare(Contact first, Contact second) {
        String firstInitial = PinyinHelper.getInitial(first.getDisplayInfo());
        String secondInitial = PinyinHelper.getInitial(second.getDisplayInfo());
        if (!firstInitial.equals(secondInitial)) {
            if (firstInitial.equals("#")) return 1;
            if (secondInitial.equals("#")) return -1;
            return firstInitial.compareTo(secondInitial);
        }
        return String.CASE_INSENSITIVE_ORDER.compare(first.getDisplayInfo(), second.getDisplayInfo());
    }
}
