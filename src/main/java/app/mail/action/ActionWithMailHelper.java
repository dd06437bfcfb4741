/*
 * Carries out the bulk actions chosen for a selection of emails: handleAction maps an integer code
 * to read, move, flag, spam, delete, snooze or unsnooze, and first copies the emails so an undo
 * can put them back. Read and flag toggle the emails locally, notify the listener and push the
 * flags. Move, delete, snooze and unsnooze change local data, notify the ActionListener and show
 * an undo snackbar: dismissing it commits the server call or the persisted snooze map, and undo
 * goes through moveEmailsWithSnack. Delete and spam ask for confirmation unless a Paper key is
 * present. The callbacks are static fields rebuilt on every action and shared with
 * MoveToFolderCallback and MoveToFolderSnackListener.
 */
package app.mail.action;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.account.AccountManager;
import app.account.EmailRepository;
import callback.ApiCallback;
import app.dialog.ConfirmDeleteDialog;
import app.dialog.ConfirmSpamDialog;
import app.mail.MailActions;
import app.util.AppLog;
import app.util.MailUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAction;
import com.obralix.email2018.data.entity.EmailDelete;
import com.obralix.email2018.ui.customview.SnackBarHelper;
import com.obralix.email2018.ui.dialog.PickTimeToSnoozeDialogFragment;
import com.obralix.email2018.ui.main.customview.FolderSelector;

import io.paperdb.Paper;

import java.util.HashMap;
import java.util.List;

public class ActionWithMailHelper {
    /**
     * Epoch milliseconds of the last handleAction call, stored even when that call is rejected; it
     * starts at zero, so the first call always passes.
     */
    private static long lastActionTime;

    /**
     * All six are replaced by initCallbacks on each handleAction and are null before the first
     * one; moveCallback and deleteCallback also reach the move snack classes through the getters
     * at the end.
     */
    private static ApiCallback<List<Email>> emptyCallback;
    private static ApiCallback<List<Email>> updateCallback;
    private static ApiCallback<List<Email>> restoreCallback;
    private static ApiCallback<List<Email>> deleteCallback;
    private static ApiCallback<List<Email>> snoozeCallback;
    private static ApiCallback<List<Email>> moveCallback;

    public static void handleAction(Context context, FragmentManager fragmentManager, View parentView,
                                    int action, List<Email> emails, ActionListener listener) {
        if (isDoubleAction()) return;
        AppLog.log("ActionWithMailHelper onAction", action);
        initCallbacks();
        // The copy is taken before any case mutates the emails, so the undo paths can save back
        // the state the user saw.
        List<Email> oldEmails = MailUtils.copyEmails(emails);
        // action codes as sent by MainActionModeCallback
        switch (action) {
            // For read and flag the listener gets the toggled emails before the server update is
            // sent, so the list reflects the change at once.
            case 1: // read
                MailUtils.toggleUnread(emails);
                listener.onActionDone(emails);
                MailActions.updateEmailFlags(emails, emptyCallback, updateCallback);
                break;
            case 2: // move
                selectFolderToMove(fragmentManager, parentView, emails, oldEmails, listener);
                break;
            case 3: // flag
                MailUtils.toggleFlagged(emails);
                listener.onActionDone(emails);
                MailActions.updateEmailFlags(emails, emptyCallback, updateCallback);
                break;
            case 4: // spam / not spam
                confirmSpam(context, fragmentManager, emails, listener);
                break;
            case 5: // delete
                confirmDelete(fragmentManager, parentView, emails, oldEmails, listener);
                break;
            case 6: // snooze
                showSnoozeDialog(fragmentManager, parentView, emails, oldEmails, listener);
                break;
            case 7: // unsnooze
                moveSnoozedToInbox(AccountManager.getCurrentAccount(), parentView, emails, oldEmails, listener);
                break;
            default:
                break;
        }
    }

