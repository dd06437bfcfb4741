/*
 * Keeps new-mail notification state in Paper storage under three keys: the set of email ids
 * already notified, a map from email id to notification id, and a map from snoozed email id to
 * wake time in milliseconds. Each helper reads the whole stored value, changes it and writes it
 * back. getNewEmails and findUninformedEmail choose which emails to notify about, savePushId and
 * cancelNotification tie an email to its posted notification, and pickSnoozedEmails releases
 * snoozes whose time has passed and hands those emails to a consumer.
 */
package app.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppLogger;
import app.util.CollectionUtils;

import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;

import io.reactivex.functions.Consumer;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.account.EmailRepository;

public class NewMailUtils {
    private static final String KEY_INFORMED_EMAIL_IDS = "KEY_INFORMED_EMAIL_IDS";
    private static final String LIST_PUSHPID_KEY = "key_list_push_id";

    //snoozed config
    private static final String KEY_MAP_SNOOZED_EMAIL_IDS = "KEY_MAP_SNOOZED_EMAIL_IDS";

    /**
     * Get new emails: the emails of the first list whose ids are not in the second list
     */
    public static List<Email> getNewEmails(List<Email> lastestEmailsFromDB, List<Email> emailsFromServer) {
        // An empty first list gives an empty result, and an empty second list returns a copy of
        // the first. Otherwise emailIds are compared exactly with a nested scan, so [a,b,c]
        // against [b] gives [a,c].
        List<Email> newEmails = new ArrayList<>();

        if (lastestEmailsFromDB.isEmpty()) {
            return newEmails;
        }

        if (emailsFromServer.isEmpty()) {
            newEmails.addAll(lastestEmailsFromDB);
            return newEmails;
        }

        HashMap<String, Long> mapSnoozedEmailIds = Paper.book().read(KEY_MAP_SNOOZED_EMAIL_IDS, new HashMap<>());

        for (Email email : lastestEmailsFromDB) {
            boolean isFound = false;
            for (Email emailFromServer : emailsFromServer) {
                if (emailFromServer.emailId.equals(email.emailId)) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                newEmails.add(email);
            }
        }
        AppLogger.i("NewMailUtils getListNewEmails", newEmails.size());
        return newEmails;
    }

    /**
     * Paper returns the given empty map when the key is absent. Changes to the returned map
     * persist only after a later write.
     */
    private static HashMap<String, Integer> getPushIdMap() {
        return Paper.book().read(LIST_PUSHPID_KEY, new HashMap<>());
    }

    private static Integer getPushId(String key) {
        HashMap<String, Integer> pushIdsMap = getPushIdMap();
        return pushIdsMap.get(key);
    }

    private static void removePushId(String key) {
        HashMap<String, Integer> pushIdsMap = getPushIdMap();
        pushIdsMap.remove(key);
        Paper.book().write(LIST_PUSHPID_KEY, pushIdsMap);
    }

    /**
     * An existing entry for the same email id is overwritten, so only the newest notification id
     * is kept per email.
     */
    public static void savePushId(String key, int value) {
        HashMap<String, Integer> pushIdsMap = getPushIdMap();
        pushIdsMap.put(key, value);
        Paper.book().write(LIST_PUSHPID_KEY, pushIdsMap);
    }


