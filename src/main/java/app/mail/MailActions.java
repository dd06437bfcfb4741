/*
 * Wraps local database work and AccountManager calls for mail operations: flag and mask updates,
 * folder moves, rule matching, blacklist filtering, and attachment and body loading. Database
 * writes run inside Single.create on the RxJava io scheduler and report back on the Android main
 * thread, while server-side work is handed to AccountManager at the same call. Folder moves write
 * retargeted copies of each email to the database and return the server actions to queue, except
 * for moves involving the app's local "snoozed" folder. Rules and filter lists are fetched
 * asynchronously from EmailRepository and applied to the given list before the callback receives
 * what remains.
 */
package app.mail;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.util.AppLog;
import app.util.MailUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.ActionEmailEnum;
import com.obralix.email2018.data.entity.BlackContact;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAction;
import com.obralix.email2018.data.entity.EmailAttachmentFile;
import com.obralix.email2018.data.entity.EmailFolder;
import com.obralix.email2018.data.entity.FilterListEmail;
import com.obralix.email2018.data.entity.Rule;

import callback.AttachmentCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import callback.ApiCallback;

import app.email.presenter.AccountManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.account.EmailRepository;

/**
 * All members are static; the shared state lives in the EmailRepository and AccountManager
 * singletons and the current account.
 */
public class MailActions {