    /**
     * Fresh instances on every call. emptyCallback ignores both outcomes; the other five pass
     * errors to the ApiCallback base onError and ignore success, so server results change nothing
     * here beyond what that base method does.
     */
    private static void initCallbacks() {
        emptyCallback = new ApiCallback<List<Email>>() {
            @Override
            public void onError(List<Email> responseModel, String msg) {

            }

            @Override
            public void onSuccess(List<Email> responseModel) {

            }
        };

        updateCallback = new ApiCallback<List<Email>>() {
            @Override
            public void onError(List<Email> responseModel, String msg) {
                super.onError(responseModel, msg);
            }

            @Override
            public void onSuccess(List<Email> responseModel) {

            }
        };
        restoreCallback = new ApiCallback<List<Email>>() {
            @Override
            public void onError(List<Email> responseModel, String msg) {
                super.onError(responseModel, msg);
            }

            @Override
            public void onSuccess(List<Email> responseModel) {

            }
        };
        deleteCallback = new ApiCallback<List<Email>>() {
            @Override
            public void onError(List<Email> responseModel, String msg) {
                super.onError(responseModel, msg);
            }

            @Override
            public void onSuccess(List<Email> responseModel) {

            }
        };
        snoozeCallback = new ApiCallback<List<Email>>() {
            @Override
            public void onError(List<Email> responseModel, String msg) {
                super.onError(responseModel, msg);
            }

            @Override
            public void onSuccess(List<Email> responseModel) {

            }
        };
        moveCallback = new ApiCallback<List<Email>>() {
            @Override
            public void onError(List<Email> responseModel, String msg) {
                super.onError(responseModel, msg);
            }

            @Override
            public void onSuccess(List<Email> responseModel) {

            }
        };
    }

    /**
     * True when under 500 ms have passed since the previous call. Because the time is stored on
     * every call, a burst keeps being rejected: calls at 0, 400 and 800 ms reject the second (400
     * < 500) and the third (800 - 400 = 400); a call at 1400 ms passes.
     */
    private static boolean isDoubleAction() {
        boolean result = false;
        long d = System.currentTimeMillis();
        if (d - lastActionTime < 500) {
            result = true;
        }
        lastActionTime = d;
        return result;
    }

    /**
     * Empty selections open nothing; the snooze only starts once the dialog reports a time.
     */
    private static void showSnoozeDialog(FragmentManager fragmentManager, View parentView, List<Email> emails,
                                         List<Email> oldEmails, ActionListener listener) {
        if (emails.size() == 0) return;
        PickTimeToSnoozeDialogFragment dialog = new PickTimeToSnoozeDialogFragment();
        dialog.setOnTimeSelectedListener(snoozedTime -> snoozeEmails(emails, parentView, oldEmails, listener, snoozedTime));
        dialog.show(fragmentManager, "");
    }


    /**
     * Each email is stamped with the chosen time before the local move.
     */
    private static void snoozeEmails(List<Email> emails, View parentView, List<Email> oldEmails, ActionListener listener, long snoozedTime) {
        for (Email mail : emails) {
            mail.snoozedTime = snoozedTime;
        }
        showSnoozedSnack(parentView, emails, oldEmails, listener, snoozedTime);
    }

