/*
 * Static entry points that send email work either to the presenter AccountManager (search, sync,
 * page loads, filtered lists) or to EmailRepository and its email DAO (deletes, saves, contacts).
 * During a sync, syncFolders leads to applyFolderRules, which calls loadEmails; when hasRuleAsync
 * reports a rule, the inbox page is loaded through FilterRuleCallback into applyFilterRules and
 * then callback.onSuccessWithFolder. Contact and body handling runs as a chain of async callbacks:
 * updateContactNames, fillContactNames, loadStoredBodies, mergeEmailBodies, saveEmailsAsync.
 * Database work goes through Single.create on Schedulers.io and is observed on the Android main
 * thread. The current account comes from app.account.AccountManager, which is a separate class
 * from app.email.presenter.AccountManager.
 */
package app.mail;

import android.text.TextUtils;

import app.util.AppLogger;
import app.util.DomainUtils;
import app.util.MailUtils;

import app.account.AccountManager;
import app.account.EmailRepository;
import callback.ApiCallback;

import io.reactivex.Single;

import io.reactivex.SingleEmitter;

import com.blankj.utilcode.util.LogUtils;
import com.obralix.email2018.common.FilterType;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Contact;
import com.obralix.email2018.data.entity.Email;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Do process email tasks
 */
public class MainViewModel {

    /**
     * Page size that syncEmails and loadEmailPage use to turn counts into inclusive index ranges.
     */
    private static final int EMAIL_ITEM_PER_PAGE = 15;

    /**
     * Search types for searchEmails. SEARCH_IN_ALL turns on all three fields, and any value
     * outside 0 to 3 turns on none.
     */
    private static final int SEARCH_IN_ALL = 0;
    private static final int SEARCH_IN_FROM = 1;
    private static final int SEARCH_IN_TO = 2;
    private static final int SEARCH_IN_SUBJECT = 3;

    /**
     * Turns searchType into three field flags and searches folderName for the current account. For
     * example, searchType 2 gives inFrom false, inTo true and inSubject false. The false that
     * follows flaggedOnly is passed through unchanged.
     */
    public static void searchEmails(String query, int searchType, boolean unreadOnly,
                                    boolean flaggedOnly, String folderName,
                                    final ApiCallback<List<Email>> callback) {
        Account account = AccountManager.getCurrentAccount();
        boolean inFrom = searchType == SEARCH_IN_ALL || searchType == SEARCH_IN_FROM;
        boolean inTo = searchType == SEARCH_IN_ALL || searchType == SEARCH_IN_TO;
        boolean inSubject = searchType == SEARCH_IN_ALL || searchType == SEARCH_IN_SUBJECT;

        app.email.presenter.AccountManager.getInstance().searchEmails(folderName, query,
                inFrom, inTo, inSubject,
                unreadOnly, flaggedOnly, false, account, callback);
    }

    /**
     * Starts two independent requests, a folder sync that then loads the page, and an account
     * fetch. Because they are independent, the order in which they finish is not fixed.
     */
    public static void syncEmails(String folderName, int emailsCount,
                                  Account account, final ApiCallback<List<Email>> callback) {
        AppLogger.log("MainModel syncEmails");
        AppLogger.d("AlexR", "BEGIN syncEmails");
        // The range grows with the number of emails already shown, capped at four pages.
        // emailsCount 20 gives 20/15+1 = 2 pages. emailsCount 100 gives 7, which is capped to 4.
        int pageIndex = (emailsCount / EMAIL_ITEM_PER_PAGE) + 1;
        pageIndex = Math.min(pageIndex, 4);
        final int pageStart = 0;
        // The end index is inclusive and the range always starts at 0, so a sync reloads from the
        // top. Two pages give pageEnd 0+2*15-1 = 29, and the cap of four pages gives 59.
        final int pageEnd = pageStart + pageIndex * EMAIL_ITEM_PER_PAGE - 1;
        // The folder page load starts only inside the syncFolders callback, so it waits for that
        // sync to report back.
        app.email.presenter.AccountManager.getInstance().syncFolders(synced ->
                        applyFolderRules(folderName, pageStart, pageEnd, account, callback, synced),
                false);
        app.email.presenter.AccountManager.getInstance().fetchAccount(new ApiCallback<Account>() {
            @Override
            public void onSuccess(Account updatedAccount) {
                AppLogger.d("AlexR", "BEGIN syncEmails");
                // The fetched account replaces the current one only when no current account is
                // set, when the current one has an empty email, or when both emails are equal. A
                // fetched account with a different email never replaces the current account.
                if (AccountManager.getCurrentAccount() == null) {
                    AccountManager.setCurrentAccount(updatedAccount);
                } else {
                    if(TextUtils.isEmpty(AccountManager.getCurrentAccount().getAccountEmail())) {
                        AccountManager.setCurrentAccount(updatedAccount);
                    } else if (AccountManager.getCurrentAccount().getAccountEmail().equals(updatedAccount.getAccountEmail())) {
                        AccountManager.setCurrentAccount(updatedAccount);
                    }
                }
            }
        });

    }

