package com.obralix.email2018.service.notifynewemail;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.account.AccountManager;
import app.account.EmailRepository;
import app.mail.MailActions;
import app.notification.NewMailNotificationBuilder;
import app.notification.NewMailUtils;
import app.util.AppLogger;
import app.util.AppPreferences;
import app.util.CollectionUtils;
import app.util.MailUtils;
import app.util.NetworkUtils;

import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.Rule;

import callback.ApiCallback;

import io.paperdb.Paper;

import app.auth.MicrosoftAuthHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import scheduler.JobScheduler;

/**
 * Mirrors NewMailWatcherIntentService step for step, run by WorkManager. The differences are the
 * null checks on pageEmails, Microsoft auth initialization before sign-in, and cancelling itself
 * when notifications are off.
 */
public class NewMailWatcherWorker extends Worker {

    private void checkForNewEmails(final Account account, final List<Email> unreadEmails, boolean closeStore) {
        AppLogger.debug("DevAlpha", "checkForNewEmails, unreadEmails: " + unreadEmails.size());
        EmailRepository.getInstance().getPendingEmailsAsync(account.getFolderNameInbox(), account.getAccountEmail(), unreadEmailsInDb -> filterSnoozedEmails(unreadEmails, account, closeStore, unreadEmailsInDb));
    }

    /**
     * First matching rule wins. Every matched email leaves the batch, and only "Move" is acted on.
     * A moved email is notified separately.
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
                                fetchEmailSnippet(NewMailWatcherWorker.this, movedEmail, closeStore);
                                movedEmail.folderName = rule.mailActionFolderName;
                                Paper.book().write("KEY_NEW_EMAIL_RECEIVED", true);
                                NewMailNotificationBuilder.showNewEmailsNotification(NewMailWatcherWorker.this.getApplicationContext(), Collections.singletonList(movedEmail), account);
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
        // This changes the list built in filterSnoozedEmails.
        emails.removeAll(removedEmails);
        notifyNewEmails(emails, account, closeStore);
    }

    private void loadEmailSnippet(Email email, boolean closeStore) {
        // Emails that already have a snippet return here, and closeStore is not acted on for them.
        if (!TextUtils.isEmpty(email.snippet)) return;
        app.email.presenter.AccountManager.getInstance().loadSnippets(Collections.singletonList(email.emailId), email.folderName, new ApiCallback<String>() {
            @Override
            public void onFailure(String errorMessage) {
                // The store is closed on both outcomes when closeStore is set.
                if (closeStore) {
                    AppLogger.debug("DevAlpha", "onFailure JavaMailHelper.getInstance().closeStore()");
                    app.email.presenter.AccountManager.getInstance().closeStore();
                }
            }

            @Override
            public void onSuccess(String message) {
                if (closeStore) {
                    AppLogger.debug("DevAlpha", "onSuccess JavaMailHelper.getInstance().closeStore()");
                    app.email.presenter.AccountManager.getInstance().closeStore();
                }
            }
        });
    }

    /**
     * Ids with an empty snippet are gathered. The call is made even if none are missing.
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
                    AppLogger.debug("DevAlpha", "onFailure JavaMailHelper.getInstance().closeStore()");
                    app.email.presenter.AccountManager.getInstance().closeStore();
                }
            }

            @Override
            public void onSuccess(String message) {
                if (closeStore) {
                    AppLogger.debug("DevAlpha", "onSuccess JavaMailHelper.getInstance().closeStore()");
                    app.email.presenter.AccountManager.getInstance().closeStore();
                }
            }
        });
    }

    private void handleNewMailsReceived(List<Email> newEmails, Account account, boolean closeStore) {
        if (newEmails.isEmpty()) {
            AppLogger.debug("DevAlpha", "handleNewMailsReceived : no new email");
            if (closeStore) app.email.presenter.AccountManager.getInstance().closeStore();
        } else {
            EmailRepository.getInstance().getRulesAsync(allRules -> applyRulesIfAny(newEmails, account, closeStore, allRules));
        }
    }

    /**
     * A null or empty snoozed result leaves the batch unchanged.
     */
    private void addRemoteEmails(List filteredEmails, Account account, boolean closeStore, List remoteSnoozeEmails) {
        if (!CollectionUtils.isNullOrEmpty(remoteSnoozeEmails)) {
            filteredEmails.addAll(remoteSnoozeEmails);
        }
        handleNewMailsReceived(filteredEmails, account, closeStore);
    }

    /**
     * Drops emails already stored as unread, then emails listed in the persisted snooze map. A
     * missing map reads as empty.
     */
    private void filterSnoozedEmails(List unreadEmails, Account account, boolean closeStore, List unreadEmailsInDb) {
        List newEmails = NewMailUtils.getNewEmails(unreadEmails, unreadEmailsInDb);
        HashMap map = Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap());
        List filteredEmails = MailUtils.excludeEmails(newEmails, map);

