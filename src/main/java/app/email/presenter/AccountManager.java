package app.email.presenter;

import android.database.Cursor;
import android.os.Looper;
import android.text.TextUtils;

import callback.ApiCallback;
import callback.AttachmentCallback;

import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.ActionEmailEnum;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAction;
import com.obralix.email2018.data.entity.EmailAttachmentFile;
import com.obralix.email2018.data.entity.EmailDelete;
import com.obralix.email2018.data.local.EmailDatabase;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.mail.MessagingException;

/**
 * The mail-server layer every screen calls (also reached as MailApiManager, MailServerManager,
 * AccountService, AccountRepository and JavaMailHelper): sign-in, folders, mail lists, bodies,
 * search, flags, moves, deletes, attachments, sending and drafts, plus the local rows that queue
 * server actions (EmailAction, EmailDelete). Work runs on the io scheduler; callbacks are called
 * on the main thread.
 */
public class AccountManager extends EmailPresenter {

    private static AccountManager instance;

    private final Map<String, AtomicBoolean> downloads = new ConcurrentHashMap<>();

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * The work as a Single; a failure after the caller stopped listening (stopSync) is dropped.
     */
    private static <T> Single<T> single(Callable<T> work) {
        return Single.create(emitter -> {
            try {
                emitter.onSuccess(work.call());
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        });
    }

    private <T> void run(Callable<T> work, Consumer<T> onSuccess, Consumer<Throwable> onError) {
        getDisposables(this).add(single(work)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError));
    }

    private static String error(String action, Throwable e) {
        return "Error when " + action + " :" + e.getMessage();
    }

    //region sign-in

    public void signIn(String email, String password, int accountType, ApiCallback<Account> callback) {
        Account account = new Account(email);
        account.setAccountType(accountType);
        account.setPassword(password);
        Server server = providerServer(email, password, false);
        single(() -> signedIn(server, account))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
                .subscribe(new AccountFetchObserverE(this, callback));
    }

    /**
     * OAuth sign-in (XOAUTH2) for Google and Microsoft accounts; the given account (with its
     * profile) is filled and handed back.
     */
    public void signInWithToken(String email, String token, int accountType, Account account,
                                ApiCallback<Account> callback) {
        Account target = account == null ? new Account(email) : account;
        target.setAccountEmail(email);
        target.setAccountType(accountType);
        Server server = providerServer(email, token, true);
        single(() -> signedIn(server, target))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
                .subscribe(new AccountFetchObserverF(this, callback));
    }

    public void signInWithServerConfig(String email, String password, int accountType,
                                       String imapHost, String imapPort, String smtpHost, String smtpPort,
                                       boolean startTls, ApiCallback<Account> callback) {
        Account account = new Account(email);
        account.setAccountType(accountType);
        account.setPassword(password);
        single(() -> signedIn(
                        givenServer(email, password, imapHost, imapPort, smtpHost, smtpPort, startTls), account))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
                .subscribe(new AccountFetchObserverG(this, callback));
    }

    private Account signedIn(Server server, Account account) throws MessagingException {
        connect(server, account);
        replayPendingActions();
        return account;
    }

    /**
     * true while the signed-in session still reaches the server; false asks for a new sign-in.
     */
    public void checkAccount(ApiCallback<Boolean> callback) {
        run(this::isSignedIn, callback::onSuccess, e -> callback.onSuccess(false));
    }

    /**
     * The signed-in account with its folders read again from the server.
     */
    public void fetchAccount(ApiCallback<Account> callback) {
        run(this::refreshedAccount, callback::onSuccess, e -> callback.onFailure(error("fetch account", e)));
    }

    private Account refreshedAccount() throws MessagingException {
        if (account == null) {
            throw new MessagingException(NOT_CONNECTED);
        }
        fillFolders(account);
        return account;
    }

    /**
     * Reads the folders again, then tells whether that worked.
     */
    public void syncFolders(Consumer<Boolean> onDone, boolean closeStore) {
        run(() -> {
            refreshedAccount();
            if (closeStore) closeStore();
            return true;
        }, onDone, e -> onDone.accept(false));
    }

