package app.util;

import android.text.TextUtils;

import app.account.EmailRepository;

import com.obralix.email2018.data.entity.Contact;
import com.obralix.email2018.data.entity.Email;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Address helpers, and the names of stored contacts used where a mail carries no sender name.
 */
public class DomainUtils {

    private static final Map<String, String> contactNames = new ConcurrentHashMap<>();

    /**
     * The part after the last '@', trimmed and lower-cased: "Bob <Bob@Example.COM>" gives
     * "example.com". A text without '@' is taken as a domain already.
     */
    public static String getDomain(String address) {
        String value = address.trim();
        int at = value.lastIndexOf('@');
        String domain = at >= 0 ? value.substring(at + 1) : value;
        if (domain.endsWith(">")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        return domain.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Reloads the stored contact names in the background.
     */
    public static void refresh() {
        EmailRepository.getInstance().getContactsAsync(contacts -> {
            for (Contact contact : contacts) {
                if (contact.email != null && !TextUtils.isEmpty(contact.name)) {
                    contactNames.put(contact.email.toLowerCase(Locale.ROOT), contact.name);
                }
            }
        });
    }

    /**
     * Forgets the names known so far, then reloads them.
     */
    public static void reset() {
        contactNames.clear();
        refresh();
    }

    private static Contact toContact(String address, String name) {
        if (TextUtils.isEmpty(name) && address != null) {
            name = contactNames.get(address.toLowerCase(Locale.ROOT));
        }
        return new Contact(address, name);
    }

    /**
     * The sender, named by the mail or else by the stored contacts.
     */
    public static Contact getFromContact(Email email) {
        return toContact(email.fromAddress, email.fromName);
    }

    /**
     * The recipients' names (or addresses), comma separated.
     */
    public static String getToContact(Email email) {
        List<String> names = new ArrayList<>();
        if (email.toAddress != null) {
            for (Contact contact : email.toAddress) {
                names.add(toContact(contact.email, contact.name).getDisplayInfo());
            }
        }
        return TextUtils.join(", ", names);
    }
}