    /**
     * When no id is stored for key nothing happens. Otherwise the notification is cancelled and
     * the entry is removed, and the entry is removed even when the NotificationManager is null.
     */
    public static void cancelNotification(Context context, String key) {
        Integer pushId = getPushId(key);
        if (pushId != null) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(pushId);
            }
            removePushId(key);
        }
    }


    /**
     * Replaces the stored set rather than adding to it, so ids from earlier calls are dropped.
     * With {a,b} stored, a call with [c] leaves {c}, and a later list [a] counts a as uninformed
     * again.
     */
    public static void markEmailsInformed(List<Email> emails) {
        Set<String> informedEmailIds = new HashSet<>();
        for (Email email : emails) {
            informedEmailIds.add(email.emailId);
        }
        Paper.book().write(KEY_INFORMED_EMAIL_IDS, informedEmailIds);
    }

    /**
     * Returns the first email, in list order, whose id is not in the stored set. Empty stored ids
     * never match. Returns null when the list is empty or every email is already recorded.
     */
    public static Email findUninformedEmail(List<Email> emails) {
        Set<String> informedEmailIds = Paper.book().read(KEY_INFORMED_EMAIL_IDS, new HashSet<>());
        for (int i = 0; i < emails.size(); i++) {
            Email email = emails.get(i);
            boolean isFound = false;
            for (String id : informedEmailIds) {
                if (!TextUtils.isEmpty(id) && id.equals(email.emailId)) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                return email;
            }
        }
        return null;
    }

    /**
     * Snoozes whose wake time is at or before now are removed from the in-memory map. That removal
     * is written back only in notifySnoozedEmails. When none are due, the consumer receives an
     * empty list at once, and any exception it throws is logged.
     */
    public static void pickSnoozedEmails(Account activeAccount, Consumer<List<Email>> consumer) {
        HashMap<String, Long> mapSnoozedEmailIds = Paper.book().read(KEY_MAP_SNOOZED_EMAIL_IDS, new HashMap<>());
        AppLogger.log("NewMailUtils", "pickSnoozedEmailsToNofify mapSnoozedEmailIds size : ", mapSnoozedEmailIds.size());
        List<String> listMailIds = new ArrayList<>();

        for (Map.Entry<String, Long> entry : mapSnoozedEmailIds.entrySet()) {
            // The clock is read again for each entry, so an entry reaching its time during the
            // loop can still be picked.
            if (entry.getValue() <= System.currentTimeMillis()) {
                listMailIds.add(entry.getKey());
            }
        }
        if (listMailIds.size() > 0) {
            for (String emailId : listMailIds) {
                mapSnoozedEmailIds.remove(emailId);
            }
        }

        if (!CollectionUtils.isEmpty(listMailIds)) {
            // The due ids are looked up with the folder argument "snoozed", and each step after
            // this runs inside an async callback.
            EmailRepository.getInstance().getEmailsByIdsAsync(listMailIds, "snoozed",
                    emails -> fetchSnoozedEmails(activeAccount, mapSnoozedEmailIds, consumer, emails));
        } else {
            try {
                consumer.accept(new ArrayList<>());
            } catch (Exception e) {
                Log.e("error", "pickSnoozedEmailsToNofify: error");
                e.printStackTrace();
            }
        }
    }

    private static void fetchSnoozedEmails(Account activeAccount, HashMap<String, Long> mapSnoozedEmailIds, Consumer<List<Email>> consumer, List<Email> emails) {
        EmailRepository.getInstance().syncDeleteOfflineEmailsAsync(emails, snoozedEmails ->
                notifySnoozedEmails(emails, activeAccount, mapSnoozedEmailIds, consumer, snoozedEmails));
    }

    /**
     * Moves each fetched email to the account's inbox folder and clears its snippet and snoozed
     * time in place. It then saves the reduced snooze map and hands the emails to the consumer. An
     * exception from the consumer propagates out of this method.
     */
    private static void notifySnoozedEmails(List<Email> emails, Account activeAccount,
                                            HashMap<String, Long> mapSnoozedEmailIds,
                                            Consumer<List<Email>> consumer, List<Email> listSnoozedEmails) throws Exception {

        for (Email email : emails) {
            email.folderName = activeAccount.getFolderNameInbox();
            email.snippet = "";
            email.snoozedTime = 0L;
        }

        Paper.book().write(KEY_MAP_SNOOZED_EMAIL_IDS, mapSnoozedEmailIds);

        AppLogger.log("NewMailUtils", "pickSnoozedEmailsToNofify result: ", emails.size());
        consumer.accept(emails);
    }

}
