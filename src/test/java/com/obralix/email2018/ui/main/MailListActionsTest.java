/*
 * Drives the list actions of the main screen end to end under Robolectric, on mail put for ann on
 * a fresh local mail server. Each test signs in, starts the launcher activity and then the
 * MainActivity it starts, and acts through rows, dialogs, the drawer and the action-mode menu as a
 * user would. Results are checked twice: in the server's IMAP folders through onServer, and in the
 * list's adapter. waitFor polls each check while idling the main looper, because syncs run in the
 * background and post their results there. The busy counter lets startWithMail hold off until
 * start-up work has ended, and every activity built goes into screens so tearDown can destroy it.
 */
package com.obralix.email2018.ui.main;

import static app.account.DbTestSupport.busy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager;
import app.account.DbTestSupport;
import app.account.EmailRepository;
import app.dialog.ConfirmDeleteDialog;
import app.ui.folder.InboxFragment;
import app.ui.folder.ScheduledFragment;
import callback.ApiCallback;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.ui.customview.SnackBarHelper;
import com.obralix.email2018.ui.dialog.PickTimeToSnoozeDialogFragment;

import io.paperdb.Paper;
import io.reactivex.plugins.RxJavaPlugins;

import jakarta.mail.Flags;

import mailserver.LocalMailServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * The mail actions from the list as a user reaches them on the main screen: a row's swipe buttons
 * and the action mode of a selection, on mail put on the local mail server.
 */
@RunWith(RobolectricTestRunner.class)
public class MailListActionsTest {

    /**
     * The one mailbox every test uses: the server user, the recipient of each added mail and the
     * account signed in.
     */
    private static final String ANN = "ann@mail.test";

    /**
     * Started afresh in each setUp and stopped in tearDown, so no mail carries over between tests.
     */
    private LocalMailServer server;
    private GreenMailUser ann;
    /**
     * Every activity controller startWithMail builds, splash included, in the order built.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void countBackgroundWork() {
        // Installed once for the whole class, so the busy counter sees background work from every
        // test.
        DbTestSupport.countBackgroundWork();
    }

    @AfterClass
    public static void stopCounting() {
        // Removes the RxJava schedule hook once the class is done, so later test classes schedule
        // unwrapped.
        RxJavaPlugins.setScheduleHandler(null);
    }

    @Before
    public void setUp() throws Exception {
        // Starts this test's count of pending background work at zero.
        busy.set(0);
        // Room refuses clearAllTables on the main thread, so it runs on a separate thread; get()
        // blocks until the tables are empty.
        Executors.newSingleThreadExecutor().submit(() -> EmailRepository.getInstance().database.clearAllTables()).get();
        Paper.book().destroy();
        server = LocalMailServer.start(0, 0);
        ann = server.addUser(ANN, "secret");
        // Published for the length of the test; tearDown clears it again.
        System.setProperty("local.mail.server", server.setting());
    }

    @After
    public void tearDown() {
        // Dismissed before the screens go, and the following idle runs whatever that dismissal
        // posts to the main looper.
        SnackBarHelper.dismissCurrent();
        shadowOf(Looper.getMainLooper()).idle();
        // A screen left open would go on syncing into the next test.
        for (ActivityController<?> screen : screens) {
            // Lifecycle order matters: pause, then stop, then destroy, as Android would end a
            // visible activity.
            screen.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("local.mail.server");
    }

    /**
     * Gives up after 60 s; the check runs before each idle, and the final assertTrue fails with
     * "timed out" if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The 50 ms sleep lets background threads progress between idles.
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private List<StoredMessage> onServer(String folder) {
        // Reads ann's folder straight from GreenMail's IMAP store, leaving out messages marked
        // deleted. Assertions therefore do not depend on the app's own copy of the mail.
        return server.greenMail().getManagers().getImapHostManager().getFolder(ann, folder).getNonDeletedMessages();
    }

    /** Signed in, the app started from its launcher, the inbox listed. */
    private MainActivity startWithMail(int count) throws Exception {
        // Set from the sign-in callback on another thread, so an atomic flag carries it back to
        // waitFor.
        AtomicBoolean signedIn = new AtomicBoolean();
        Account account = new Account(ANN);
        account.setPassword("secret");
        account.setAccountType(4);
        AccountManager.signIn(account, new ApiCallback<Account>() {
            @Override
            public void onSuccess(Account result) {
                AccountManager.setCurrentAccount(result);
                signedIn.set(true);
            }
        });
        waitFor(signedIn::get);
        // The launch intent comes from the manifest, so the test starts whichever activity the
        // launcher would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<? extends Activity> splashScreen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup();
        screens.add(splashScreen);
        Activity splash = splashScreen.get();
        shadowOf(splash).getNextStartedActivityForResult();
        // MainActivity is built from the exact intent the splash started, so whatever it carries
        // reaches the main screen as in a real launch.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup();
        screens.add(mainScreen);
        MainActivity activity = mainScreen.get();
        // Passes once the folder fragment exists and lists exactly count mails; with count mails
        // put beforehand this means the first sync has landed.
        waitFor(() -> list(activity) != null && list(activity).adapter.getEmails().size() == count);
        // The start's syncs have all ended, so none writes a copy older than the action to come.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // Both parts are needed: finished background work may still have posted results to the
            // main looper, which must also be idle.
            return busy.get() <= 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
        return activity;
    }

    private static MailFragment list(MainActivity activity) {
        // Looked up afresh on each call, since switching folders replaces the fragment in
        // frm_container.
        return (MailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frm_container);
    }