    /**
     * Starts the server flag sync first, then writes each email's flagged and unread state to the
     * database off the main thread. The server result goes to serverCallback, and the subscription
     * ignores the local write's result.
     */
    public static void updateEmailFlags(List<Email> list, ApiCallback<List<Email>> localCallback,
                                        ApiCallback<List<Email>> serverCallback) {
        AccountManager.getInstance().syncEmailFlagsOnServer(list, serverCallback);
        Single.create(callback -> updateFlags(list, callback))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * The emitter succeeds with true after every email has been written; an empty list succeeds at
     * once.
     */
    private static void updateFlags(List<Email> list, SingleEmitter callback) {
        for (Email email : list) {
            EmailRepository.getInstance().database.emailDao().syncUpdateEmailFlag(
                    email.isFlagged,
                    email.isUnRead,
                    email.emailId,
                    email.folderName
            );
        }
        callback.onSuccess(true);
    }

    public static void clearMailCache() {
        AccountManager.getInstance().clearMailCache();
    }

    public static void resetDatabase() {
        AccountManager.getInstance().resetDatabase();
    }

    /**
     * Runs the database move on the io scheduler and delivers the resulting server actions, or the
     * error, on the main thread. Both notify helpers tolerate a null callback.
     */
    @SuppressLint("CheckResult")
    public static void moveEmailsToFolder(List<Email> list, String targetFolder,
                                          ApiCallback<List<EmailAction>> callback) {
        Single<List<EmailAction>> observable = Single.create(emitter -> moveEmailsInDb(list, targetFolder, emitter));
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(emailActions -> notifyMoveSuccess(callback, emailActions),
                        throwable -> notifyMoveError(callback, throwable));
    }

    /**
     * Builds a retargeted copy of each email, reading the stored body under the original folder
     * before anything is deleted, then deletes the originals and inserts the copies. The order
     * matters: deleting first would remove the rows the body lookup reads. Success needs
     * insertEmails to return at least one id; a null or empty id list ends in onError.
     */
    private static void moveEmailsInDb(List<Email> list, String targetFolder, SingleEmitter callback) {
        List<Email> newEmails = new ArrayList<>();
        for (Email email : list) {
            // Only the copy is changed, so list still carries the old folderName, which is used
            // below for the deletion and as the action's source folder.
            Email newMail = new Email(email);
            AppLog.log("JohnD","moveFolder in DB : fromFoder " + newMail.folderName + " tofoder : " + targetFolder);
            newMail.folderName = targetFolder;
            String body = EmailRepository.getInstance().database.emailDao().getEmailBody(
                    email.accountEmail,
                    email.folderName,
                    email.emailId
            );

            // An email with no stored body gets an empty snippet. Emails with an empty snippet are
            // the ones loadSnippets collects for reloading from the server's folder; the app's own
            // "snoozed" folder is not on the server, so its mails keep their snippet.
            if (TextUtils.isEmpty(body) && !"snoozed".equals(targetFolder)) {
                newMail.snippet = "";
                removeEmailFromDb(newMail);
            } else {
                // Both the caller's email and the copy get the stored body, so the inserted row
                // keeps it.
                email.body = body;
                newMail.body = body;
            }

            newEmails.add(newMail);
        }
        EmailRepository.getInstance().
                database.emailDao().deleteEmails(list);
        AppLog.log("JohnD","moveFolder in DB : syncDeleteOfflineEmails old onSuccess");

        List<Long> newIds = EmailRepository.getInstance().
                database.emailDao().insertEmails(newEmails);

        if (newIds != null && newIds.size() > 0) {
            // The first email's folderName is recorded as the source folder for every action, so a
            // list mixing folders records one source. It is still the old folder because only the
            // copies were retargeted. The app's own "snoozed" folder is not on the server: moves
            // into or out of it queue nothing.
            List<EmailAction> listAction = "snoozed".equals(targetFolder) || "snoozed".equals(list.get(0).folderName)
                    ? new ArrayList<>() : AccountManager.getInstance().createEmailActions(
                    ActionEmailEnum.MOVE,
                    list,
                    app.account.AccountManager.getCurrentAccount().getAccountEmail(),
                    false,
                    false,
                    list.get(0).folderName,
                    targetFolder
            );
            AppLog.log("JohnD","moveFolder in DB : update new onSuccess");

            // For a move into or out of snoozed this succeeds with an empty action list, leaving
            // nothing to send to the server.
            callback.onSuccess(listAction);
            return;
        }AppLog.log("JohnD","moveFolder in DB : ERRORRRRRRRRRRRRR");

        callback.onError(new Throwable("Not found email to mask on DB"));
    }

    private static void notifyMoveSuccess(ApiCallback<List<EmailAction>> callback, List<EmailAction> actions) {
        if (callback != null) {
            callback.onSuccess(actions);
        }
    }

    /**
     * The onError overload used here takes an email and a message; no single email applies, so
     * null is passed with the throwable's message.
     */
    private static void notifyMoveError(ApiCallback<List<EmailAction>> callback, Throwable throwable) {
        if (callback != null) {
            callback.onError(null, throwable.getMessage());
        }
    }

    /**
     * Ignores null emails and emails with an empty emailId, since the removal is keyed only by
     * that id.
     */
    public static void removeEmailFromDb(Email email) {
        if (email != null && !TextUtils.isEmpty(email.emailId)) {
            AccountManager.getInstance().removeEmailFromDb(email.emailId);
        }
    }

    /**
     * A rule matches on sender address or subject, compared case-insensitively as an exact match
     * ("Is") or a substring ("Contain"). For example, dataRule "Invoice" with Subject and Contain
     * matches the subject "Your invoice 12", because both sides are lowercased. Even then, the
     * result is true only when the rule was created before the email's dateLong and the rule's
     * target folder is among the current account's listAnotherFolder entries. Any other typeRule
     * or compareRule value never matches.
     */
    public static boolean matchesRule(Email email, Rule rule) {
        Account account = app.account.AccountManager.getCurrentAccount();

        boolean isAnother = false;
        for (EmailFolder item : account.listAnotherFolder) {
            if (item.apiName.equals(rule.mailActionFolderName)) {
                isAnother = true;
                break;
            }
        }

        if (
                (rule.typeRule.equals("Email") && rule.compareRule.equals("Is") && email.fromAddress != null && email.fromAddress.equalsIgnoreCase(rule.dataRule)) ||
                        (rule.typeRule.equals("Subject") && rule.compareRule.equals("Is") && email.subject != null && email.subject.equalsIgnoreCase(rule.dataRule)) ||
                        (rule.typeRule.equals("Email") && rule.compareRule.equals("Contain") && email.fromAddress != null && email.fromAddress.toLowerCase().contains(rule.dataRule.toLowerCase())) ||
                        (rule.typeRule.equals("Subject") && rule.compareRule.equals("Contain") && email.subject != null && email.subject.toLowerCase().contains(rule.dataRule.toLowerCase()))
        ) {
            // The comparison is strict, so a rule whose timeCreated equals the email's dateLong
            // does not apply.
            if (rule.timeCreated < email.dateLong) {
                return isAnother;
            }
        }
        return false;
    }

    /**
     * Rules load asynchronously. Matching emails are moved and removed from list itself, and the
     * callback then receives that same list.
     */
    public static void applyRules(List<Email> list, ApiCallback<List<Email>> callback) {
        EmailRepository.getInstance().getRulesAsync(emailRules -> applyRulesToList(list, callback, emailRules));
    }

    /**
     * Only emails with a non-empty snippet have their stored body removed, by emailId.
     */
    public static void deleteEmailBodies(List<Email> list) {
        for (Email email : list) {
            if (!TextUtils.isEmpty(email.snippet))
                AccountManager.getInstance().removeEmailBodyInDb(email.emailId);
        }
    }

    /**
     * A null or empty list skips the filter lookup and is returned as is. Otherwise, the first
     * email's accountEmail selects the filter data for every email in the list.
     */
    public static void filterEmails(List<Email> list, String folderName, boolean isFilterSpam,
                                    boolean excludeTrash, ApiCallback<List<Email>> callback) {
        if (list != null && !list.isEmpty()) {
            EmailRepository.getInstance().getFilterListEmailAsync(list.get(0).accountEmail, folderName,
                    excludeTrash, result -> separateBlacklistedEmails(list, isFilterSpam, callback, result));
        } else {
            callback.onSuccess(list);
        }
    }

    /**
     * Persists the email's attachment state fields off the main thread; the result is not
     * observed.
     */
    public static void updateEmailAttachments(Email email) {
        Single.create(callback -> updateAttachmentFlags(email, callback))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private static void updateAttachmentFlags(Email email, SingleEmitter callback) {
        EmailRepository.getInstance().database.emailDao().updateDownloadAttachmentState(
                email.isContainAttachment,
                email.attachFiles,
                email.inlineFiles,
                email.emailId,
                email.folderName
        );
        callback.onSuccess(true);
    }

    /**
     * The server flag update and the local mask update start together and report to separate
     * callbacks. localUpdate hears success only if updateMaskState changed at least one row.
     */
    public static void maskEmail(Email mail, ApiCallback<Email> localUpdate, ApiCallback<Email> apiCallback) {
        AccountManager.getInstance().updateEmailFlagOnServer(mail, apiCallback);
        Single<Boolean> observable = Single.create(callback -> maskEmailInDb(mail, callback));
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> notifyMaskSuccess(localUpdate, mail, aBoolean),
                        throwable -> notifyMaskError(localUpdate, mail, throwable));
    }

    /**
     * A return of zero is treated as the email not being in the database.
     */
    private static void maskEmailInDb(Email mail, SingleEmitter callback) {
        int maskingResult = EmailRepository.getInstance().
                database.emailDao().updateMaskState(mail);
        if (maskingResult > 0) {
            callback.onSuccess(true);
        } else {
            callback.onError(new Throwable("Not found email to mask on DB"));
        }
    }

    private static void notifyMaskSuccess(ApiCallback<Email> callback, Email mail, Boolean aBoolean) {
        callback.onSuccess(mail);
    }

    /**
     * The error still carries the email that was passed in, together with the throwable's message.
     */
    private static void notifyMaskError(ApiCallback<Email> callback, Email mail, Throwable throwable) {
        callback.onError(mail, throwable.getMessage());
    }

    /**
     * Attachment download and save are passed unchanged to AccountManager.
     */
    public static void downloadAttachment(Email email, EmailAttachmentFile attachFile,
                                          AttachmentCallback<EmailAttachmentFile> callback) {
        AccountManager.getInstance().downloadAttachment(email, attachFile, callback);
    }

    public static void downloadAttachments(String accountEmail, String folderName,
                                           List<EmailAttachmentFile> list, AttachmentCallback<List<EmailAttachmentFile>> callback) {
        AccountManager.getInstance().downloadAttachments(accountEmail, folderName, list, callback);
    }

    public static void saveAttachment(Email email, EmailAttachmentFile attachment,
                                      AttachmentCallback<EmailAttachmentFile> callback) {
        AccountManager.getInstance().saveAttachment(email, attachment, callback);
    }

    /**
     * Only emails without a body are requested, by id; path is passed through to AccountManager.
     */
    public static void loadEmailBodies(List<Email> emails, String path) {
        List<String> list = new ArrayList<>();
        for (Email email : emails) {
            if (TextUtils.isEmpty(email.body))
                list.add(email.emailId);
        }
        AccountManager.getInstance().loadEmailBodies(list, path);
    }

    /**
     * Each email with an empty snippet is removed from the database and queued by id for reloading
     * from path. The result string handed to the callback is ignored.
     */
    public static void loadSnippets(List<Email> emails, String path) {
        List<String> listIds = new ArrayList<>();
        for (Email email : emails) {
            if (TextUtils.isEmpty(email.snippet)) {
                listIds.add(email.emailId);
                removeEmailFromDb(email);
            }
        }
        AccountManager.getInstance().loadSnippets(listIds, path, new ApiCallback<String>() {
            @Override
            public void onSuccess(String moveFolderName) {
            }
        });
    }

    /**
     * Blacklist additions and removals go straight to EmailRepository.
     */
    public static void saveBlackContacts(List<BlackContact> list) {
        EmailRepository.getInstance().addBlackContacts(list);
    }

    /**
     * Splits the input into emails to keep and blacklisted ones. Emails whose id is in
     * filterResult.deletedId are dropped from both lists. A blacklisted email is moved to the
     * account's spam folder only when blockBlacklisted is true; otherwise it stays in the returned
     * list. For example, three emails with one deleted id and one blacklisted sender, with
     * blockBlacklisted true, return a list of one.
     */
    private static void separateBlacklistedEmails(List<Email> inputList, boolean blockBlacklisted,
                                                  ApiCallback<List<Email>> callback, FilterListEmail filterResult) {
        Account account = app.account.AccountManager.getCurrentAccount();

        List<String> deletedIds = new ArrayList<>();
        List<Email> filteredEmails = new ArrayList<>();
        List<Email> blacklistedEmails = new ArrayList<>();

        deletedIds.addAll(filterResult.deletedId);

        for (Email email : inputList) {
            if (deletedIds.size() > 0 && deletedIds.contains(email.emailId)) {
                continue;
            }
            boolean blacklisted = MailUtils.isBlacklisted(email, filterResult.blackContacts);
            if (blacklisted && blockBlacklisted) {
                // The server move runs with a callback that discards its result, and the local
                // folderName is switched right away rather than on success.
                AccountManager.getInstance().moveEmail(
                        email,
                        account.getFolderNameSpam(),
                        email.folderName,
                        MailUtils.emptyCallback(Email.class)
                );
                email.folderName = account.getFolderNameSpam();
                blacklistedEmails.add(email);
            } else {
                filteredEmails.add(email);
            }
        }

        if (blacklistedEmails.size() > 0) {
            // Moved emails are saved with their new spam folder, so the stored rows match what was
            // left out of the returned list.
            EmailRepository.getInstance().saveEmailsAsync(blacklistedEmails);
        }

        // With a null callback, the moves and saves above still happen and only the result is
        // dropped.
        if (callback != null) {
            AppLog.debug("JohnD", "filteredEmails : " + filteredEmails.size());
            callback.onSuccess(filteredEmails);
        }
    }

    public static void removeBlackContacts(List<BlackContact> list) {
        EmailRepository.getInstance().removeBlackContacts(list);
    }

    /**
     * Once the rules load asynchronously, every rule whose action folder is not in list is
     * deleted.
     */
    public static void validateRuleFolders(List<EmailFolder> list) {
        EmailRepository.getInstance().getAllRulesAsync(emailRules -> clearOrphanRuleFolders(list, emailRules));
    }

    private static void clearOrphanRuleFolders(List<EmailFolder> list, List<Rule> emailRules) {
        for (Rule rule : emailRules) {
            boolean exists = false;
            for (EmailFolder folder : list) {
                if (folder.apiName.equals(rule.mailActionFolderName)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                // The folder name itself is passed to deleteRulesByAccount. For example, a rule
                // pointing at "Old" when list has no folder with that apiName triggers the call
                // with "Old". This happens once per such rule, so two rules on the same missing
                // folder call it twice.
                EmailRepository.getInstance().deleteRulesByAccount(rule.mailActionFolderName);
            }
        }
    }

    /**
     * Uses an explicit iterator because matched emails are removed from emailTargets while it is
     * walked; removing inside a for-each loop would throw ConcurrentModificationException.
     */
    private static void applyRulesToList(List<Email> emailTargets, ApiCallback<List<Email>> callback, List<Rule> emailRules) {
        Iterator<Email> iterator = emailTargets.iterator();
        while (iterator.hasNext()) {
            boolean removed = false;
            Email email = iterator.next();
            // Only the first matching rule is applied
            for (Rule rule : emailRules) {
                if (matchesRule(email, rule)) {
                    AppLog.info("MaryK", "match Rule : " + rule.toString());
                    // The move starts with no callback, so its outcome does not affect the
                    // returned list.
                    moveEmailToFolder(email, rule.mailActionFolderName, null);
                    removed = true;
                    break;
                }
            }
            if (removed) {
                iterator.remove();
            }
        }
        callback.onSuccess(emailTargets);
    }

    /**
     * The server move always names the current account's inbox as the source folder, whatever the
     * email's folderName is. Each callback first runs the ApiCallback base behaviour and then
     * forwards to target when target is not null.
     */
    public static void moveEmailToFolder(
            Email email,
            final String targetFolder,
            ApiCallback<Email> target
    ) {
        AccountManager.getInstance().moveEmail(
                email,
                targetFolder,
                app.account.AccountManager.getCurrentAccount().getFolderNameInbox(),
                new ApiCallback<Email>() {
                    @Override
                    public void onSuccess(Email mail) {
                        AppLog.info("MaryK", "Success move : " + mail.fromAddress);
                        // On success, both the caller's email and the returned mail take
                        // targetFolder before the mail is saved, so the database and the caller
                        // agree.
                        email.folderName = mail.folderName = targetFolder;
                        EmailRepository.getInstance().updateEmail(mail);
                        if (target != null) {
                            target.onSuccess(mail);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        super.onFailure(errorMessage);
                        AppLog.info("MaryK", "Fail move : " + errorMessage);
                        if (target != null) {
                            target.onFailure(errorMessage);
                        }
                    }

                    @Override
                    public void onError(Email mail, String errorMessage) {
                        super.onError(mail, errorMessage);
                        AppLog.info("MaryK", "Fail move : " + mail.fromAddress + " with error : " + errorMessage);
                        if (target != null) {
                            target.onError(mail, errorMessage);
                        }
                    }

                    @Override
                    public void onComplete(Email mail, String moveFolderName) {
                        super.onComplete(mail, moveFolderName);
                        AppLog.info("MaryK", "Success move : " + mail.fromAddress + " to " + moveFolderName);
                        if (target != null) {
                            target.onComplete(mail, moveFolderName);
                        }
                    }
                });
    }
}