    /**
     * The local move to the folder named "snoozed" gets no callback, so no MoveToFolderCallback
     * snack appears and no server move is sent from here; this method shows its own undo snack
     * instead.
     */
    private static void showSnoozedSnack(View parentView, List<Email> emails, List<Email> oldEmails, ActionListener listener,
                                         long snoozedTime) {
        MailActions.moveEmailsToFolder(emails, "snoozed", null);
        listener.onActionDone(emails);
        SnackBarHelper.showWithUndo(parentView,
                BaseApplication.getInstance().getString(R.string.snack_message_email_has_been_moved_to) + " " + BaseApplication.getInstance().getString(R.string.snoozed),
                new SnackBarHelper.SnackBarCallback() {
                    @Override
                    public void onDismiss() {
                        // Merges into the persisted map from email id to snooze time, read with an
                        // empty map as default; an id already present takes the new time. Nothing
                        // is written if the user undoes.
                        HashMap<String, Long> map = Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap<>());
                        for (Email email : emails)
                            map.put(email.emailId, snoozedTime);

                        AppLog.log("ActionWithMailHelper", "onDismiss : snoozed email", emails.size(), map.size());
                        Paper.book().write("KEY_MAP_SNOOZED_EMAIL_IDS", map);
                    }

                    @Override
                    public void onAction() {
                        // Undo passes null move records, so moveEmailsWithSnack skips deleting
                        // move actions.
                        moveWithSnack(emails, null, "snoozed", oldEmails, listener);
                    }
                });
    }

    /**
     * Moves the emails to the current account's inbox and notifies the listener at once; the map
     * entries and snoozedTime are cleared only on dismiss, after which the listener is notified a
     * second time.
     */
    private static void moveSnoozedToInbox(Account account, View parentView, List<Email> emails, List<Email> oldEmails, ActionListener listener) {
        MailActions.moveEmailsToFolder(emails, account.getFolderNameInbox(), null);
        listener.onActionDone(emails);
        SnackBarHelper.showWithUndo(parentView,
                BaseApplication.getInstance().getString(R.string.snack_message_email_has_been_moved_to) + " " + account.getFolderNameInbox(),
                new SnackBarHelper.SnackBarCallback() {
                    @Override
                    public void onDismiss() {
                        HashMap<String, Long> map = Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap<>());
                        for (Email email : emails) {
                            map.remove(email.emailId);
                            email.snoozedTime = 0L;
                        }
                        Paper.book().write("KEY_MAP_SNOOZED_EMAIL_IDS", map);
                        listener.onActionDone(emails);
                    }

                    @Override
                    public void onAction() {
                        moveWithSnack(emails, null, account.getFolderNameInbox(), oldEmails, listener);
                    }
                });
    }

    /**
     * Only the presence of the key is checked, not its value. If showing the dialog throws, the
     * stack trace is printed and nothing is deleted.
     */
    private static void confirmDelete(FragmentManager fragmentManager, View view, List<Email> emails, List<Email> oldEmails, ActionListener listener) {
        if (emails.size() == 0) return;
        if (Paper.book().contains("KEY_DONT_ASK_CONFIRM_DELETE")) {
            deleteEmails(view, emails, oldEmails, listener);

        } else {
            ConfirmDeleteDialog dialog = ConfirmDeleteDialog.newInstance(emails.size());
            dialog.setOnConfirmListener(
                    () -> deleteAfterConfirm(view, emails, oldEmails, listener));
            try {
                dialog.show(fragmentManager, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void confirmSpam(Context context, FragmentManager fragmentManager, List<Email> emails, ActionListener listener) {
        if (emails.size() == 0) return;
        // The first email's folder type decides the direction for the whole selection.
        int folderTypeId = emails.get(0).getFolderType();
        if (Paper.book().contains("KEY_DONT_ASK_CONFIRM_SPAM")) {
            markSpam(context, emails, listener, folderTypeId);
        } else {

            ConfirmSpamDialog dialog = ConfirmSpamDialog.newInstance(folderTypeId);
            dialog.setOnConfirmListener(
                    () -> markSpamAfterConfirm(context, emails, listener, folderTypeId));
            dialog.show(fragmentManager, "");
        }
    }

    /**
     * Type 3 means the emails are already in spam, so they go back to the inbox; any other type
     * sends them to spam.
     */
    private static void markSpam(Context context, List<Email> emails, ActionListener listener, int folderTypeId) {
        // 3: spam folder
        if (folderTypeId != 3) {
            moveToSpam(context, emails, listener);
        } else {
            restoreFromSpam(context, emails, listener);
        }
    }

    /**
     * Types 5 and 6 are deleted outright; any other type becomes a move to the account's trash
     * folder, whose undo snack comes from MoveToFolderCallback.
     */
    private static void deleteEmails(View view, List<Email> emails, List<Email> oldEmails, ActionListener listener) {
        Account account = AccountManager.getCurrentAccount();
        int folderTypeId = emails.get(0).getFolderType();
        // emails in these folder types are deleted instead of moved to trash
        if (folderTypeId == 5 || folderTypeId == 6) {
            deleteEmailsPermanently(view, emails, oldEmails, listener);
        } else {
            moveToFolder(view, account.getFolderNameTrash(), emails, oldEmails, listener);
        }
    }

    /**
     * MoveToFolderCallback keeps the target folder and the pre-action copies for the undo snack
     * and the later server move.
     */
    private static void moveToFolder(View view, String toFolder, List<Email> emails, List<Email> oldEmails, ActionListener listener) {
        MailActions.moveEmailsToFolder(emails, toFolder, new MoveToFolderCallback(listener, emails, toFolder, view, oldEmails));
    }

    /**
     * The selector starts from the first email's folder, and the move runs only after the user
     * picks a target.
     */
    private static void selectFolderToMove(FragmentManager fragmentManager, View parentView, List<Email> emails, List<Email> oldEmails, ActionListener listener) {
        if (emails.size() == 0) return;
        FolderSelector folderSelector = FolderSelector.newInstance(emails.get(0).folderName);
        folderSelector.setListener(folderTo -> {
            int fromFolderTypeId = emails.get(0).getFolderType();
            // moving out of the spam folder
            if (fromFolderTypeId == 3) {
                // This runs before the move, so removeBlackContacts gets the senders while the
                // emails are still in spam.
                clearSpamFlag(emails);
            }
            moveToSelectedFolder(parentView, folderTo, emails, oldEmails, listener);
        });
        folderSelector.show(fragmentManager, null);
    }

    /**
     * Public; converts the emails with MailUtils.toBlackContacts and removes those entries through
     * MailActions.
     */
    public static void clearSpamFlag(List<Email> emails) {
        MailActions.removeBlackContacts(MailUtils.toBlackContacts(emails));
    }

    /**
     * The listener and snack only follow a successful local delete. Undo drops the delete records
     * and saves the pre-action copies; dismiss sends the delete to the server except for folder
     * type 6, whose emails are only removed locally. If showing the snack throws
     * IllegalArgumentException, the server delete runs at once under the same type 6 rule, with no
     * undo.
     */
    private static void deleteEmailsPermanently(View parentView, List<Email> emails, List<Email> oldEmails, ActionListener listener) {
        EmailRepository.getInstance().deleteEmailsAsync(emails, new ApiCallback<List<EmailDelete>>() {
            @Override
            public void onSuccess(List<EmailDelete> deletedEmails) {
                listener.onActionDone(emails);
                try {
                    SnackBarHelper.showWithUndo(parentView, BaseApplication.getInstance().getString(R.string.msg_deleted), new SnackBarHelper.SnackBarCallback() {
                        @Override
                        public void onAction() {
                            AppLog.d("JaneDoe", "SNACK deleteEmails onUndo : ");
                            try {
                                // Pairs by index, relying on oldEmails keeping the order of
                                // emails, so the restored copies carry the current bodies.
                                for (int i = 0; i < emails.size(); i++) {
                                    oldEmails.get(i).body = emails.get(i).body;
                                }
                            } catch (Exception e) {
                                // the lists may differ in size; keep what was copied
                            }

                            EmailRepository.getInstance().removeDeletedEmails(deletedEmails);
                            EmailRepository.getInstance().saveEmailsAsync(oldEmails);
                        }

                        @Override
                        public void onDismiss() {
                            if (emails.get(0).getFolderType() != 6) {
                                app.email.presenter.AccountManager.getInstance().deleteEmailsOnServer(emails, deletedEmails, deleteCallback);
                            }
                        }
                    });
                } catch (IllegalArgumentException e) {
                    if (emails.get(0).getFolderType() != 6) {
                        app.email.presenter.AccountManager.getInstance().deleteEmailsOnServer(emails, deletedEmails, deleteCallback);
                    }
                }
            }
        });
    }

    /**
     * After a successful local move to the inbox, clears the senders' black contacts, notifies the
     * listener and sends the move to the server straight away, with no undo snack. A failed local
     * move is ignored and the listener is not notified.
     */
    private static void restoreFromSpam(Context context, List<Email> emails, ActionListener listener) {
        MailActions.moveEmailsToFolder(emails, AccountManager.getCurrentAccount().getFolderNameInbox(), new ApiCallback<List<EmailAction>>() {
            @Override
            public void onSuccess(List<EmailAction> movedEmails) {
                MailActions.removeBlackContacts(MailUtils.toBlackContacts(emails));
                listener.onActionDone(emails);
                app.email.presenter.AccountManager.getInstance().moveEmailsOnServer(emails, movedEmails, AccountManager.getCurrentAccount().getFolderNameInbox(),
                        emails.get(0).folderName, moveCallback);
            }

            @Override
            public void onError(List<EmailAction> movedEmails, String msg) {

            }
        });
    }

    private static void moveToSpam(Context context, List<Email> emails, ActionListener listener) {
        // This mirrors restoreFromSpam with the spam folder as target, and it saves the contacts
        // instead of removing them.
        MailActions.moveEmailsToFolder(emails, AccountManager.getCurrentAccount().getFolderNameSpam(), new ApiCallback<List<EmailAction>>() {
            @Override
            public void onSuccess(List<EmailAction> movedEmails) {
                // Contacts are saved only after the local move succeeds.
                MailActions.saveBlackContacts(MailUtils.toBlackContacts(emails));
                listener.onActionDone(emails);
                app.email.presenter.AccountManager.getInstance().moveEmailsOnServer(emails, movedEmails, AccountManager.getCurrentAccount().getFolderNameSpam(),
                        emails.get(0).folderName,
                        moveCallback);
            }

            @Override
            public void onError(List<EmailAction> movedEmails, String msg) {

            }
        });
    }

    private static void markSpamAfterConfirm(Context context, List<Email> emails, ActionListener listener, int folderTypeId) {
        markSpam(context, emails, listener, folderTypeId);
    }

    private static void deleteAfterConfirm(View view, List<Email> emails, List<Email> oldEmails, ActionListener listener) {
        deleteEmails(view, emails, oldEmails, listener);
    }

    public static void dismissSnack() {
        SnackBarHelper.dismissCurrent();
    }

    /**
     * onActionDone can run more than once for one action, as unsnooze calls it again on dismiss;
     * onComplete is only called by finishMove after an undo and does nothing unless overridden.
     */
    public abstract static class ActionListener {
        public abstract void onActionDone(List<Email> emails);

        public void onComplete() {

        }
    }

    static void moveToSelectedFolder(View parentView, String folderNameTo, List<Email> emails, List<Email> oldEmails, ActionListener listener) {
        moveToFolder(parentView, folderNameTo, emails, oldEmails, listener);
    }

    /**
     * Package-private so MoveToFolderSnackListener runs the same undo as the snooze and unsnooze
     * snacks.
     */
    static void moveWithSnack(List<Email> emails, List<EmailAction> movedEmails, String folderNameTo, List<Email> oldEmails, ActionListener listener) {
        moveEmailsWithSnack(emails, movedEmails, folderNameTo, oldEmails, listener);
    }

    /**
     * Undo for moves: copies current bodies into the pre-action copies, sets folderNameTo on the
     * given emails, deletes any move records, then hands the emails to
     * syncDeleteOfflineEmailsAsync; only when that reports back are the copies saved, so they are
     * written after that step.
     */
    private static void moveEmailsWithSnack(List<Email> emails, List<EmailAction> movedEmails, String folderNameTo, List<Email> oldEmails, ActionListener listener) {

        try {

            for (int i = 0; i < emails.size(); i++) {
                oldEmails.get(i).body = emails.get(i).body;
            }
        } catch (Exception e) {
            // the lists may differ in size; keep what was copied
        }

        for (Email email : emails) {
            email.folderName = folderNameTo;
        }

        if (movedEmails != null)
            EmailRepository.getInstance().deleteEmailMoveActionsAsync(movedEmails, ActionWithMailHelper::doNothing);

        EmailRepository.getInstance().syncDeleteOfflineEmailsAsync(
                emails, o -> finishMove(oldEmails, listener, o));
    }


    private static void doNothing(List o) {

    }

    /**
     * Ignores the result o; saves the pre-action copies, then signals the listener.
     */
    private static void finishMove(List<Email> oldEmails, ActionListener listener, List o) {
        EmailRepository.getInstance().saveEmailsAsync(oldEmails);
        listener.onComplete();
    }

    /**
     * Returns the instance from the latest initCallbacks run, or null if handleAction has not run
     * yet; getDeleteCallback works the same way.
     */
    static ApiCallback getMoveCallback() {
        return moveCallback;
    }

    static ApiCallback getDeleteCallback() {
        return deleteCallback;
    }
}
