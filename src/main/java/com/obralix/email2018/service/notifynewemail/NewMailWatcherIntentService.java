package com.obralix.email2018.service.notifynewemail;

import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import app.account.AccountManager;
import app.account.EmailRepository;
import app.mail.MailActions;
import app.notification.NewMailNotificationBuilder;
import app.notification.NewMailUtils;
import app.util.AppLogger;
import app.util.CollectionUtils;
import app.util.MailUtils;
import app.util.NetworkUtils;

import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.Rule;

import callback.ApiCallback;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Pipeline order: fetchInboxEmails, checkForNewEmails, filterSnoozedEmails, addRemoteEmails,
 * handleNewMailsReceived, applyRulesIfAny, then applyMailRules or notifyNewEmails. Each step
 * continues from the previous step's callback. closeStore is true only when this run signed in
 * itself; the store is then closed after the snippet load, or when no email is left to notify.
 */
public class NewMailWatcherIntentService extends JobIntentService {

    private void checkForNewEmails(final Account account, final List<Email> unreadEmails, boolean closeStore) {
        AppLogger.log("NewMailWatcherIntentService checkForNewEmails, unreadEmails: ", unreadEmails.size());
        EmailRepository.getInstance().getPendingEmailsAsync(account.getFolderNameInbox(), account.getAccountEmail(), unreadEmailsInDb -> filterSnoozedEmails(unreadEmails, account, closeStore, unreadEmailsInDb));
    }

    /**
     * Each email is matched against the rules in order, and the first matching rule wins. Every
     * matched email is dropped from the batch, whatever the rule's action. Only "Move" triggers a
     * server call, and a moved email gets its own single-email notification. Matches with any
     * other action are neither saved nor notified.
     */
    private void applyMailRules(List<Email> emails, Account account, boolean closeStore, List<Rule> allRules) {
        List<Email> removedEmails = new ArrayList<>();
        for (Email email : emails) {
            for (Rule rule : allRules) {
                if (MailActions.matchesRule(email, rule)) {
                    AppLogger.debug("DevAlpha", "email content : " + email.subject + ", match rule : " + rule);
                    removedEmails.add(email);
                    if (rule.actionRule.equals(Rule.RULE_ACTION_MOVE)) {
                        MailActions.moveEmailToFolder(email, rule.mailActionFolderName, new ApiCallback<Email>() {
                            @Override
                            public void onSuccess(Email movedEmail) {
                                fetchEmailSnippet(NewMailWatcherIntentService.this, movedEmail, closeStore);
                                movedEmail.folderName = rule.mailActionFolderName;
                                Paper.book().write("KEY_NEW_EMAIL_RECEIVED", true);
                                NewMailNotificationBuilder.showNewEmailsNotification(NewMailWatcherIntentService.this, Collections.singletonList(movedEmail), account);
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                super.onFailure(errorMessage);
                            }
                        });
                    }
                    break;
                }
            }
        }
        // This mutates the caller's list, which is the one built in filterSnoozedEmails.
        emails.removeAll(removedEmails);
        notifyNewEmails(emails, account, closeStore);
    }

    private void loadEmailSnippet(Email email, boolean closeStore) {
        // An email that already has a snippet is skipped, so no callback runs for it.
        if (!TextUtils.isEmpty(email.snippet)) return;
        app.email.presenter.AccountManager.getInstance().loadSnippets(Collections.singletonList(email.emailId), email.folderName, new ApiCallback<String>() {
            @Override
            public void onFailure(String errorMessage) {
                // The store is closed on failure as well as on success, so a failed load does not
                // leave the connection open.
                if (closeStore) {
                    AppLogger.debug("DevAlpha", "NewMailWatcherIntentService onFailure JavaMailHelper.getInstance().closeStore()");
                    app.email.presenter.AccountManager.getInstance().closeStore();
                }
            }

            @Override
            public void onSuccess(String message) {
                if (closeStore) {
                    AppLogger.debug("DevAlpha", "NewMailWatcherIntentService onSuccess JavaMailHelper.getInstance().closeStore()");
                    app.email.presenter.AccountManager.getInstance().closeStore();
                }
            }
        });
    }

    /**
     * Collects the ids of emails with an empty snippet. loadSnippets is still called when that
     * list is empty.
     */
    private void fetchMissingSnippets(List<Email> unReadEmails, Account account, boolean closeStore) {
        List<String> missingSnippetIds = new ArrayList<>();
        for (Email email : unReadEmails) {
            if (TextUtils.isEmpty(email.snippet)) {
                missingSnippetIds.add(email.emailId);
            }
        }
        app.email.presenter.AccountManager.getInstance().loadSnippets(missingSnippetIds, account.getFolderNameInbox(), new ApiCallback<String>() {
            @Override
            public void onFailure(String errorMessage) {
                if (closeStore) {
                    AppLogger.debug("DevBeta", "NewMailWatcherIntentService onFailure JavaMailHelper.getInstance().closeStore()");
                    app.email.presenter.AccountManager.getInstance().closeStore();
                }
            }

            @Override
            public void onSuccess(String message) {
                if (closeStore) {
                    AppLogger.debug("DevBeta", "NewMailWatcherIntentService onSuccess JavaMailHelper.getInstance().closeStore()");
                    app.email.presenter.AccountManager.getInstance().closeStore();
                }
            }
        });
    }