    /**
     * Loads the requested folder page. When hasRuleAsync reports a rule, the inbox page for the
     * same range is also loaded and passed through the filter rules.
     */
    private static void applyFolderRules(String currentFolderName, int pageStart, int pageEnd,
                                         Account account, ApiCallback callback, Boolean synced) {
        AppLogger.log("SamK", "Check matching Rule Folder : %s", currentFolderName);
        app.email.presenter.AccountManager.getInstance().loadEmails(currentFolderName,
                pageStart, pageEnd, account, callback);

        // The rule check runs after loadEmails has already been started, so the filtered inbox
        // page reaches the same callback separately from the folder page.
        EmailRepository.getInstance().hasRuleAsync(currentFolderName,
                includeRule -> loadInboxPage(account, pageStart,
                        pageEnd, currentFolderName, callback, includeRule));
    }

    /**
     * Loads the inbox for the same index range, not the current folder. FilterRuleCallback carries
     * currentFolderName and account so the filtered list reaches callback. With no rule, callback
     * receives only the folder page.
     */
    private static void loadInboxPage(Account account, int pageStart, int pageEnd,
                                      String currentFolderName, ApiCallback callback,
                                      Boolean hasRule) {
        // Unboxing means a null Boolean from hasRuleAsync would throw here.
        if (hasRule) {
            app.email.presenter.AccountManager.getInstance().loadInboxEmails(account.getFolderNameInbox(),
                    pageStart, pageEnd, account,
                    new FilterRuleCallback(currentFolderName, account, callback));
        }
    }

