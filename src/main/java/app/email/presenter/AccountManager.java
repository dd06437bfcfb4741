package app.email.presenter;

import android.database.Cursor;
import android.os.Looper;

import callback.ApiCallback;

import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.ActionEmailEnum;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAction;
import com.obralix.email2018.data.entity.EmailDelete;
import com.obralix.email2018.data.local.EmailDatabase;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.mail.MessagingException;

/**
 * The mail-server layer every screen calls. EmailPresenter holds the server calls
 * (sign-in, folders, search, flags, moves, attachments, sending, drafts); this class adds what
 * meets the local database: folder pages run through the folder filters (EmailsFetchObserver),
 * bodies and snippets stored in their rows, and the rows that queue server actions (EmailAction,
 * EmailDelete), replayed after each sign-in. Callbacks are called on the main thread.
 */
public class AccountManager extends EmailPresenter {

    private static AccountManager instance;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    //region mail lists through the folder filters

    /**
     * Mails start..end (inclusive, newest first) of a folder, through the folder's filters (rules
     * for the inbox, black list, deleted mails); the result comes with its folder name.
     */
    public void loadEmails(String folderName, int start, int end, Account account,
                           ApiCallback<List<Email>> callback) {
        single(() -> sorted(fetchPage(folderName, start, end), new FolderEmailDateComparator(this)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmailsFetchObserver(this, folderName, account, false, callback));
    }

    /**
     * As loadEmails, without the inbox rules (the caller applies them).
     */
    public void loadInboxEmails(String inboxFolder, int start, int end, Account account,
                                ApiCallback<List<Email>> callback) {
        single(() -> sorted(fetchPage(inboxFolder, start, end), new FolderEmailDateComparator(this)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmailsFetchObserver(this, inboxFolder, account, true, callback));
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
        // The rows are written on the database thread, after the removals queued before this call.
        getDisposables(this).add(single(() -> fetchByIds(folderName, emailIds))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.single())
                .map(emails -> {
                    if (!emails.isEmpty()) EmailDatabase.getInstance().emailDao().insertEmails(emails);
                    return folderName;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, e -> callback.onFailure(error("load snippet", e))));
    }

    //endregion

    //region server changes with their queued rows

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
        onDbThread(() -> execSql("UPDATE Email SET body = NULL WHERE emailId = ? AND accountEmail = ? AND body IS NOT NULL", emailId, accountEmail()));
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
     * Room refuses the main thread: from there the work goes, in order, to the database thread.
     */
    private static void onDbThread(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Completable.fromRunnable(work).subscribeOn(Schedulers.single()).subscribe(() -> {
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
    @Override
    protected void onSignedIn() {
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