    /**
     * Stops the server calls under way; their callbacks are not called.
     */
    public void stopSync() {
        getDisposables(this).clear();
    }

    //endregion

    //region mail lists

    private static List<Email> sorted(List<Email> emails, Comparator<Email> comparator) {
        Collections.sort(emails, comparator);
        return emails;
    }

    /**
     * Mails start..end (inclusive, newest first) of a folder, through the folder's filters (rules
     * for the inbox, black list, deleted mails); the result comes with its folder name.
     */
    public void loadEmails(String folderName, int start, int end, Account account,
                           ApiCallback<List<Email>> callback) {
        single(() -> sorted(fetchPage(folderName, start, end), new EmailDateComparatorA(this)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmailsFetchObserver(this, folderName, account, false, callback));
    }

    /**
     * As loadEmails, without the inbox rules (the caller applies them).
     */
    public void loadInboxEmails(String inboxFolder, int start, int end, Account account,
                                ApiCallback<List<Email>> callback) {
        single(() -> sorted(fetchPage(inboxFolder, start, end), new EmailDateComparatorA(this)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmailsFetchObserver(this, inboxFolder, account, true, callback));
    }

    /**
     * Server search in one folder: query in from / to / subject (the fields switched on), only
     * unread / flagged / with attachments when asked; newest first.
     */
    public void searchEmails(String folderName, String query, boolean inFrom, boolean inTo, boolean inSubject,
                             boolean unreadOnly, boolean flaggedOnly, boolean withAttachments,
                             Account account, ApiCallback<List<Email>> callback) {
        run(() -> sorted(search(folderName, query, inFrom, inTo, inSubject, unreadOnly, flaggedOnly,
                        withAttachments, 0), new EmailDateComparatorC(this)),
                callback::onSuccess, e -> callback.onFailure(error("search email", e)));
    }

    public void getUnreadEmails(String folderName, Account account, ApiCallback<List<Email>> callback) {
        run(() -> sorted(search(folderName, null, false, false, false, true, false, false, 0),
                        new EmailDateComparatorE(this)),
                callback::onSuccess, e -> callback.onFailure(error("get email", e)));
    }

    public void getFlaggedEmails(String folderName, Account account, ApiCallback<List<Email>> callback) {
        run(() -> sorted(search(folderName, null, false, false, false, false, true, false, 0),
                        new EmailDateComparatorG(this)),
                callback::onSuccess, e -> callback.onFailure(error("get email", e)));
    }

    /**
     * Mails with attachments start..end (inclusive, newest first) of a folder.
     */
    public void getEmailsWithAttachments(String folderName, int start, int end, Account account,
                                         ApiCallback<List<Email>> callback) {
        run(() -> {
            List<Email> emails = sorted(search(folderName, null, false, false, false, false, false, true, 0),
                    new EmailDateComparatorH(this));
            return new ArrayList<>(emails.subList(Math.min(start, emails.size()), Math.min(end + 1, emails.size())));
        }, callback::onSuccess, e -> callback.onFailure(error("get email", e)));
    }

    /**
     * Loads the bodies of these mails and stores them in their rows.
     */
    public void loadEmailBodies(List<String> emailIds, String folderName) {
        run(() -> {
            for (Email email : fetchByIds(folderName, emailIds)) {
                execSql("UPDATE Email SET body = ?, snippet = ? WHERE emailId = ? AND folderName = ? AND accountEmail = ?",
                        email.body, email.snippet, email.emailId, email.folderName, email.accountEmail);
            }
            return folderName;
        }, result -> {
        }, e -> {
        });
    }

    /**
     * Loads these mails (snippet, body, flags, attachments) and stores their rows again.
     */
    public void loadSnippets(List<String> emailIds, String folderName, ApiCallback<String> callback) {
        run(() -> {
            List<Email> emails = fetchByIds(folderName, emailIds);
            if (!emails.isEmpty()) EmailDatabase.getInstance().emailDao().insertEmails(emails);
            return folderName;
        }, callback::onSuccess, e -> callback.onFailure(error("load snippet", e)));
    }

    //endregion

    //region changes on the server

    /**
     * Sets read / unread and flagged on the server as each mail holds them.
     */
    public void syncEmailFlagsOnServer(List<Email> emails, ApiCallback<List<Email>> callback) {
        run(() -> {
            setFlags(emails);
            return emails;
        }, callback::onSuccess, e -> callback.onError(emails, error("update flags", e)));
    }

    public void updateEmailFlagOnServer(Email email, ApiCallback<Email> callback) {
        run(() -> {
            setFlags(Collections.singletonList(email));
            return email;
        }, callback::onSuccess, e -> callback.onError(email, error("mask message", e)));
    }

    public void moveEmail(Email email, String toFolder, String fromFolder, ApiCallback<Email> callback) {
        run(() -> {
            move(Collections.singletonList(email.emailId), fromFolder, toFolder);
            return email;
        }, callback::onSuccess, e -> callback.onError(email, error("move email", e)));
    }

    /**
     * Moves mails on the server, then drops the queued actions that stood for this move.
     */
    public void moveEmailsOnServer(List<Email> emails, List<EmailAction> actions, String toFolder,
                                   String fromFolder, ApiCallback<List<Email>> callback) {
        run(() -> {
            move(ids(emails), fromFolder, toFolder);
            if (actions != null) EmailDatabase.getInstance().emailActionDao().deleteEmailActions(actions);
            return emails;
        }, callback::onSuccess, e -> callback.onError(emails, error("move email", e)));
    }

    /**
     * Deletes mails on the server: for good from the trash, to the trash from other folders; then
     * drops the queued delete rows.
     */
    public void deleteEmailsOnServer(List<Email> emails, List<EmailDelete> deletes, ApiCallback<List<Email>> callback) {
        run(() -> {
            deleteOnServer(emails);
            if (deletes != null) EmailDatabase.getInstance().emailDeleteDao().delete(deletes);
            return emails;
        }, callback::onSuccess, e -> callback.onError(emails, error("delete email", e)));
    }

    private void deleteOnServer(List<Email> emails) throws MessagingException {
        Map<String, List<String>> byFolder = new LinkedHashMap<>();
        for (Email email : emails) {
            if (!byFolder.containsKey(email.folderName)) byFolder.put(email.folderName, new ArrayList<>());
            byFolder.get(email.folderName).add(email.emailId);
        }
        for (Map.Entry<String, List<String>> entry : byFolder.entrySet()) {
            if (entry.getKey().equals(account.getFolderNameTrash())) {
                delete(entry.getValue(), entry.getKey());
            } else {
                move(entry.getValue(), entry.getKey(), account.getFolderNameTrash());
            }
        }
    }

    private static List<String> ids(List<Email> emails) {
        List<String> ids = new ArrayList<>();
        for (Email email : emails) ids.add(email.emailId);
        return ids;
    }

    public void createFolderOnServer(String folderName, ApiCallback<String> callback) {
        run(() -> {
            createFolder(folderName);
            return folderName;
        }, callback::onSuccess, e -> callback.onFailure(error("create folder", e)));
    }

    public void renameFolder(String oldName, String newName, ApiCallback<String> callback) {
        run(() -> {
            renameFolder(oldName, newName);
            return newName;
        }, callback::onSuccess, e -> callback.onFailure(error("rename folder", e)));
    }

    public void deleteFolderFromServer(String folderName, ApiCallback<String> callback) {
        run(() -> {
            deleteFolder(folderName);
            return folderName;
        }, callback::onSuccess, e -> callback.onFailure(error("delete folder", e)));
    }

    //endregion

    //region attachments

    private static File attachmentDir() {
        return new File(BaseApplication.getInstance().getFilesDir(), "attachments");
    }

    /**
     * Downloads one attachment to a file, with progress; cancelDownload stops it.
     */
    public void downloadAttachment(Email email, EmailAttachmentFile file, AttachmentCallback<EmailAttachmentFile> callback) {
        fetchAttachment(email, file, callback, "download attachment");
    }

    /**
     * Saves an inline part (an image the body shows) to a file.
     */
    public void saveAttachment(Email email, EmailAttachmentFile file, AttachmentCallback<EmailAttachmentFile> callback) {
        fetchAttachment(email, file, callback, "save attachment");
    }

    private void fetchAttachment(Email email, EmailAttachmentFile file, AttachmentCallback<EmailAttachmentFile> callback,
                                 String action) {
        AtomicBoolean cancelled = new AtomicBoolean();
        downloads.put(file.id, cancelled);
        callback.onStart();
        run(() -> {
            File saved = downloadAttachment(email.folderName, email.emailId, file, attachmentDir(), cancelled,
                    percent -> AndroidSchedulers.mainThread().scheduleDirect(() -> callback.onProgress(percent)));
            file.setPathDownloaded(saved.getAbsolutePath());
            return file;
        }, result -> {
            downloads.remove(file.id);
            callback.onSuccess(result);
        }, e -> {
            downloads.remove(file.id);
            if (!cancelled.get()) callback.onFailure(error(action, e));
        });
    }

    /**
     * Downloads attachments of mails of one folder; each attachment id made by this layer without
     * a Content-ID names its mail (emailId#n).
     */
    public void downloadAttachments(String accountEmail, String folderName, List<EmailAttachmentFile> files,
                                    AttachmentCallback<List<EmailAttachmentFile>> callback) {
        callback.onStart();
        run(() -> {
            AtomicBoolean notCancelled = new AtomicBoolean();
            for (int i = 0; i < files.size(); i++) {
                EmailAttachmentFile file = files.get(i);
                String emailId = file.id.substring(0, Math.max(file.id.lastIndexOf('#'), 0));
                File saved = downloadAttachment(folderName, emailId, file, attachmentDir(), notCancelled, percent -> {
                });
                file.setPathDownloaded(saved.getAbsolutePath());
                int done = (i + 1) * 100 / files.size();
                AndroidSchedulers.mainThread().scheduleDirect(() -> callback.onProgress(done));
            }
            return files;
        }, callback::onSuccess, e -> callback.onFailure(error("download attachment", e)));
    }

    /**
     * Stops a running download of this attachment and removes its partial file; its callback
     * hears no more.
     */
    public void cancelDownload(EmailAttachmentFile file) {
        AtomicBoolean cancelled = downloads.remove(file.id);
        if (cancelled != null) cancelled.set(true);
    }

    //endregion

    //region sending

    /**
     * Sends a mail (to, cc, bcc, subject, HTML body, attachFiles / inlineFiles from their local
     * paths) through SMTP; the callback gets the copy kept in the sent folder.
     */
    public void sendEmail(Email email, ApiCallback<Email> callback) {
        run(() -> send(email), callback::onSuccess, e -> callback.onError(email, error("send email", e)));
    }

    /**
     * Saves a mail in the drafts folder (replacing the draft it was opened from).
     */
    public void saveDraft(Email email, ApiCallback<Email> callback) {
        run(() -> saveDraft(email), callback::onSuccess, e -> callback.onError(email, error("save draft", e)));
    }

    //endregion

    //region local rows

    /**
     * Stores one queued action per mail (e.g. a MOVE from fromFolder to toFolder) and returns
     * the rows. The two flags are part of the call's form; a MOVE row carries neither.
     */
    public List<EmailAction> createEmailActions(ActionEmailEnum action, List<Email> emails, String accountEmail,
                                                boolean isUnRead, boolean isFlagged,
                                                String fromFolder, String toFolder) {
        List<EmailAction> rows = new ArrayList<>();
        for (Email email : emails) {
            EmailAction row = new EmailAction();
            row.action = action;
            row.accountEmail = accountEmail;
            row.emailId = email.emailId;
            row.fromFolder = fromFolder;
            row.toFolder = toFolder;
            row.createTime = System.currentTimeMillis();
            row.emailActionID = (int) EmailDatabase.getInstance().emailActionDao().insertEmailAction(row);
            rows.add(row);
        }
        return rows;
    }

    /**
     * Stores one pending server delete per mail and returns the rows.
     */
    public List<EmailDelete> createEmailDeletes(List<Email> emails) {
        List<EmailDelete> rows = new ArrayList<>();
        for (Email email : emails) {
            EmailDelete row = new EmailDelete();
            row.emailId = email.emailId;
            row.folderName = email.folderName;
            row.accountEmail = email.accountEmail;
            row.createTime = System.currentTimeMillis();
            rows.add(row);
        }
        EmailDatabase.getInstance().emailDeleteDao().insert(rows);
        return rows;
    }

    public void removeEmailFromDb(String emailId) {
        onDbThread(() -> execSql("DELETE FROM Email WHERE emailId = ? AND accountEmail = ?", emailId, accountEmail()));
    }

    public void removeEmailBodyInDb(String emailId) {
        onDbThread(() -> execSql("UPDATE Email SET body = NULL WHERE emailId = ? AND accountEmail = ?", emailId, accountEmail()));
    }

    /**
     * Drops every stored mail; they are loaded again from the server.
     */
    public void clearMailCache() {
        onDbThread(() -> EmailDatabase.getInstance().emailDao().deleteAll());
    }

    public void resetDatabase() {
        onDbThread(() -> EmailDatabase.getInstance().clearAllTables());
    }

    private String accountEmail() {
        return account == null ? "" : account.getAccountEmail();
    }

    private static void execSql(String sql, Object... args) {
        EmailDatabase database = EmailDatabase.getInstance();
        database.runInTransaction(() -> database.getOpenHelper().getWritableDatabase().execSQL(sql, args));
    }

    /**
     * Room refuses the main thread: from there the work goes to the io scheduler.
     */
    private static void onDbThread(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Completable.fromRunnable(work).subscribeOn(Schedulers.io()).subscribe(() -> {
            }, e -> {
            });
        } else {
            work.run();
        }
    }

    /**
     * Makes on the server the moves and deletes that were queued and never made (the app was
     * offline or closed); a row whose action fails stays for the next sign-in. Moves into or out
     * of the app's own "snoozed" folder and deletes in the local outbox are not server actions.
     */
    private void replayPendingActions() {
        String accountEmail = account.getAccountEmail();
        for (EmailAction row : EmailDatabase.getInstance().emailActionDao().getEmailActionsByAccount(accountEmail)) {
            if ("snoozed".equals(row.fromFolder) || "snoozed".equals(row.toFolder)) continue;
            try {
                move(Collections.singletonList(row.emailId), row.fromFolder, row.toFolder);
                EmailDatabase.getInstance().emailActionDao().deleteEmailAction(row);
            } catch (MessagingException e) {
                // stays queued
            }
        }
        for (EmailDelete row : pendingDeletes(accountEmail)) {
            if (row.folderName.equals(account.getFolderNameOutbox())) continue;
            Email email = new Email(row.emailId);
            email.folderName = row.folderName;
            try {
                deleteOnServer(Collections.singletonList(email));
                EmailDatabase.getInstance().emailDeleteDao().delete(Collections.singletonList(row));
            } catch (MessagingException e) {
                // stays queued
            }
        }
    }

    private static List<EmailDelete> pendingDeletes(String accountEmail) {
        List<EmailDelete> rows = new ArrayList<>();
        try (Cursor cursor = EmailDatabase.getInstance().query(
                "SELECT emailId, folderName FROM EmailDelete WHERE accountEmail = ?", new Object[]{accountEmail})) {
            while (cursor.moveToNext()) {
                EmailDelete row = new EmailDelete();
                row.emailId = cursor.getString(0);
                row.folderName = cursor.getString(1);
                row.accountEmail = accountEmail;
                rows.add(row);
            }
        }
        return rows;
    }

    //endregion
}