    private void handleNewMailsReceived(List<Email> newEmails, Account account, boolean closeStore) {
        if (newEmails.isEmpty()) {
            AppLogger.info("NewMailWatcherIntentService handleNewMailsReceived : no new email");
            if (closeStore) app.email.presenter.AccountManager.getInstance().closeStore();
        } else {
            EmailRepository.getInstance().getRulesAsync(allRules -> applyRulesIfAny(newEmails, account, closeStore, allRules));
        }
    }

    /**
     * Snoozed emails returned by pickSnoozedEmails are appended to the batch even though they are
     * not in the inbox page. A null or empty result adds nothing.
     */
    private void addRemoteEmails(List filteredEmails, Account account, boolean closeStore, List remoteSnoozeEmails) {
        if (!CollectionUtils.isNullOrEmpty(remoteSnoozeEmails)) {
            filteredEmails.addAll(remoteSnoozeEmails);
        }
        handleNewMailsReceived(filteredEmails, account, closeStore);
    }

    /**
     * Emails already stored as unread are dropped first, then emails whose ids appear in the
     * persisted snooze map. A missing map reads as empty, so nothing is excluded.
     */
    private void filterSnoozedEmails(List unreadEmails, Account account, boolean closeStore, List unreadEmailsInDb) {
        List newEmails = NewMailUtils.getNewEmails(unreadEmails, unreadEmailsInDb);
        HashMap map = Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap());
        List filteredEmails = MailUtils.excludeEmails(newEmails, map);

        NewMailUtils.pickSnoozedEmails(account, snoozedEmails -> addRemoteEmails(filteredEmails, account, closeStore, snoozedEmails));
    }

    /**
     * With null or no rules, the batch goes straight to notification.
     */
    private void applyRulesIfAny(List finalSnoozeFilteredEmails, Account account, boolean closeStore, List allRules) {
        if (allRules != null && !allRules.isEmpty()) {
            applyMailRules(finalSnoozeFilteredEmails, account, closeStore, allRules);
        } else {
            notifyNewEmails(finalSnoozeFilteredEmails, account, closeStore);
        }
    }

    /**
     * An empty batch saves nothing, sets no flag and shows no notification; it only closes the
     * store when this run signed in itself.
     */
    private void notifyNewEmails(List<Email> emails, Account account, boolean closeStore) {
        if (emails.size() > 0) {
            EmailRepository.getInstance().saveEmailsAsync(emails);

            Paper.book().write("KEY_NEW_EMAIL_RECEIVED", true);

            fetchMissingSnippets(emails, account, closeStore);

            NewMailNotificationBuilder.showNewEmailsNotification(this, emails, account);
        } else if (closeStore) {
            app.email.presenter.AccountManager.getInstance().closeStore();
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        AppLogger.log("NewMailWatcherIntentService onHandleWork");
        // Without a connection this run ends with only a log line.
        if (!NetworkUtils.isConnected()) {
            AppLogger.log("NewMailWatcherIntentService onHandleWork no internet");
        } else {

            //Get current account
            Account account = AccountManager.getCurrentAccount();

            if (AccountManager.isInvalidAccount(account)) {
                AppLogger.log("NewMailWatcherIntentService invalid account");
                return;
            }

            if (!app.email.presenter.AccountManager.getInstance().isSignedIn()) {
                AppLogger.debug("DevBeta", "NewMailWatcherIntentService onHandleWork signin");
                // Only success is handled. A failed sign-in ends the run without fetching.
                AccountManager.signIn(account, new ApiCallback<Account>() {
                    @Override
                    public void onSuccess(Account signedInAccount) {
                        AppLogger.debug("DevBeta", "NewMailWatcherIntentService signin onSuccess");
                        syncInbox(NewMailWatcherIntentService.this, signedInAccount, true);
                    }
                });
            } else {
                fetchInboxEmails(account, false);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Stops the service under memory pressure, which also ends any pending work in it.
        stopSelf();
    }

    static void checkEmails(NewMailWatcherIntentService newMailWatcherIntentService, Account account, List unReadEmails, boolean closeStore) {
        newMailWatcherIntentService.checkForNewEmails(account, unReadEmails, closeStore);
    }

    static void fetchEmailSnippet(NewMailWatcherIntentService newMailWatcherIntentService, Email email, boolean closeStore) {
        newMailWatcherIntentService.loadEmailSnippet(email, closeStore);
    }

    static void syncInbox(NewMailWatcherIntentService newMailWatcherIntentService, Account account, boolean closeStore) {
        newMailWatcherIntentService.fetchInboxEmails(account, closeStore);
    }

    private void fetchInboxEmails(Account account, boolean closeStore) {
        // Only this single requested page (0, 15) is examined for unread mail.
        app.email.presenter.AccountManager.getInstance().loadEmails(account.getFolderNameInbox(), 0, 15, account, new ApiCallback<List<Email>>() {
            @Override
            public void onSuccess(final List<Email> pageEmails) {
                AppLogger.info("NewMailWatcherIntentService onSuccess", pageEmails.size());
                List<Email> unReadEmails = MailUtils.filterUnread(pageEmails);
                checkEmails(NewMailWatcherIntentService.this, account, unReadEmails, closeStore);
            }

            @Override
            public void onSuccessWithFolder(List<Email> pageEmails, String responseMessage) {
                super.onSuccessWithFolder(pageEmails, responseMessage);
                AppLogger.info("NewMailWatcherIntentService onSuccess", pageEmails.size() + " | " + responseMessage);
                List<Email> unReadEmails = MailUtils.filterUnread(pageEmails);
                checkEmails(NewMailWatcherIntentService.this, account, unReadEmails, closeStore);
            }
        });
    }
}
