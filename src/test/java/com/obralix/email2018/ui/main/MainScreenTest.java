/*
 * Checks the main screen as the launched app shows it, against a local mail server holding ann's
 * mailbox. setUp empties the database, the Paper book and DomainUtils' state; put writes messages
 * straight into GreenMail folders with chosen flags and dates. signIn then startApp go from the
 * manifest's launcher activity into MainActivity, and startWithMail waits for the first listed
 * mail. Tests act through views, dialogs, reflection and broadcasts, then read the fragment in
 * frm_container, its adapter, and the shadows of started activities and shown dialogs. waitFor
 * polls up to a minute, idling the main looper, because syncs run in the background and post their
 * results there.
 */
package com.obralix.email2018.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.AccountManager;
import app.account.EmailRepository;
import app.util.AppPreferences;
import app.util.DomainUtils;
import app.ui.folder.ArchiveFragment;
import app.ui.folder.InboxFragment;
import app.ui.folder.SentFragment;
import callback.ApiCallback;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.passcode.UnlockAppActivity;
import com.obralix.email2018.ui.setting.SettingsActivity;
import com.obralix.email2018.ui.signin.SignInHomeActivity;
import com.obralix.email2018.ui.splash.SplashActivity;
import com.utility.SharedPreference;
import com.obralix.email2018.ui.theme.ThemeStoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import jakarta.mail.Flags;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.user.GreenMailUser;

import io.paperdb.Paper;

import mailserver.LocalMailServer;

