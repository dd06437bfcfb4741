/*
 * Handles the result of one server fetch for a folder's email list. On success, the list goes
 * through inbox rules or through filterEmails, chosen by which of the account's folders the name
 * matches. Each route's callback then passes the result to callback.onSuccessWithFolder with the
 * folder name. The subscription is added to the presenter's disposables, and on error only the
 * message reaches callback.onFailure.
 */
package app.email.presenter;

import androidx.annotation.NonNull;

import callback.ApiCallback;

import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;

import io.reactivex.disposables.Disposable;

import java.util.List;

import app.util.AppLog;
import app.mail.MailActions;
import io.reactivex.SingleObserver;

class EmailsFetchObserver implements SingleObserver<List<Email>> {
    final EmailPresenter presenter;
    final String folderName;
    final Account account;
    final boolean skipInboxRules;
    final ApiCallback callback;

    EmailsFetchObserver(EmailPresenter p, String fn, Account ac, boolean fg, ApiCallback cb) {
        presenter = p;
        folderName = fn;
        account = ac;
        skipInboxRules = fg;
        callback = cb;
    }

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
        EmailPresenter.getDisposables(presenter).add(disposable);
    }

    @Override
    public void onSuccess(@NonNull List<Email> emails) {
        AppLog.log("AnnaK", "subscribeOn onNext GET EMAILS FROM SERVER folderName : " + folderName);
        AppLog.log("AnnaK", "subscribeOn onNext GET EMAILS FROM SERVER List<Email> emails : " + emails.size());
        // Inbox is checked first, so it wins if folder names coincide. It uses applyRules only
        // unless skipInboxRules is set; then the inbox falls through to the final branch.
        if (folderName.equals(account.getFolderNameInbox()) && !skipInboxRules) {
            MailActions.applyRules(emails, new InboxRulesCallback(this));
        } else if (folderName.equals(account.getFolderNameSpam())) {
            // The two boolean flags passed to filterEmails differ per folder: spam passes false,
            // true; trash passes true, false; every other folder passes true, true.
            MailActions.filterEmails(emails, folderName, false, true, new SpamFilterCallback(this));
        } else if (folderName.equals(account.getFolderNameTrash())) {
            MailActions.filterEmails(emails, folderName, true, false, new TrashFilterCallback(this));
        } else {
            // Reached by every folder that matches none of the three account folders, and by the
            // inbox when skipInboxRules is true.
            MailActions.filterEmails(emails, folderName, true, true, new FolderFilterCallback(this));
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        AppLog.log("AnnaK", "subscribeOn onError getEmailsFromServer folderName : " + e.getMessage());
        // With a null callback the failure is only logged, and nothing is reported to a caller.
        if (callback != null) {
            callback.onFailure("Error when get email: " + e.getMessage());
        }
    }
}
