/*
 * Single process-wide gateway to the Room email database, covering contacts, blocked contacts,
 * emails, pending delete and move actions, rules and accounts. Most public methods wrap a private
 * worker in Single.create, run it on the RxJava io scheduler and deliver results on the Android
 * main thread. The worker receives the SingleEmitter and may call onSuccess or onError.
 * updateEmailFields, getEmailLiveData and searchEmails instead make their DAO call directly on the
 * caller's thread. Several workers read the current account from AccountManager when they run, not
 * when they are scheduled.
 */
package app.account;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;

import app.util.AppLog;
import app.util.CollectionUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.BlackContact;
import com.obralix.email2018.data.entity.Contact;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAction;
import com.obralix.email2018.data.entity.EmailDelete;
import com.obralix.email2018.data.entity.FilterListEmail;
import com.obralix.email2018.data.entity.Rule;
import com.obralix.email2018.data.local.EmailDatabase;


import io.reactivex.android.schedulers.AndroidSchedulers;
import callback.ApiCallback;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("CheckResult")
public class EmailRepository
{

    /**
     * Database handle used by every worker; the constructor assigns it from
     * EmailDatabase.getInstance.
     */
    public EmailDatabase database;
    /**
     * Lazily created instance returned by getInstance.
     */
    private static EmailRepository instance;

    /**
     * Holds only the subscriptions of getRulesAsync, insertRuleAsync, updateRuleAsync,
     * getAllRulesAsync and hasRuleAsync; the other async methods do not add theirs here.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Private, so instances come only from getInstance.
     */
    private EmailRepository()
    {
        if (database == null)
        {
            database = EmailDatabase.getInstance();
        }
    }

    /**
     * GET instance
     */
    public static EmailRepository getInstance()
    {
        // The first call creates the instance; later calls return that same object.
        if (instance == null)
        {
            instance = new EmailRepository();
        }

        return instance;
    }

    /**
     * Adds contacts to the DB
     *
     * @param emails Key: Email address, Value: name
     */
    public void saveContacts(final HashMap<String, String> emails)
    {
        // Every callback of the SingleObserver is empty, so the row ids and any error are not
        // passed back to the caller.
        Single.<List<Long>>create(callback -> insertContacts(emails, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Long>>()
                {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d)
                    {

                    }

                    @Override
                    public void onSuccess(List<Long> aLong)
                    {
                    }

                    @Override
                    public void onError(Throwable e)
                    {

                    }
                });
    }

    /**
     * Builds one Contact per map key, with the mapped value as its name, and inserts them all in
     * one DAO call. It then emits the returned row ids. For example, {a@x: "Ann", b@x: null} gives
     * two contacts, and the second has a null name. An empty map inserts an empty list.
     */
    private void insertContacts(HashMap<String, String> emails, SingleEmitter callback)
    {
        List<Contact> newContacts = new ArrayList<>();
        for (String emailAddr : emails.keySet())
        {
            Contact newContact = new Contact(emailAddr);
            newContact.name = emails.get(emailAddr);
            newContacts.add(newContact);
        }
        List<Long> ids = database.contactDao().insertContacts(newContacts);
        callback.onSuccess(ids);
    }