    private static View row(MailFragment fragment, int position) {
        RecyclerView list = fragment.recyclerView.findViewById(R.id.recyclerView);
        // A 480 by 4000 px measure and layout makes the RecyclerView bind its rows; without
        // layout, findViewHolderForAdapterPosition finds no holder and the next lines throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Matches the drawer row whose nav_text equals the string resource title; no match fails the
     * test with an AssertionError naming the title.
     */
    private static View drawerItem(MainActivity activity, int title) {
        LinearLayout folders = activity.findViewById(R.id.llFolder);
        for (int i = 0; i < folders.getChildCount(); i++) {
            View item = folders.getChildAt(i);
            if (activity.getString(title).equals(((TextView) item.findViewById(R.id.nav_text)).getText().toString())) return item;
        }
        throw new AssertionError(activity.getString(title) + " not in the drawer");
    }

    /** A tap; the helper drops a second action within 500 ms of the first. */
    private static void tap(View view) throws InterruptedException {
        // 510 ms is just over the 500 ms window, so this tap never counts as a second action of
        // the one before.
        Thread.sleep(510);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipeButtonsFlagAndDeleteARow() throws Exception {
        server.addMail(ANN, "bob@mail.test", "Hello", "a", null);
        MainActivity activity = startWithMail(1);
        MailFragment fragment = list(activity);

        tap(row(fragment, 0).findViewById(R.id.btn_flag));
        // The flag must reach the server first; the list item's own flag is awaited after that.
        waitFor(() -> onServer("INBOX").get(0).getFlags().contains(Flags.Flag.FLAGGED));
        waitFor(() -> fragment.adapter.getEmail(0).isFlagged);

        tap(row(fragment, 0).findViewById(R.id.btn_delete));
        // The confirm dialog is expected as the first child fragment of the list.
        Fragment dialog = fragment.getChildFragmentManager().getFragments().get(0);
        assertTrue(dialog instanceof ConfirmDeleteDialog);
        ((AlertDialog) ((ConfirmDeleteDialog) dialog).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row leaves the list at once, yet the server still holds the mail while the snackbar
        // with its action is shown.
        waitFor(() -> fragment.adapter.getEmails().isEmpty());
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        assertEquals(1, onServer("INBOX").size());

        SnackBarHelper.dismissCurrent();
        // Only after the snackbar goes does the mail move to Trash, leaving INBOX empty.
        waitFor(() -> onServer("Trash").size() == 1);
        assertEquals(0, onServer("INBOX").size());
    }

    @Test
    public void actionModeMarksTheSelectionReadAndLeavingClearsIt() throws Exception {
        server.addMail(ANN, "bob@mail.test", "One", "a", null);
        server.addMail(ANN, "bob@mail.test", "Two", "b", null);
        MainActivity activity = startWithMail(2);
        MailFragment fragment = list(activity);

        // A long click starts a selection; the later tap on the second row adds it, giving two
        // selected mails.
        row(fragment, 0).findViewById(R.id.view_main_container).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(row(fragment, 1).findViewById(R.id.view_main_container));
        assertNotNull(activity.actionMode);
        assertEquals(2, fragment.adapter.getSelectedEmails().size());

        // Runs the read action as if chosen from the action-mode menu.
        activity.actionMode.getMenu().performIdentifierAction(R.id.action_read, 0);
        waitFor(() -> onServer("INBOX").stream().allMatch(m -> m.getFlags().contains(Flags.Flag.SEEN)));
        waitFor(() -> !fragment.adapter.getEmail(0).isUnRead && !fragment.adapter.getEmail(1).isUnRead);
        // After the action, the action mode has ended and the selection is empty.
        assertNull(activity.actionMode);
        assertFalse(fragment.adapter.hasSelectedEmails());
    }

    @Test
    public void aSnoozedMailIsUnsnoozedFromTheDrawersSnoozedFolderBackToTheInbox() throws Exception {
        server.addMail(ANN, "bob@mail.test", "Later", "a", null);
        MainActivity activity = startWithMail(1);
        MailFragment inbox = list(activity);

        // Long click starts action mode on the only row, from whose menu the snooze picker opens
        // as a child fragment.
        row(inbox, 0).findViewById(R.id.view_main_container).performLongClick();
        activity.actionMode.getMenu().performIdentifierAction(R.id.action_snoozed, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment picker = inbox.getChildFragmentManager().getFragments().get(0);
        assertTrue(picker instanceof PickTimeToSnoozeDialogFragment);
        // Choosing tomorrow removes the mail from the inbox list.
        picker.getView().findViewById(R.id.item_snooze_tomorrow).performClick();
        waitFor(() -> inbox.adapter.getEmails().isEmpty());

        tap(drawerItem(activity, R.string.snoozed));
        // The drawer's Snoozed row opens a ScheduledFragment listing the one snoozed mail.
        waitFor(() -> list(activity) instanceof ScheduledFragment && list(activity).adapter.getEmails().size() == 1);
        MailFragment snoozed = list(activity);
        row(snoozed, 0).findViewById(R.id.view_main_container).performLongClick();
        // Unsnoozing through action mode empties the snoozed list.
        activity.actionMode.getMenu().performIdentifierAction(R.id.action_unsnooze, 0);
        waitFor(() -> snoozed.adapter.getEmails().isEmpty());

        tap(drawerItem(activity, R.string.menu_nav_inbox));
        waitFor(() -> list(activity) instanceof InboxFragment && list(activity).adapter.getEmails().size() == 1);
        // Back in the inbox, the mail returned is the one snoozed, checked by its subject.
        assertEquals("Later", list(activity).adapter.getEmail(0).subject);
    }
}