        NewMailUtils.pickSnoozedEmails(account, snoozedEmails -> addRemoteEmails(filteredEmails, account, closeStore, snoozedEmails));
    }

    /**
     * Null or empty rules skip rule matching entirely.
     */
    private void applyRulesIfAny(List finalSnoozeFilteredEmails, Account account, boolean closeStore, List allRules) {
        if (allRules != null && !allRules.isEmpty()) {
            applyMailRules(finalSnoozeFilteredEmails, account, closeStore, allRules);
        } else {
            notifyNewEmails(finalSnoozeFilteredEmails, account, closeStore);
        }
    }

    /**
     * An empty batch only closes the store when this run signed in itself.
     */
    private void notifyNewEmails(List<Email> emails, Account account, boolean closeStore) {
        if (emails.size() > 0) {
            EmailRepository.getInstance().saveEmailsAsync(emails);

            Paper.book().write("KEY_NEW_EMAIL_RECEIVED", true);

            fetchMissingSnippets(emails, account, closeStore);

            NewMailNotificationBuilder.showNewEmailsNotification(getApplicationContext(), emails, account);
        } else if (closeStore) {
            app.email.presenter.AccountManager.getInstance().closeStore();
        }
    }

    /**
     * doWork returns as soon as the fetch is started, and sign-in, loading and notifying continue
     * in callbacks after it returns. Only notifications being enabled, connectivity and account
     * validity decide the returned result.
     */
    @Override
    public ListenableWorker.Result doWork() {
        // There is no initialize fallback here. A null instance takes the disabled branch and
        // cancels the worker.
        AppPreferences appPreferences = AppPreferences.getInstance();

        if (appPreferences != null && appPreferences.isNotifyNewMailEnabled()) {
            AppLogger.debug("DevAlpha", "doWork");
            if (!NetworkUtils.isConnected()) {
                AppLogger.debug("DevAlpha", "no internet");
                return ListenableWorker.Result.failure();
            } else {

                //Get current account
                Account account = AccountManager.getCurrentAccount();

                if (AccountManager.isInvalidAccount(account)) {
                    AppLogger.debug("DevAlpha", "invalid account");
                    return ListenableWorker.Result.failure();
                }

                if (app.email.presenter.AccountManager.getInstance().isSignedIn()) {
                    fetchInboxEmails(account, false);
                } else {
                    AppLogger.debug("DevAlpha", "signin");
                    // Sign-in waits for the auth helper to be initialized. If initialization
                    // fails, only a log line is written and no sign-in or fetch happens.
                    if (MicrosoftAuthHelper.getInstance().getMultipleAccountApp() == null) {
                        AppLogger.debug("DevAlpha", "init MultipleAccountApp");
                        MicrosoftAuthHelper.getInstance().initialize(getApplicationContext(), new ApiCallback<String>() {
                            @Override
                            public void onFailure(String errorMessage) {
                                AppLogger.debug("DevAlpha", "init MultipleAccountApp error: " + errorMessage);
                            }

                            @Override
                            public void onSuccess(String message) {
                                // A failed sign-in has no handler, so the run ends silently.
                                AccountManager.signIn(account, new ApiCallback<Account>() {
                                    @Override
                                    public void onSuccess(Account signedInAccount) {
                                        AppLogger.debug("DevAlpha", "signin onSuccess");
                                        syncInbox(NewMailWatcherWorker.this, signedInAccount, true);
                                    }
                                });
                            }
                        });
                    } else {
                        AccountManager.signIn(account, new ApiCallback<Account>() {
                            @Override
                            public void onSuccess(Account signedInAccount) {
                                AppLogger.debug("DevAlpha", "signin onSuccess");
                                syncInbox(NewMailWatcherWorker.this, signedInAccount, true);
                            }
                        });
                    }
                }

                return ListenableWorker.Result.success();
            }
        } else {
            AppLogger.debug("DevAlpha", "kill worker");
            // Cancelling here stops later scheduled runs while notifications stay disabled.
            JobScheduler.cancelWorker();
            return ListenableWorker.Result.failure();
        }
    }

    public NewMailWatcherWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    static void checkEmails(NewMailWatcherWorker newMailWatcherWorker, Account account, List unReadEmails, boolean closeStore) {
        newMailWatcherWorker.checkForNewEmails(account, unReadEmails, closeStore);
    }

    static void fetchEmailSnippet(NewMailWatcherWorker newMailWatcherWorker, Email email, boolean closeStore) {
        newMailWatcherWorker.loadEmailSnippet(email, closeStore);
    }

    static void syncInbox(NewMailWatcherWorker newMailWatcherWorker, Account account, boolean closeStore) {
        newMailWatcherWorker.fetchInboxEmails(account, closeStore);
    }

    private void fetchInboxEmails(Account account, boolean closeStore) {
        // Only this one requested page (0, 15) is checked for unread mail.
        app.email.presenter.AccountManager.getInstance().loadEmails(account.getFolderNameInbox(), 0, 15, account, new ApiCallback<List<Email>>() {
            @Override
            public void onSuccess(final List<Email> pageEmails) {
                // A null page is ignored, so the pipeline never starts for it.
                if (pageEmails != null) {
                    AppLogger.debug("DevAlpha", "onSuccess :" + pageEmails.size());
                    List<Email> unReadEmails = MailUtils.filterUnread(pageEmails);
                    checkEmails(NewMailWatcherWorker.this, account, unReadEmails, closeStore);
                }
            }

            @Override
            public void onSuccessWithFolder(List<Email> pageEmails, String responseMessage) {
                super.onSuccessWithFolder(pageEmails, responseMessage);
                if (pageEmails != null) {
                    AppLogger.debug("DevAlpha", "onSuccess : " + pageEmails.size() + " | " + responseMessage);
                    List<Email> unReadEmails = MailUtils.filterUnread(pageEmails);
                    checkEmails(NewMailWatcherWorker.this, account, unReadEmails, closeStore);
                }
            }
        });
    }
}