    /**
     * The delete of every stored email runs on an io thread, and nothing is reported back to the
     * caller.
     */
    public static void clearAllEmails() {
        Single.create(callback -> deleteAllEmails(callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private static void deleteAllEmails(SingleEmitter callback) {
        EmailRepository.getInstance().database.emailDao().deleteAll();
    }

    /**
     * Deletes the stored emails keyed by account.getAccountEmail() on an io thread, without
     * reporting back.
     */
    public static void deleteAccountEmails(Account account) {
        Single.create(callback -> deleteAccount(account, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private static void deleteAccount(Account account, SingleEmitter callback) {
        EmailRepository.getInstance().database.emailDao().deleteByAccount(account.getAccountEmail());
    }

    @SuppressWarnings("unchecked")
    public static void updateContactNames(String folderName, List<Email> emails, boolean isSyncFirst) {
        if (emails == null) {
            return;
        }

        HashMap<String, String> emailNames = new HashMap<>();

        for (Email email : emails) {
            if (MailUtils.isDifferent(email.fromAddress, email.fromName)) {
                emailNames.put(email.fromAddress, email.fromName);
            }
        }
        EmailRepository.getInstance().saveContacts(emailNames);
        // The same emailNames map is passed on and extended by fillContactNames, so names from
        // this batch and stored names end up in one map.
        EmailRepository.getInstance().getContactsAsync(contacts -> fillContactNames(emailNames, emails, folderName, isSyncFirst, contacts));
        DomainUtils.refresh();
    }

    /**
     * Stored contacts are added only for addresses not already in the map, so names from the
     * current emails win over stored names. Each email whose sender fails MailUtils.isDifferent
     * gets the mapped name, or whatever getOrEmpty returns for an unknown address. The names are
     * applied before bodies are loaded because saving the emails happens at the end of this chain.
     */
    @SuppressWarnings("unchecked")
    private static void fillContactNames(HashMap<String, String> emailNamesFromDB,
                                         List<Email> emailsFromServer,
                                         String folderName,
                                         boolean isSyncFirst, List<Contact> contacts) {
        for (int i = 0; i < contacts.size(); i++) {
            if (!emailNamesFromDB.containsKey(contacts.get(i).email)) {
                emailNamesFromDB.put(contacts.get(i).email, contacts.get(i).name);
            }
        }

        for (Email email : emailsFromServer) {
            if (!MailUtils.isDifferent(email.fromAddress, email.fromName)) {
                String emailName = MailUtils.getOrEmpty(emailNamesFromDB, email.fromAddress);
                email.fromName = emailName;
            }
        }
        //Load stored bodies
        loadStoredBodies(folderName, emailsFromServer, isSyncFirst);
    }

    /**
     * The stored emails are looked up by the current account's email from AccountManager, not by
     * accountEmail on the emails passed in.
     */
    private static void loadStoredBodies(String currentFolder,
                                         List<Email> emails, boolean isSyncFirst) {
        // The lambda's list holds stored emails of this folder and account.
        EmailRepository.getInstance().getEmailsOfFolderAsync(currentFolder, AccountManager.getCurrentAccountEmail(),
                storedEmails -> mergeEmailBodies(emails, isSyncFirst, currentFolder, storedEmails));
    }

    /**
     * For each email missing either its body or its snippet, copies both from the first stored
     * email with the same id, compared without case, and sets type to 1 when the stored copy has
     * type 1. Any other stored type leaves the email's type as it is. The lookup is a linear scan,
     * so the cost is emails times stored emails.
     */
    @SuppressWarnings("unchecked")
    private static void mergeEmailBodies(List<Email> emails, boolean isSyncFirst, String currentFolderName, List<Email> storedEmails) {
        for (Email email : emails) {
            if (TextUtils.isEmpty(email.body) || TextUtils.isEmpty(email.snippet)) {
                for (int i = 0; i < storedEmails.size(); i++) {
                    Email detailMail = storedEmails.get(i);
                    if (detailMail.emailId.equalsIgnoreCase(email.emailId)) {
                        email.body = detailMail.body;
                        email.snippet = detailMail.snippet;
                        if (detailMail.type == 1) {
                            email.type = 1;
                        }
                        break;
                    }
                }
            }
        }
        // On a first sync the folder's stored emails are deleted before saving, unless the first
        // email belongs to a folder other than currentFolderName, in which case the emails are
        // saved directly. An empty list still clears the folder for the current account and then
        // saves an empty list.
        if (isSyncFirst) {
            // The account for the folder delete is taken from the first email, falling back to the
            // current account only when the list is empty.
            String accountEmail = !emails.isEmpty() ? emails.get(0).accountEmail : AccountManager.getCurrentAccountEmail();
            if (emails.size() > 0 && !currentFolderName.equals(emails.get(0).folderName)) {
                saveEmailsAsync(emails);
            } else {
                EmailRepository.getInstance().deleteAllEmailsInFolderAsync(currentFolderName, accountEmail,
                        result -> saveEmailsCallback(emails, result));
            }
        } else {
            saveEmailsAsync(emails);
        }
    }

    /**
     * The delete result is not checked, so saving goes ahead whatever the delete reported.
     */
    private static void saveEmailsCallback(List<Email> emails, Boolean result) {
        saveEmailsAsync(emails);
    }

    public static void stopSync() {
        app.email.presenter.AccountManager.getInstance().stopSync();
    }

    /**
     * Loads one page as an inclusive range. A startPosition of 30 loads 30 to 44.
     */
    public static void loadEmailPage(String folder, int startPosition,
                                     Account account, ApiCallback<List<Email>> callback) {
        int endPosition = startPosition + EMAIL_ITEM_PER_PAGE - 1;
        app.email.presenter.AccountManager.getInstance().loadEmails(folder, startPosition, endPosition, account, callback);
    }

    /**
     * Runs MailActions.applyRules on the list and reports the outcome under the account's inbox
     * folder name. folderName appears only in the log. With a null callback the result is dropped,
     * and activeAccount is dereferenced when the result arrives.
     */
    public static void applyFilterRules(List<Email> introEmails, String folderName, Account activeAccount, ApiCallback callback) {
        LogUtils.e("doFilterRules when get Inbox emails in folder: " + folderName);
        MailActions.applyRules(introEmails, new ApiCallback<List<Email>>() {
            @Override
            public void onSuccess(List<Email> userFilteredInboxEmails) {
                if (callback != null) {
                    callback.onSuccessWithFolder(userFilteredInboxEmails, activeAccount.getFolderNameInbox());
                }
            }
        });
    }

    /**
     * Inserts on an io thread, and both success and failure are only logged. A null list returns
     * at once without creating the Single.
     */
    private static void saveEmailsAsync(List<Email> emails) {
        if (emails == null) return;
        Single.<List<Long>>create(callback -> saveEmailsToDb(emails, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> logSaveSuccess(result),
                        error -> logSaveError(error));
    }

    private static void saveEmailsToDb(List<Email> emails, SingleEmitter callback) {
        AppLogger.d("AlexR", "MainViewModel saveEmailsToDB begin size " + emails.size());
        // The list returned by insertEmails is what the Single emits, and logSaveSuccess receives
        // it on the main thread.
        List<Long> updatedListEmails = EmailRepository.getInstance().database.emailDao().insertEmails(emails);
        AppLogger.d("AlexR", "MainViewModel saveEmailsToDB success size " + updatedListEmails.size());
        callback.onSuccess(updatedListEmails);
    }

    private static void logSaveSuccess(List<Long> result) {
        AppLogger.log("MainViewModel saveEmailsToDB success");
    }

    private static void logSaveError(Throwable error) {
        AppLogger.log("MainViewModel saveEmailsToDB failed", error.getMessage());
    }

    /**
     * Each filter type maps to its own presenter call for the current account, and the attachments
     * filter always asks for the fixed range 0 to 200. A FilterType constant not listed here
     * leaves callback uncalled. A null filterType throws NullPointerException at the switch.
     */
    public static void loadFilteredEmails(FilterType filterType, String currentFolderName, final ApiCallback<List<Email>> callback) {
        Account account = AccountManager.getCurrentAccount();
        switch (filterType) {
            case UN_READ:
                app.email.presenter.AccountManager.getInstance().getUnreadEmails(currentFolderName, account, callback);
                break;
            case FLAGGED:
                app.email.presenter.AccountManager.getInstance().getFlaggedEmails(currentFolderName, account, callback);
                break;
            case WITH_ATTACHMENTS:
                app.email.presenter.AccountManager.getInstance().getEmailsWithAttachments(currentFolderName, 0, 200,
                        account, callback);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    public static void saveContactList(ArrayList<Contact> contacts) {
        EmailRepository.getInstance().getContactsAsync(dbContacts -> saveContacts(contacts, dbContacts));
    }

    private static void saveContacts(ArrayList<Contact> contacts, List<Contact> dbContacts) {
        Single.create(callback -> updateContactMap(dbContacts, contacts, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Builds an address to name map from the stored contacts first, then from the incoming ones.
     * An incoming contact that passes isDifferent always overwrites the stored name. Any other
     * incoming contact is added only if its address is new, and an empty name is replaced by the
     * address, which also changes that Contact object. Example: if b@x is not stored and
     * isDifferent is false for it with an empty name, it is saved as b@x to b@x. An unnamed a@x
     * keeps a stored name Ann.
     */
    private static void updateContactMap(List<Contact> dbContacts, ArrayList<Contact> contacts, SingleEmitter callback) {
        HashMap<String, String> contactMap = new HashMap<>();

        for (Contact c : dbContacts) {
            contactMap.put(c.email, c.name);
        }
        for (Contact c1 : contacts) {
            if (MailUtils.isDifferent(c1.email, c1.name)) {
                contactMap.put(c1.email, c1.name);
            } else {
                //use email address as name when name isn't defined
                if (!contactMap.containsKey(c1.email)) {
                    if (TextUtils.isEmpty(c1.name)) {
                        c1.name = c1.email;
                    }
                    contactMap.put(c1.email, c1.name);
                }
            }
        }
        //Save contact map
        EmailRepository.getInstance().saveContacts(contactMap);
    }
}
