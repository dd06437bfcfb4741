/*
 * Before each test, a GreenMail-backed LocalMailServer is started with Ann's account and a
 * Projects mailbox, and its setting is published through the "local.mail.server" property. The
 * database and Paper book are emptied, and a themed AppCompatActivity is built. A test puts mail
 * on the server, calls listInbox to sign in and store the inbox page, then taps an action with act
 * and drives any dialog, folder selector or snackbar through its views. Results arrive on other
 * threads, so checks go through until, which idles the main looper while it polls. listInbox must
 * run before act, because it sets the account the helper works on.
 */
package app.mail.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.account.AccountManager;
import app.dialog.ConfirmDeleteDialog;
import app.dialog.ConfirmSpamDialog;
import app.util.MailUtils;
import callback.ApiCallback;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailFolder;
import com.obralix.email2018.data.local.EmailDatabase;
import com.obralix.email2018.ui.customview.SnackBarHelper;
import com.obralix.email2018.ui.dialog.PickTimeToSnoozeDialogFragment;
import com.obralix.email2018.ui.main.customview.FolderSelector;

import io.paperdb.Paper;

import jakarta.mail.Flags;

import mailserver.LocalMailServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The actions on listed mails as the list starts them (ActionWithMailHelper.handleAction on
 * copies of the rows), on mail put on the local mail server: the local rows, the dialogs, the
 * undo snackbar, and the server's state once the snackbar goes.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionWithMailHelperTest {

    private static final String ANN = "ann@mail.test";
    private static final String BOB = "bob@mail.test";

    private LocalMailServer server;
    private AppCompatActivity activity;
    private View parent;
    private Account account;

    @Before
    public void setUp() throws Exception {
        server = LocalMailServer.start(0, 0);
        server.addUser(ANN, "secret");
        // Projects exists only so the move tests have a folder that pick can find among the
        // selector's buttons.
        server.greenMail().getManagers().getImapHostManager().createMailbox(user(), "Projects");
        // tearDown clears the property again, so each test's server setting replaces the last one.
        System.setProperty("local.mail.server", server.setting());
        db(() -> {
            EmailDatabase.getInstance().clearAllTables();
            return null;
        });
        // Destroying the book drops keys such as KEY_DONT_ASK_CONFIRM_DELETE and
        // KEY_MAP_SNOOZED_EMAIL_IDS that an earlier test may have written.
        Paper.book().destroy();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() creates the activity, so dialogs and the snackbar
        // inflate against the app's theme.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    @After
    public void tearDown() {
        // The open snackbar is dismissed and the looper idled before the store is closed and the
        // server stops, so its dismissal work runs while the server is still up.
        SnackBarHelper.dismissCurrent();
        idle();
        app.email.presenter.AccountManager.getInstance().closeStore();
        server.stop();
        System.clearProperty("local.mail.server");
    }

    private GreenMailUser user() {
        return server.greenMail().getUserManager().getUserByEmail(ANN);
    }

    /**
     * Runs the work on a new single thread and blocks on the Future; a failure comes back wrapped
     * in an ExecutionException.
     */
    private static <T> T db(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Runs the tasks queued on the main looper, where callbacks, dialogs and snackbars post their
     * work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls at most 1000 times with 20 ms sleeps, so roughly 20 s plus idling time. The final
     * check lets a success on the last round pass, and it fails with "not in time" otherwise.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("not in time", condition.call());
    }

    private List<StoredMessage> onServer(String folder) {
        // Only non-deleted messages count, so a message marked deleted but still in the folder is
        // left out of the sizes the tests compare.
        return server.greenMail().getManagers().getImapHostManager().getFolder(user(), folder).getNonDeletedMessages();
    }

    private static Email row(Email email, String folder) throws Exception {
        // A null result means the mail has no row in that folder; tests use this to see where a
        // move left it.
        return db(() -> EmailDatabase.getInstance().emailDao().getEmailById(email.emailId, folder));
    }

    /** Signs in, loads the inbox page and stores it, as the list does. */
    private List<Email> listInbox() throws Exception {
        Result<Account> signedIn = new Result<>();
        // Sign-in and the page load both report through Result callbacks from other threads, so
        // each is followed by until.
        app.email.presenter.AccountManager.getInstance().signIn(ANN, "secret", 4, signedIn);
        until(() -> signedIn.value != null);
        account = signedIn.value;
        // The helper acts on the current account, so it must be set before any act call.
        AccountManager.setCurrentAccount(account);
        Result<List<Email>> page = new Result<>();
        app.email.presenter.AccountManager.getInstance().loadEmails("INBOX", 0, 14, account, page);
        until(() -> page.value != null);
        // The page is stored because the helper and row() both work on database rows, not on the
        // server.
        db(() -> EmailDatabase.getInstance().emailDao().insertEmails(page.value));
        return page.value;
    }

    /** One tap on an action; taps closer than 500 ms apart are dropped by the helper. */
    private void act(int action, List<Email> emails) throws InterruptedException {
        // Waiting 510 ms keeps each act call outside the helper's 500 ms drop window, so
        // back-to-back calls in one test are all handled.
        Thread.sleep(510);
        ActionWithMailHelper.handleAction(activity, activity.getSupportFragmentManager(), parent(), action,
                MailUtils.copyEmails(emails), new ActionWithMailHelper.ActionListener() {
                    @Override
                    public void onActionDone(List<Email> emails) {
                    }
                });
        idle();
    }

    private View parent() {
        // The activity's content view is the parent handed to every action.
        if (parent == null) parent = activity.findViewById(android.R.id.content);
        return parent;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (T) fragment;
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Sets the "don't ask again" box as given, then presses the positive button.
     */
    private void confirm(DialogFragment dialog, boolean dontAskAgain) {
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((CheckBox) alert.findViewById(R.id.cb_dont_ask_again)).setChecked(dontAskAgain);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pick(FolderSelector selector, String folder) {
        ViewGroup list = selector.getView().findViewById(R.id.llAdd);
        // Each offered folder is a child of llAdd tagged with its EmailFolder; the one whose
        // apiName matches is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i);
            if (button.getTag() instanceof EmailFolder
                    && folder.equals(((EmailFolder) button.getTag()).apiName)) {
                button.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(folder + " not offered");
    }

    private View snackbarUndo() throws Exception {
        // The snackbar is counted as shown once Material's snackbar_action view exists in the
        // activity.
        until(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        return activity.findViewById(com.google.android.material.R.id.snackbar_action);
    }

    private void undo() throws Exception {
        snackbarUndo().performClick();
        idle();
    }

    /** The snackbar times out or gives way to the next one (SnackBarHelper.dismissCurrent). */
    private void snackbarGoes() throws Exception {
        // Waiting for the snackbar first makes sure dismissCurrent ends it rather than running
        // before it is shown.
        snackbarUndo();
        SnackBarHelper.dismissCurrent();
        idle();
    }

    @Test
    public void readAndFlagSeveralMails() throws Exception {
        server.addMail(ANN, BOB, "One", "a", null);
        server.addMail(ANN, BOB, "Two", "b", null);
        List<Email> emails = listInbox();

        // After code 1 the test expects the second mail's row to be read.
        act(1, emails);
        until(() -> !row(emails.get(1), "INBOX").isUnRead);
        // Code 3 gets fresh rows from the database, so it sees the state left by the first action.
        act(3, List.of(row(emails.get(0), "INBOX"), row(emails.get(1), "INBOX")));

        until(() -> onServer("INBOX").stream().allMatch(m -> m.getFlags().contains(Flags.Flag.SEEN)
                && m.getFlags().contains(Flags.Flag.FLAGGED)));
        until(() -> !row(emails.get(1), "INBOX").isUnRead && row(emails.get(1), "INBOX").isFlagged);
        // The first mail was read by the same code-1 tap, since both were selected.
        assertFalse(row(emails.get(0), "INBOX").isUnRead);
    }

    @Test
    public void moveReachesTheServerWhenTheSnackbarGoes() throws Exception {
        server.addMail(ANN, BOB, "Plans", "a", null);
        Email email = listInbox().get(0);

        act(2, List.of(email));
        pick(shown(FolderSelector.class), "Projects");
        // The local row moves to Projects at once, but the server's INBOX keeps the mail while the
        // snackbar is up.
        until(() -> row(email, "Projects") != null);
        assertNull(row(email, "INBOX"));
        assertEquals(1, onServer("INBOX").size());

        snackbarGoes();
        until(() -> onServer("Projects").size() == 1);
        assertEquals(0, onServer("INBOX").size());
        // Once the server has the move, no email actions remain stored for Ann.
        until(() -> db(() -> EmailDatabase.getInstance().emailActionDao().getEmailActionsByAccount(ANN)).isEmpty());
    }

    @Test
    public void undoOfAMoveKeepsTheMailWhereItWas() throws Exception {
        server.addMail(ANN, BOB, "Plans", "a", null);
        Email email = listInbox().get(0);

        act(2, List.of(email));
        pick(shown(FolderSelector.class), "Projects");
        until(() -> row(email, "Projects") != null);
        // Undo comes before the snackbar goes, so the server is never changed and both folders
        // keep their counts.
        undo();

        until(() -> row(email, "INBOX") != null && row(email, "Projects") == null);
        until(() -> db(() -> EmailDatabase.getInstance().emailActionDao().getEmailActionsByAccount(ANN)).isEmpty());
        assertEquals(1, onServer("INBOX").size());
        assertEquals(0, onServer("Projects").size());
    }

    @Test
    public void spamBlocksTheSenderAndNotSpamUnblocksIt() throws Exception {
        server.addMail(ANN, BOB, "Offer", "a", null);
        Email email = listInbox().get(0);

        act(4, List.of(email));
        // Confirming with "don't ask again" checked moves the mail to Junk on the server and adds
        // one BlackContact for Ann.
        confirm(shown(ConfirmSpamDialog.class), true);
        until(() -> onServer("Junk").size() == 1);
        assertTrue(row(email, "Junk") != null);
        assertEquals(1, db(() -> EmailDatabase.getInstance().blackContactDao().getBlackContactsByAccount(ANN)).size());

        // the sender's next mail goes to spam when the inbox is fetched
        Thread.sleep(1100);
        server.addMail(ANN, BOB, "Another offer", "b", null);
        Result<List<Email>> inbox = new Result<>();
        // loadInboxEmails, unlike loadEmails, runs the inbox through the filters: the blocked
        // sender's new mail is missing from the result and lands in Junk on the server, bringing
        // it to 2.
        app.email.presenter.AccountManager.getInstance().loadInboxEmails("INBOX", 0, 14, account, inbox);
        until(() -> inbox.value != null);
        assertTrue(inbox.value.isEmpty());
        until(() -> onServer("Junk").size() == 2);

        // "not spam", without the dialog now
        Email spam = row(email, "Junk");
        // Code 4 on the Junk row reverses the spam action: the row returns to INBOX and the block
        // list empties.
        act(4, List.of(spam));
        until(() -> row(email, "INBOX") != null);
        until(() -> db(() -> EmailDatabase.getInstance().blackContactDao().getBlackContactsByAccount(ANN)).isEmpty());
        until(() -> onServer("INBOX").size() == 1);
    }

    @Test
    public void deleteGoesToTrashAndUndoBringsItBack() throws Exception {
        server.addMail(ANN, BOB, "Old", "a", null);
        Email email = listInbox().get(0);

        act(5, List.of(email));
        // The first delete is confirmed with the box unchecked and then undone, so the server
        // keeps the mail in INBOX.
        confirm(shown(ConfirmDeleteDialog.class), false);
        until(() -> row(email, "Trash") != null);
        undo();

        until(() -> row(email, "INBOX") != null && row(email, "Trash") == null);
        assertEquals(1, onServer("INBOX").size());

        act(5, List.of(email));
        // The second delete is confirmed and the snackbar goes, which moves the mail to the
        // server's Trash.
        confirm(shown(ConfirmDeleteDialog.class), true);
        until(() -> row(email, "Trash") != null);
        snackbarGoes();
        until(() -> onServer("Trash").size() == 1);
        assertEquals(0, onServer("INBOX").size());
    }

    @Test
    public void deleteFromTrashIsForGood() throws Exception {
        server.addMail(ANN, BOB, "Old", "a", null);
        Email email = listInbox().get(0);
        // Writing the key directly stands for an earlier "don't ask again", so no
        // ConfirmDeleteDialog is confirmed afterwards.
        Paper.book().write("KEY_DONT_ASK_CONFIRM_DELETE", true);
        act(5, List.of(email));
        until(() -> row(email, "Trash") != null);
        snackbarGoes();
        until(() -> onServer("Trash").size() == 1);

        Result<List<Email>> trash = new Result<>();
        app.email.presenter.AccountManager.getInstance().loadEmails("Trash", 0, 14, account, trash);
        until(() -> trash.value != null);
        // The Trash page is stored so that the next delete acts on rows that are already in Trash.
        db(() -> EmailDatabase.getInstance().emailDao().insertEmails(trash.value));
        act(5, trash.value);
        // Deleting from Trash removes the row outright, while the server keeps the message until
        // the snackbar goes.
        until(() -> row(trash.value.get(0), "Trash") == null);
        assertEquals(1, onServer("Trash").size());
        snackbarGoes();
        until(() -> onServer("Trash").isEmpty());
    }

    @Test
    public void snoozeAndUnsnooze() throws Exception {
        server.addMail(ANN, BOB, "Later", "a", null);
        Email email = listInbox().get(0);

        // Code 6 opens the snooze picker; choosing "tomorrow" moves the row to a "snoozed" folder
        // with a snoozedTime in the future.
        act(6, List.of(email));
        PickTimeToSnoozeDialogFragment picker = shown(PickTimeToSnoozeDialogFragment.class);
        picker.getView().findViewById(R.id.item_snooze_tomorrow).performClick();
        idle();
        until(() -> row(email, "snoozed") != null);
        assertTrue(row(email, "snoozed").snoozedTime > System.currentTimeMillis());
        assertNull(row(email, "INBOX"));
        snackbarGoes();
        HashMap<String, Long> snoozed = Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS");
        // After the snackbar goes, the Paper map holds that same time, keyed by the mail's id.
        assertEquals(row(email, "snoozed").snoozedTime, (long) snoozed.get(email.emailId));

        // Code 7 on the snoozed row brings it back to INBOX and empties the map once the snackbar
        // goes.
        act(7, List.of(row(email, "snoozed")));
        until(() -> row(email, "INBOX") != null && row(email, "snoozed") == null);
        snackbarGoes();
        assertTrue(Paper.book().<HashMap<String, Long>>read("KEY_MAP_SNOOZED_EMAIL_IDS").isEmpty());

        // back in the inbox: the inbox page through the folder filters lists it again
        Result<List<Email>> inbox = new Result<>();
        app.email.presenter.AccountManager.getInstance().loadInboxEmails("INBOX", 0, 14, account, inbox);
        until(() -> inbox.value != null);
        assertEquals(1, inbox.value.size());
        // The server's INBOX still holds that one mail.
        assertEquals(1, onServer("INBOX").size());
    }

    /**
     * Keeps the last value passed to either callback, since the loads used here may report through
     * either; it stays null until then, which is what the until checks wait on.
     */
    static class Result<T> extends ApiCallback<T> {
        T value;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onSuccessWithFolder(T result, String folderName) {
            value = result;
        }
    }
}