    /**
     * subscribe() gets no consumers, so the caller cannot learn the outcome.
     */
    public void addBlackContacts(final List<BlackContact> emails)
    {
        Single.create(callback -> insertBlackContacts(emails, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Runs on the io thread and passes the list to the DAO unchanged.
     */
    private void insertBlackContacts(List<BlackContact> emails, SingleEmitter callback)
    {
        database.blackContactDao().insertBlackContacts(emails);
    }

    /**
     * subscribe() gets no consumers, so the caller cannot learn the outcome.
     */
    public void removeBlackContacts(final List<BlackContact> emails)
    {
        Single.create(callback -> deleteBlackContacts(emails, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void deleteBlackContacts(List<BlackContact> emails, SingleEmitter callback)
    {

        database.blackContactDao().deleteBlackContacts(emails);
    }

    /**
     * Schedules the row update on the io thread; no result is delivered.
     */
    public void updateEmail(final Email email)
    {
        Single.create(callback -> updateEmailSync(email, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void updateEmailSync(Email email, SingleEmitter callback)
    {
        database.emailDao().update(email);
    }

    /**
     * Runs synchronously on the calling thread, unlike the Single-based methods around it.
     */
    public void updateEmailFields(String accountEmail, String folderName, String emailId, String status)
    {
        database.emailDao().updateStatus(accountEmail, folderName, emailId, status);
    }

    /**
     * The parameter order here is folderName then accountEmail; the lambda swaps them for the
     * worker. Errors go to ignoreEmailsError, so on failure the consumer is simply never called.
     */
    public void getEmailsOfFolderAsync(String folderName, String accountEmail, Consumer<List<Email>> consumer)
    {
        Single.<List<Email>>create(callback -> getEmailsOfFolder(accountEmail, folderName, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, EmailRepository::ignoreEmailsError);
    }

    private void getEmailsOfFolder(String accountEmail, String folderName, SingleEmitter callback)
    {
        List<Email> emails = database.emailDao().getEmailsOfFolder(accountEmail, folderName);
        callback.onSuccess(emails);
    }

    /**
     * Error handler that discards the throwable.
     */
    private static void ignoreEmailsError(Throwable err)
    {
    }

    /**
     * Only an onSuccess consumer is supplied. In RxJava 2, a query error then reaches the global
     * RxJavaPlugins error handler as OnErrorNotImplementedException.
     */
    public void getPendingEmailsAsync(String folderName, String accountEmail, Consumer<List<Email>> consumer)
    {
        Single.<List<Email>>create(callback -> getPendingEmails(accountEmail, folderName, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    private void getPendingEmails(String accountEmail, String folderName, SingleEmitter callback)
    {
        List<Email> emails = database.emailDao().getPendingEmails(accountEmail, folderName);
        callback.onSuccess(emails);
    }

    /**
     * Reads the current account email once, at call time. The returned LiveData stays bound to
     * that account even if the current account changes later.
     */
    public LiveData<Email> getEmailLiveData(String emailId, String folderName)
    {
        return database.emailDao().getEmailLiveData(AccountManager.getCurrentAccountEmail(), folderName, emailId);
    }

    public void saveEmailsAsync(final List<Email> emails)
    {
        Single.create(callback -> saveEmails(emails, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Does nothing when CollectionUtils.isEmpty reports the list empty. It also inserts nothing if
     * any email has a null or empty folderName, so either the whole batch goes in one DAO call or
     * none of it does. For example, three emails where the second has folderName "" insert
     * nothing.
     */
    private void saveEmails(List<Email> emails, SingleEmitter callback)
    {
        if (CollectionUtils.isEmpty(emails))
        {
            return;
        }

        for (Email email : emails)
        {
            if (TextUtils.isEmpty(email.folderName))
            {
                return;
            }
        }

        database.emailDao().insertEmails(emails);
    }

    /**
     * Both outcomes are forwarded on the main thread to the optional apiCallback; when the
     * callback is null they are dropped.
     */
    public void deleteEmailsAsync(final List<Email> emails, final ApiCallback<List<EmailDelete>> apiCallback)
    {
        Single.<List<EmailDelete>>create(callback -> deleteEmails(emails, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> onDeleteSuccess(apiCallback, res), e -> onDeleteError(apiCallback, e));
    }

    /**
     * First, each email's body is filled from its stored row whenever that row has a non-empty
     * body, so createEmailDeletes receives objects that carry the stored body. The rows are then
     * deleted. The emitter succeeds only if createEmailDeletes returns a non-empty list; a null or
     * empty list becomes an error that reaches apiCallback.onError.
     */
    private void deleteEmails(List<Email> emails, SingleEmitter callback)
    {
        for (Email email : emails)
        {
            // Reaches the DAO through getInstance() rather than this; for the singleton both are
            // the same object.
            String itemBody = getInstance().database.emailDao().getEmailBody(email.accountEmail, email.folderName, email.emailId);
            if (!TextUtils.isEmpty(itemBody))
            {
                email.body = itemBody;
            }

        }

        // count is used only for the log line; the emitted result does not depend on it.
        int count = database.emailDao().deleteEmails(emails);

        // Uses the AccountManager from the presenter package, not the same-package AccountManager
        // used elsewhere in this class.
        List<EmailDelete> deletedEmails = app.email.presenter.AccountManager.getInstance().createEmailDeletes(emails);
        if (deletedEmails != null && deletedEmails.size() > 0)
        {
            callback.onSuccess(deletedEmails);
        } else
        {
            callback.onError(new Throwable("deleteEmails Not found email on DB"));
        }
        AppLog.logArgs("RoomDbHelper", "syncDeleteOfflineEmails : ", count, emails.size());
    }

    private static void onDeleteSuccess(ApiCallback<List<EmailDelete>> apiCallback, List<EmailDelete> emails)
    {
        if (apiCallback != null)
        {
            apiCallback.onSuccess(emails);
        }
    }

    private static void onDeleteError(ApiCallback<List<EmailDelete>> apiCallback, Throwable
            throwable)
    {
        if (apiCallback != null)
        {
            // Passes null as the first argument and only the throwable's message, for example
            // "deleteEmails Not found email on DB" from deleteEmails.
            apiCallback.onError(null, throwable.getMessage());
        }
    }

    /**
     * Builds the whole SQL statement as a string and runs it through the DAO's search method,
     * which returns LiveData. For example, account a@x, folder INBOX, keyword "bob" with only
     * filterFrom set gives: accountEmail LIKE 'a@x' AND folderName LIKE 'INBOX' AND (fromAddress
     * LIKE '%bob%' OR fromName LIKE '%bob%') ORDER BY dateLong DESC.
     */
    public LiveData<List<Email>> searchEmails(String emailAddress,
                                              String folderName,
                                              String keyWord,
                                              boolean filterFrom,
                                              boolean filterTo,
                                              boolean filterSubject,
                                              boolean filterUnread,
                                              boolean filterFlagged,
                                              boolean filterAttachment,
                                              int pageOffset, int pageLimit)
    {
        // Quotes are doubled so the values stay inside their SQL string literals
        if (keyWord != null && keyWord.contains("'"))
        {
            keyWord = keyWord.replace("'", "''");
        }
        if (emailAddress != null)
        {
            emailAddress = emailAddress.replace("'", "''");
        }
        if (folderName != null)
        {
            folderName = folderName.replace("'", "''");
        }
        // Despite its name, where holds the complete statement, starting with the SELECT.
        StringBuilder where = new StringBuilder();

        String selectStr = " SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState FROM Email WHERE ";
        where.append(selectStr);

        where.append(" accountEmail LIKE '" + emailAddress + "' ");
        where.append(" AND ");
        where.append(" folderName LIKE '" + folderName + "' ");

        // The keyword filters exclude one another. With all three flags set, the keyword is
        // matched against from, name, to, cc and subject. Otherwise only the first true flag, in
        // the order from, to, subject, applies. For example, filterTo and filterSubject both true
        // searches only toAddress and ccAddress. With all three false, no keyword condition is
        // added.
        if (filterFrom && filterTo && filterSubject)
        {
            where.append(" AND ( ");
            where.append(" fromAddress LIKE '%" + keyWord + "%' ");
            where.append(" OR ");
            where.append(" fromName LIKE '%" + keyWord + "%' ");
            where.append(" OR ");
            where.append(" toAddress LIKE '%" + keyWord + "%' ");
            where.append(" OR ");
            where.append(" ccAddress LIKE '%" + keyWord + "%' ");
            where.append(" OR ");
            where.append(" subject LIKE '%" + keyWord + "%' ");
            where.append(" ) ");
        } else if (filterFrom)
        {
            where.append(" AND ( ");
            where.append(" fromAddress LIKE '%" + keyWord + "%' ");
            where.append(" OR ");
            where.append(" fromName LIKE '%" + keyWord + "%' ");
            where.append(" ) ");
        } else if (filterTo)
        {
            where.append(" AND ( ");
            where.append(" toAddress LIKE '%" + keyWord + "%' ");
            where.append(" OR ");
            where.append(" ccAddress LIKE '%" + keyWord + "%' ");
            where.append(" ) ");
        } else if (filterSubject)
        {
            where.append(" AND ");
            where.append(" subject LIKE '%" + keyWord + "%' ");
        }

        // These flags each add an AND condition, independent of the keyword branch above.
        if (filterUnread)
        {
            where.append(" AND ");
            where.append(" isUnRead = 1 ");
        }

        if (filterFlagged)
        {
            where.append(" AND ");
            where.append(" isFlagged = 1 ");
        }

        if (filterAttachment)
        {
            where.append(" AND ");
            where.append(" isContainAttachment = 1 ");
        }

        where.append(" ORDER BY dateLong DESC ");


        // pageLimit acts as an end position, not a page size: offset 20 and limit 50 give LIMIT 30
        // OFFSET 20. If either value is negative, no paging clause is added.
        if (pageOffset >= 0 && pageLimit >= 0)
        {
            where.append(" LIMIT " + (pageLimit - pageOffset));
            where.append(" OFFSET " + pageOffset);
        }

        // Only the columns named in the SELECT are read, so fields outside that list, such as
        // ccAddress, are not filled in the returned Email objects.
        return database.emailDao().search(new SimpleSQLiteQuery(where.toString()));
    }

    public void syncDeleteOfflineEmailsAsync(final List<Email> emails, Consumer<? super List<Email>> consumer)
    {
        Single.<List<Email>>create(callback -> syncDeleteOfflineEmails(emails, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /**
     * Deletes the rows, then re-emits the same list, so the consumer acts on exactly the emails it
     * passed in.
     */
    private void syncDeleteOfflineEmails(List<Email> emails, SingleEmitter callback)
    {
        database.emailDao().deleteEmails(emails);
        AppLog.d("DevLog", "syncDeleteOfflineEmails : " + emails.size());
        callback.onSuccess(emails);
    }

    public void getEmailByIdAsync(String id, String accountEmail, Consumer<Email> consumer)
    {
        Single.<Email>create(callback -> getEmailById(id, accountEmail, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, EmailRepository::logEmailByIdError);
    }

    /**
     * If the DAO returns null, RxJava 2's onSuccess turns it into a NullPointerException error,
     * which logEmailByIdError logs as "email null error".
     */
    private void getEmailById(String id, String accountEmail, SingleEmitter callback)
    {
        Email email = database.emailDao().getEmailById(id, accountEmail);
        callback.onSuccess(email);
    }

    private static void logEmailByIdError(Throwable throwable)
    {
        AppLog.d("getEmailById", "email null error");
    }

    public void getEmailsByIdsAsync(List<String> ids, String idFolder, Consumer<List<Email>> consumer)
    {
        Single.<List<Email>>create(callback -> getEmailsByIds(ids, idFolder, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, EmailRepository::logEmailByIdsError);
    }

    /**
     * Looks up the listed ids within idFolder and emits the result; errors go to
     * logEmailByIdsError.
     */
    private void getEmailsByIds(List<String> ids, String idFolder, SingleEmitter callback)
    {
        List<Email> emails = database.emailDao().getEmailsByIds(ids, idFolder);
        callback.onSuccess(emails);
    }

    private static void logEmailByIdsError(Throwable throwable)
    {
        AppLog.d("getEmailByIds", "error");
    }

    public void getContactsAsync(Consumer<List<Contact>> consumer)
    {
        Single.<List<Contact>>create(callback -> getContacts(callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    private void getContacts(SingleEmitter callback)
    {
        List<Contact> contacts = database.contactDao().getAllContacts();
        // The consumer never receives null: a null DAO result is replaced by an empty list.
        if (contacts == null)
        {
            contacts = new ArrayList<>();
        }
        callback.onSuccess(contacts);
    }

    public void removeDeletedEmails(List<EmailDelete> actions)
    {
        Single.create(callback -> removeDeletedEmailsSync(actions, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Removes the given EmailDelete records from their own table; email rows are not touched.
     */
    private void removeDeletedEmailsSync(List<EmailDelete> actions, SingleEmitter callback)
    {
        database.emailDeleteDao().delete(actions);
    }

    public void getFilterListEmailAsync(String account, String folderName, boolean excludeTrash, Consumer<FilterListEmail> consumer)
    {
        Single.<FilterListEmail>create(callback -> getFilterListEmail(account, folderName, excludeTrash, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, EmailRepository::ignoreFilterError);
    }

    /**
     * Gathers two things for account: its blocked contacts, and a list of email ids to hide. The
     * ids come from recorded deletes and from the move-action ids that getEmailIdsFromFolder
     * returns for folderName. When excludeTrash is set, they also include ids already in the Trash
     * folder and pending moves into it. For example, deleted [a], moves [b], trash [c] and
     * pending-to-trash [d] with excludeTrash give [a, b, c, d]. Duplicates are kept.
     */
    private void getFilterListEmail(String account, String folderName, boolean excludeTrash, SingleEmitter callback)
    {
        List<BlackContact> blackContacts = database.blackContactDao().getBlackContactsByAccount(account);
        // Raw List taken directly from the DAO and appended to in place by the steps below.
        List deletedId = database.emailDeleteDao().getDeletedIds(account);

        List<String> moveActions = database.emailActionDao().getEmailIdsFromFolder(account, folderName);
        AppLog.d("DevLog", "WAITING EMAIL MOVE in DB: " + (moveActions != null ? moveActions.size() : "NULL"));
        AppLog.d("DevLog", "DELETED in DB: " + (deletedId != null ? deletedId.size() : "NULL"));

        // Move ids are merged only into an existing list. If deletedId is null and
        // excludeTrash is false, the move ids are dropped and null is stored.
        if (moveActions != null && deletedId != null)
        {
            deletedId.addAll(moveActions);
        }

        if (excludeTrash)
        {
            if (deletedId == null)
            {
                deletedId = new ArrayList<>();
            }

            // The Trash folder name comes from AccountManager's current account, not from the
            // account parameter.
            List trashDeletedIds = database.emailDao().getIdsInFolder(account, AccountManager.getCurrentAccount().getFolderNameTrash());
            if (trashDeletedIds != null)
            {
                AppLog.d("DevLog", "DELETED in TRASH: " + trashDeletedIds.size());
                deletedId.addAll(trashDeletedIds);
            }

            List pendingMoveToTrashEmailIds = database.emailActionDao().getEmailIdsToFolder(account, AccountManager.getCurrentAccount().getFolderNameTrash());

            if (pendingMoveToTrashEmailIds != null)
            {
                AppLog.d("DevLog", "HAS ACTION DELETED to TRASH: " + pendingMoveToTrashEmailIds.size());
                deletedId.addAll(pendingMoveToTrashEmailIds);
            }

        }

        FilterListEmail filterListEmail = new FilterListEmail();
        filterListEmail.setBlackContacts(blackContacts);
        filterListEmail.setDeletedId(deletedId);
        callback.onSuccess(filterListEmail);
    }

    private static void ignoreFilterError(Throwable throwable)
    {
        // nothing to do
    }

    public void getRulesAsync(final Consumer<List<Rule>> onNext)
    {
        io.reactivex.disposables.Disposable subscription = Single.<List<Rule>>create(this::getRules)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
        disposables.add(subscription);
    }

    /**
     * Rules of the current account, read when the worker runs on the io thread.
     */
    private void getRules(SingleEmitter callback)
    {
        List<Rule> rules = database.ruleDao().getRules(AccountManager.getCurrentAccountEmail());
        callback.onSuccess(rules);
    }

    public void insertRuleAsync(final Rule rule, Consumer<Integer> onNext)
    {
        io.reactivex.disposables.Disposable subscription = Single.<Integer>create(callback -> insertRule(rule, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
        disposables.add(subscription);
    }

    private void insertRule(Rule rule, SingleEmitter callback)
    {
        // The DAO's long row id is narrowed to int; for example, 2147483648 would arrive as
        // -2147483648.
        int result = (int) database.ruleDao().insert(rule);
        callback.onSuccess(result);
    }

    public void updateRuleAsync(final Rule rule, Consumer<Rule> onNext)
    {
        io.reactivex.disposables.Disposable subscription = Single.<Rule>create(callback -> updateRule(rule, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
        disposables.add(subscription);
    }

    /**
     * Emits the same Rule object it was given, after the update call returns.
     */
    private void updateRule(Rule rule, SingleEmitter callback)
    {
        database.ruleDao().update(rule);

        callback.onSuccess(rule);
    }

    public void deleteRulesByAccount(final String account)
    {
        Single.create(callback -> deleteRulesByAccountSync(account, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void deleteRulesByAccountSync(String account, SingleEmitter callback)
    {
        database.ruleDao().deleteByFolder(account, AccountManager.getCurrentAccountEmail());
    }

    public void deleteRulesByFolder(final String folderSrc, String accountEmail)
    {
        Single.create(callback -> deleteRulesByFolderSync(folderSrc, accountEmail, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void deleteRulesByFolderSync(String folderName, String accountEmail, SingleEmitter callback)
    {
        database.ruleDao().deleteByFolder(folderName, accountEmail);
    }

    public void deleteRule(final Rule rule)
    {
        Single.create(callback -> removeRule(rule, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void removeRule(Rule rule, SingleEmitter callback)
    {
        database.ruleDao().delete(rule);
    }

    public void getAllRulesAsync(final Consumer<List<Rule>> onNext)
    {
        io.reactivex.disposables.Disposable subscription = Single.<List<Rule>>create(this::getAllRules)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
        disposables.add(subscription);
    }

    private void getAllRules(SingleEmitter callback)
    {
        List<Rule> rules = database.ruleDao().getAllRules(AccountManager.getCurrentAccountEmail());
        callback.onSuccess(rules);
    }

    public void hasRuleAsync(final String folderName, Consumer<Boolean> onNext)
    {
        io.reactivex.disposables.Disposable subscription = Single.<Boolean>create(callback -> hasRule(folderName, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
        disposables.add(subscription);
    }

    /**
     * Emits true when at least one rule exists for the current account and folderName; a count of
     * 0 gives false.
     */
    private void hasRule(String folderName, SingleEmitter callback)
    {
        int countRules = database.ruleDao().countRules(AccountManager.getCurrentAccountEmail(), folderName);
        callback.onSuccess((countRules > 0));
    }

    public void deleteEmailMoveActionsAsync(final List<EmailAction> emails, Consumer<? super List<EmailAction>> consumer)
    {
        Single.<List<EmailAction>>create(callback -> deleteEmailMoveActions(emails, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /**
     * Removes the action records, then re-emits the same list to the consumer.
     */
    private void deleteEmailMoveActions(List<EmailAction> emails, SingleEmitter callback)
    {
        database.emailActionDao().deleteEmailActions(emails);

        AppLog.d("DevLog", "deleteEmailMoveActions : " + emails.size());
        callback.onSuccess(emails);
    }

    public void deleteAllEmailsInFolderAsync(String folderName, String accountEmail, Consumer<Boolean> consumer)
    {
        Single.<Boolean>create(callback -> deleteAllEmailsInFolder(accountEmail, folderName, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /**
     * Deletes all rows in the folder only when getEmailIdsToFolder finds no pending move actions
     * targeting it. Otherwise nothing is deleted and only the count is logged. Either way, the
     * consumer receives true.
     */
    private void deleteAllEmailsInFolder(String accountEmail, String folderName, SingleEmitter callback)
    {
        List list = database.emailActionDao().getEmailIdsToFolder(accountEmail, folderName);
        if (list == null || list.size() == 0)
        {
            AppLog.d("DevLog", "deleteAllEmailInFolder folderName : " + folderName);
            database.emailDao().deleteAllInFolder(folderName, accountEmail);
        } else
        {
            AppLog.d("DevLog", "DONT deleteAllEmailInFolder folderName and size: " + folderName + " " + list.size());
        }

        callback.onSuccess(true);
    }

    public void saveAccountAsync(final Account account)
    {
        Single.create(callback -> saveAccount(account, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void saveAccount(Account account, SingleEmitter callback)
    {
        database.accountDao().deleteAccount(account);
    }
}