/**
 * The main screen started as Android starts the app (launcher SplashActivity, then MainActivity),
 * against the local mail server with the mailbox ann@mail.test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private LocalMailServer server;
    private GreenMailUser ann;
    /**
     * Set by startApp; it stays null in tests that never build the main screen through it, which
     * is why tearDown checks it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The database, the Paper book and the known contact names outlive each test's application: start from empty.
        Executors.newSingleThreadExecutor().submit(() -> EmailRepository.getInstance().database.clearAllTables()).get();
        Paper.book().destroy();
        DomainUtils.reset();
        server = LocalMailServer.start(0, 0);
        ann = server.addUser("ann@mail.test", "secret");
        System.setProperty("local.mail.server", server.setting());
    }

    @After
    public void tearDown() {
        // A main screen left open would go on syncing into the next test.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /** A mail in ann's folder, sent minutesAgo minutes ago, with the given IMAP flags. */
    private void put(String folder, String subject, int minutesAgo, Flags.Flag... flags) throws Exception {
        // A session with empty properties is enough: the message is only built and stored, never
        // sent.
        MimeMessage message = new MimeMessage(Session.getInstance(new java.util.Properties()));
        message.setFrom(new InternetAddress("bob@mail.test"));
        message.setRecipients(MimeMessage.RecipientType.TO, "ann@mail.test");
        message.setSubject(subject);
        message.setText("About " + subject);
        // Multiplying by a long keeps the product out of int range trouble; minutesAgo 30 gives
        // 1,800,000 ms before now.
        Date date = new Date(System.currentTimeMillis() - minutesAgo * 60_000L);
        message.setSentDate(date);
        // Fills in the headers from the fields set above before the message is stored.
        message.saveChanges();
        Flags set = new Flags();
        for (Flags.Flag flag : flags) set.add(flag);
        ImapHostManager folders = server.greenMail().getManagers().getImapHostManager();
        // Folders other than those present, such as Work, are created on their first put.
        if (folders.getFolder(ann, folder) == null) folders.createMailbox(ann, folder);
        // The same date is passed as the stored message's internal date, so sent date and stored
        // date agree.
        folders.getFolder(ann, folder).appendMessage(message, set, date);
    }

    /**
     * Unlike a check-first loop, this idles the main looper before every check and once more after
     * the deadline, so work posted just in time still counts.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void signIn() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        Account account = new Account("ann@mail.test");
        account.setPassword("secret");
        account.setAccountType(4);
        AccountManager.signIn(account, new ApiCallback<Account>() {
            @Override
            public void onSuccess(Account signedIn) {
                AccountManager.setCurrentAccount(signedIn);
                done.set(true);
            }
        });
        // The callback arrives on another thread; the atomic flag carries it back here.
        waitFor(done::get);
    }

    /** The launcher activity from the manifest, then the activity it starts. */
    private MainActivity startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // The for-result record is taken off first; the plain started intent that follows must
        // name MainActivity.
        shadowOf(splash).getNextStartedActivityForResult();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept so tearDown and rotatingKeepsTheFolder can drive its lifecycle.
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        return controller.get();
    }

    private MainActivity startWithMail() throws Exception {
        signIn();
        MainActivity activity = startApp();
        // Only returns once the list is non-empty, so each caller puts at least one mail first;
        // emptyFolderShowsEmptyView signs in and starts the app itself for that reason.
        waitFor(() -> mailFragment(activity) != null && !mailFragment(activity).adapter.getEmails().isEmpty());
        return activity;
    }

    private static MailFragment mailFragment(MainActivity activity) {
        return (MailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frm_container);
    }

    private static List<String> subjects(MailFragment fragment) {
        List<String> subjects = new ArrayList<>();
        for (Email email : fragment.adapter.getEmails()) subjects.add(email.subject);
        return subjects;
    }

    private static View row(MailFragment fragment, int position) {
        // Measured and laid out at 480 by 4000 px so the RecyclerView binds its rows; without
        // layout, findViewHolderForAdapterPosition finds no holder.
        RecyclerView list = fragment.recyclerView.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void refresh(MailFragment fragment) throws Exception {
        // Reads SwipeRefreshLayout's private listener by reflection and calls onRefresh directly,
        // the call a finished pull gesture makes, without simulating touches; if the field name
        // changes, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.mSwipeRefresh)).onRefresh();
    }

    @Test
    public void noAccountOpensSignIn() throws Exception {
        // With no account signed in, the main screen starts the sign-in screen for a result
        // instead of listing mail.
        MainActivity activity = startApp();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignInHomeActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(111, signIn.requestCode);
    }

    @Test
    public void inboxListsServerMailNewestFirstWithMarks() throws Exception {
        // Older is read and flagged from 30 minutes ago; Newer is unread and unflagged from 5
        // minutes ago.
        put("INBOX", "Older", 30, Flags.Flag.SEEN, Flags.Flag.FLAGGED);
        put("INBOX", "Newer", 5);
        MainActivity activity = startWithMail();
        MailFragment fragment = mailFragment(activity);
        assertTrue(fragment instanceof InboxFragment);
        waitFor(() -> subjects(fragment).size() == 2);
        assertEquals(List.of("Newer", "Older"), subjects(fragment));
        View newer = row(fragment, 0);
        assertEquals("bob@mail.test", text(newer, R.id.tv_mail_sender));
        assertEquals("About Newer", text(newer, R.id.tv_short_mail_content));
        assertFalse(text(newer, R.id.tv_time).isEmpty());
        // The unread mark must follow the adapter's isUnRead for the first row: shown when unread,
        // gone otherwise.
        assertEquals(mailFragment(activity).adapter.getEmail(0).isUnRead ? View.VISIBLE : View.GONE,
                newer.findViewById(R.id.imv_status).getVisibility());
        assertEquals(View.GONE, newer.findViewById(R.id.imv_flag).getVisibility());
        View older = row(fragment, 1);
        // The older mail is read and flagged, so its status mark is gone and its flag mark shows.
        assertEquals(View.GONE, older.findViewById(R.id.imv_status).getVisibility());
        assertEquals(View.VISIBLE, older.findViewById(R.id.imv_flag).getVisibility());
        assertEquals("Inbox", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void filterFlaggedKeepsFlaggedMail() throws Exception {
        put("INBOX", "Plain", 30);
        put("INBOX", "Flagged", 5, Flags.Flag.FLAGGED);
        MainActivity activity = startWithMail();
        waitFor(() -> subjects(mailFragment(activity)).size() == 2);
        activity.findViewById(R.id.btn_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the filter list is the choice whose title the test then expects to read
        // Flagged.
        dialog.getListView().performItemClick(null, 2, 2);
        waitFor(() -> subjects(mailFragment(activity)).equals(List.of("Flagged")));
        TextView filterTitle = activity.findViewById(R.id.tv_title_2);
        assertEquals(View.VISIBLE, filterTitle.getVisibility());
        assertEquals("Flagged", filterTitle.getText().toString());
    }

    @Test
    public void pullToRefreshBringsNewMail() throws Exception {
        put("INBOX", "First", 30);
        MainActivity activity = startWithMail();
        // Put after the first sync has listed First, so only the refresh can bring Second into the
        // list.
        put("INBOX", "Second", 1);
        refresh(mailFragment(activity));
        waitFor(() -> subjects(mailFragment(activity)).equals(List.of("Second", "First")));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Mail i is sent 100 - i minutes ago: Mail 0 is oldest at 100 minutes, Mail 19 newest at
        // 81. The first page of 15 holds Mail 19 down to Mail 5.
        for (int i = 0; i < 20; i++) put("INBOX", "Mail " + i, 100 - i);
        MainActivity activity = startWithMail();
        MailFragment fragment = mailFragment(activity);
        waitFor(() -> subjects(fragment).size() == 15);
        RecyclerView list = fragment.recyclerView.findViewById(R.id.recyclerView);
        // Called only for its layout, so the scroll below acts on a laid-out list.
        row(fragment, 0);
        list.scrollToPosition(14);
        // Scrolling past the last of the 15 rows asks for the next page; with it, Mail 0, the
        // oldest, ends last at index 19.
        list.scrollBy(0, 4000);
        waitFor(() -> subjects(fragment).size() == 20);
        assertEquals("Mail 0", subjects(fragment).get(19));
    }

    @Test
    public void failedPageShowsRetryRow() throws Exception {
        for (int i = 0; i < 20; i++) put("INBOX", "Mail " + i, 100 - i);
        MainActivity activity = startWithMail();
        MailFragment fragment = mailFragment(activity);
        waitFor(() -> subjects(fragment).size() == 15);
        // With the server down, the next page load has to fail.
        server.stop();
        // Asks for the next page directly rather than by scrolling.
        fragment.loadMoreEmails(1, 15);
        // A failed page adds one row after the 15 mails; the row at that view type must carry the
        // retry button.
        waitFor(() -> fragment.adapter.getItemCount() == 16
                && fragment.adapter.getItemViewType(15) == 3);
        assertNotNull(row(fragment, 15).findViewById(R.id.btn_retry));
    }

    @Test
    public void emptyFolderShowsEmptyView() throws Exception {
        // No mail is put, so startWithMail would wait for a first row that never comes; the test
        // signs in and starts the app itself.
        signIn();
        MainActivity activity = startApp();
        waitFor(() -> mailFragment(activity) != null
                && mailFragment(activity).recyclerView.findViewById(R.id.ll_empty_view_container).getVisibility() == View.VISIBLE);
        // The empty view replaces the list rather than sitting beside it.
        assertEquals(View.GONE, mailFragment(activity).recyclerView.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void drawerSwitchesToAnotherFolder() throws Exception {
        put("INBOX", "Hello", 5);
        put("Work", "Plan", 3, Flags.Flag.SEEN);
        MainActivity activity = startWithMail();
        // The drawer lists the server's folders only after they are synced, hence the wait for
        // Work to appear.
        waitFor(() -> drawerItem(activity, "Work") != null);
        View work = drawerItem(activity, "Work");
        work.performClick();
        // A folder with a custom name, here Work, opens as an ArchiveFragment holding its one
        // mail.
        waitFor(() -> mailFragment(activity) instanceof ArchiveFragment
                && subjects(mailFragment(activity)).equals(List.of("Plan")));
        assertEquals("Work", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(work.isSelected());
    }

    /**
     * Returns null when no row matches, so waitFor can poll until the drawer fills.
     */
    private static View drawerItem(MainActivity activity, String title) {
        LinearLayout folders = activity.findViewById(R.id.llFolder);
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (title.equals(text(folders.getChildAt(i), R.id.nav_text))) return folders.getChildAt(i);
        }
        return null;
    }

    @Test
    public void rotatingKeepsTheFolder() throws Exception {
        put("INBOX", "Hello", 5);
        put("Sent", "My answer", 3, Flags.Flag.SEEN);
        MainActivity activity = startWithMail();
        // Switched in code rather than through the drawer, so only the Sent fragment and its title
        // are checked after the change.
        activity.switchMailFolder(AccountManager.getCurrentAccount().getFolderNeed(2));
        waitFor(() -> mailFragment(activity) instanceof SentFragment);
        MailFragment sent = mailFragment(activity);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change must leave the same fragment object in place, now listing the
        // Sent mail, and the title still Sent.
        MainActivity rotated = controller.configurationChange(landscape).get();
        waitFor(() -> subjects(mailFragment(rotated)).equals(List.of("My answer")));
        assertSame(sent, mailFragment(rotated));
        assertEquals("Sent", ((TextView) rotated.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void searchFindsMailBySubject() throws Exception {
        put("INBOX", "Minutes", 30);
        put("INBOX", "Welcome", 5);
        MainActivity activity = startWithMail();
        activity.findViewById(R.id.btn_search).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_search_container) instanceof SearchFragment);
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_search_container);
        // Subject search is chosen before typing the partial word Minu.
        activity.findViewById(R.id.btn_subject).performClick();
        ((EditText) activity.findViewById(R.id.edt_search)).setText("Minu");
        // Typing alone narrows the list to Minutes while the progress view stays hidden.
        waitFor(() -> subjects(search).equals(List.of("Minutes")));
        assertEquals(View.GONE, search.horizontalRefreshView.getVisibility());
        // Go shows the progress view at once and hides it when the search ends; the result list is
        // unchanged.
        activity.findViewById(R.id.btn_search_go).performClick();
        assertEquals(View.VISIBLE, search.horizontalRefreshView.getVisibility());
        waitFor(() -> search.horizontalRefreshView.getVisibility() == View.GONE);
        assertEquals(List.of("Minutes"), subjects(search));
    }

    @Test
    public void settingsAndThemeStoreOpenFromTheMainScreen() throws Exception {
        put("INBOX", "Hello", 5);
        MainActivity activity = startWithMail();
        activity.findViewById(R.id.tv_settings).performClick();
        // Settings and the theme store each start for a result with their own request code,
        // checked as the test expects them.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(45, settings.requestCode);
        activity.findViewById(R.id.btn_theme_store).performClick();
        ShadowActivity.IntentForResult themes = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ThemeStoreActivity.class.getName(), themes.intent.getComponent().getClassName());
        assertEquals(112, themes.requestCode);
    }

    @Test
    public void backAtTheRootAsksBeforeLeaving() throws Exception {
        put("INBOX", "Hello", 5);
        MainActivity activity = startWithMail();
        // Clears earlier dialogs, such as any from start-up, so getLatestDialog is the one back
        // opens.
        ShadowDialog.reset();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The exit question offers a never-show-again box, and the activity keeps running until
        // answered.
        assertNotNull(dialog.findViewById(R.id.cb_never_show_again));
        assertFalse(activity.isFinishing());

        // The toolbar's back button goes the same way.
        dialog.dismiss();
        activity.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void appLockPutsTheUnlockScreenOverTheMainScreen() throws Exception {
        // With the app lock preference on, the splash is built directly rather than through the
        // launch intent's class name.
        SharedPreference.setBoolean(RuntimeEnvironment.getApplication(), "ENABLE_PASSWORD", true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Most recent first: the unlock screen was started after, so over, the main screen.
        assertEquals(UnlockAppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes after starting both screens.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void blockedNotificationsShowTheBanner() throws Exception {
        put("INBOX", "Hello", 5);
        // New-mail notifications are on in the app but blocked by the system, the case in which
        // the banner shows.
        AppPreferences.getInstance().setNotifyNewMailEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .setNotificationsEnabled(false);
        MainActivity activity = startWithMail();
        View banner = activity.findViewById(R.id.ln_notification_request);
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.findViewById(R.id.tv_notification_request).performClick();
        // Tapping the banner opens the system's notification settings for the app and hides the
        // banner.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void everyThirdStartOffersThePro() throws Exception {
        put("INBOX", "Hello", 5);
        // A stored count of 2 before this start is the case in which the pro dialog is shown.
        Paper.book().write("COUNT_SHOW_PRO", 2);
        MainActivity activity = startWithMail();
        waitFor(() -> proDialog() != null);
        // Declining sets never-show-again and resets the count to 0; a default of -1 tells a
        // missing key apart from 0.
        proDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(Paper.book().read("NEVER_SHOW_AGAIN_PRO", false));
        assertEquals(0, (int) Paper.book().read("COUNT_SHOW_PRO", -1));
    }

    private static Dialog proDialog() {
        // Looks through every dialog shown, since others may be up too, for the one that is
        // showing with a no button.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_no) != null) return dialog;
        }
        return null;
    }

    @Test
    public void reconnectingSignsInAgain() throws Exception {
        put("INBOX", "Hello", 5);
        MainActivity activity = startWithMail();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so the connected state can be restored after the simulated outage.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Goes offline with a disconnected Wi-Fi network and tells the activity with a
        // connectivity broadcast.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The mail store is closed while offline, so only a fresh sign-in can make isSignedIn true
        // again.
        app.email.presenter.AccountManager.getInstance().closeStore();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Back online, the connectivity broadcast must sign in again, and the refresh view must
        // then end hidden.
        waitFor(() -> app.email.presenter.AccountManager.getInstance().isSignedIn());
        waitFor(() -> mailFragment(activity).horizontalRefreshView.getVisibility() == View.GONE);
    }
}
