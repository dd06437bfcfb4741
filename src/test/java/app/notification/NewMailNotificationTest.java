/*
 * Tests the new-mail notification, the snoozed-mail pickup and the NewMailWatcherWorker in a
 * Robolectric application. Each test resets the database, gives WorkManager a fresh instance and
 * reads the current account. Some tests also sign Ann in on a LocalMailServer, start the app
 * through the splash and main activities, or run the worker's doWork on a worker thread. Each test
 * then checks posted notifications, Paper flags, watcher work and whether the connection is open.
 * tearDown turns both notification settings off, prunes finished work and stops any server.
 */
package app.notification;

import static app.account.DbTestSupport.await;
import static app.account.DbTestSupport.busy;
import static app.account.DbTestSupport.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.account.AccountManager;
import app.account.DbTestSupport;
import app.account.EmailRepository;
import app.util.AppPreferences;
import app.util.MailUtils;
import callback.ApiCallback;

import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.service.notifynewemail.NewMailWatcherWorker;
import com.obralix.email2018.ui.detail.MailDetailActivity;
import com.obralix.email2018.ui.main.MainActivity;
import com.obralix.email2018.ui.splash.SplashActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.paperdb.Paper;
import io.reactivex.plugins.RxJavaPlugins;
import mailserver.LocalMailServer;
import scheduler.JobScheduler;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NewMailNotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private static final String ANN = "ann@mail.test";

    private Account account;
    private LocalMailServer server;

    @BeforeClass
    public static void countBackgroundWork() {
        // Counting background work feeds the busy counter that startApp waits on.
        DbTestSupport.countBackgroundWork();
    }

    @AfterClass
    public static void stopCounting() {
        // Setting a null handler removes the RxJava schedule hook installed for this class, so
        // later test classes schedule normally.
        RxJavaPlugins.setScheduleHandler(null);
    }

    @Before
    public void setUp() throws Exception {
        DbTestSupport.reset();
        // Each test's application is a new process, with its own WorkManager.
        Configuration configuration = ((Configuration.Provider) context).getWorkManagerConfiguration();
        // After setDelegate, WorkManager.getInstance returns this instance, built from the
        // application's own configuration.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        account = AccountManager.getCurrentAccount();
    }

    @After
    public void tearDown() throws Exception {
        AppPreferences.getInstance().setNotifyNewMailEnabled(false);
        AppPreferences.getInstance().setDisturbNotifyNewMailEnabled(false);
        // pruneWork drops finished work such as the cancelled watcher, and get() blocks until that
        // is done.
        WorkManager.getInstance(context).pruneWork().getResult().get();
        if (server != null) {
            server.stop();
            System.clearProperty("local.mail.server");
        }
    }

    /** Ann signed in on the local mail server, the connection then dropped as the watcher may find it. */
    private void signInOnLocalServer() throws Exception {
        server = LocalMailServer.start(0, 0);
        server.addUser(ANN, "secret");
        System.setProperty("local.mail.server", server.setting());
        Account ann = new Account(ANN);
        ann.setPassword("secret");
        ann.setAccountType(4);
        AtomicReference<Account> signedIn = new AtomicReference<>();
        AccountManager.signIn(ann, new ApiCallback<Account>() {
            @Override
            public void onSuccess(Account result) {
                // The callback also makes Ann the current account, which the watcher and startApp
                // then use.
                AccountManager.setCurrentAccount(result);
                signedIn.set(result);
            }
        });
        waitFor(() -> signedIn.get() != null);
        app.email.presenter.AccountManager.getInstance().closeStore();
    }

    /** The app started from its launcher as Android starts it, then, once its start's work has ended, closed with its connection. */
    private void startApp() throws Exception {
        // The splash is built with the launcher intent, and MainActivity with whatever intent the
        // splash started next.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        // The start's work is done once the busy counter is at or below zero and the main looper
        // has nothing queued.
        waitFor(() -> busy.get() <= 0 && shadowOf(Looper.getMainLooper()).isIdle());
        main.pause().stop().destroy();
        app.email.presenter.AccountManager.getInstance().closeStore();
    }

    /** One run of the watcher, on a worker thread as WorkManager runs it. */
    private ListenableWorker.Result runWatcher() throws Exception {
        NewMailWatcherWorker worker = new NewMailWatcherWorker(context, new WorkerParameters(UUID.randomUUID(),
                Data.EMPTY, Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run,
                null, null, null, null));
        return offMain(worker::doWork);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 60 s, idling the main looper every 50 ms, then asserts once more.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static boolean newMailReceived() {
        // The flag reads false when the key was never written.
        return Paper.book().read("KEY_NEW_EMAIL_RECEIVED", false);
    }

    private static boolean connected() {
        return app.email.presenter.AccountManager.getInstance().isSignedIn();
    }

    private static Email mail(String id, String folder) {
        Email email = new Email(id);
        email.folderName = folder;
        email.accountEmail = "me@example.com";
        email.fromName = "Ann";
        email.subject = "Hello " + id;
        return email;
    }

    private List<WorkInfo> watcherWork() throws Exception {
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork(JobScheduler.NEW_MAIL_WATCHER_WORK).get();
    }

    @Test
    public void newMailIsNotifiedAndOpensTheMailOnlyWhileNotificationsAreOn() throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, nothing is posted and no watcher work exists.
        NewMailNotificationBuilder.showNewEmailsNotification(context, Collections.singletonList(mail("1", "INBOX")), account);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertTrue(watcherWork().isEmpty());

        AppPreferences.getInstance().setNotifyNewMailEnabled(true);
        // Turning the setting on enqueues the unique watcher work right away.
        assertEquals(WorkInfo.State.ENQUEUED, watcherWork().get(0).getState());
        NewMailNotificationBuilder.showNewEmailsNotification(context, Collections.singletonList(mail("2", "INBOX")), account);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MailDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("PASS_EMAIL_ID_IN_REALM"));

        AppPreferences.getInstance().setNotifyNewMailEnabled(false);
        // Turning it off cancels that same work record; the record is still listed until tearDown
        // prunes it.
        assertEquals(WorkInfo.State.CANCELLED, watcherWork().get(0).getState());
    }

    @Test
    public void snoozedMailPastItsTimeComesBackToTheInbox() throws Exception {
        offMain(() -> EmailRepository.getInstance().database.emailDao()
                .insertEmails(Collections.singletonList(mail("s1", "snoozed"))));
        HashMap<String, Long> snoozed = new HashMap<>();
        // The wake time lies 1000 ms in the past, so the mail is due.
        snoozed.put("s1", System.currentTimeMillis() - 1000);
        Paper.book().write("KEY_MAP_SNOOZED_EMAIL_IDS", snoozed);

        AtomicReference<List<Email>> back = new AtomicReference<>();
        NewMailUtils.pickSnoozedEmails(account, back::set);
        assertEquals("INBOX", await(back).get(0).folderName);
        // pickSnoozedEmails hands the mail back with folder INBOX and removes its id from the map.
        assertTrue(Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap<String, Long>()).isEmpty());
    }

    @Test
    public void afterTwoStartsTheWatcherIsStillScheduledAndARunNotifiesNewMailFromTheServer() throws Exception {
        signInOnLocalServer();
        AppPreferences.getInstance().setNotifyNewMailEnabled(true);
        startApp();
        startApp();
        String watcher = watcherWork().get(0).getId().toString();
        android.app.job.JobScheduler platform = context.getSystemService(android.app.job.JobScheduler.class);
        // The watcher's work id must appear as EXTRA_WORK_SPEC_ID on a pending platform job, so
        // its schedule survived both starts.
        assertTrue(platform.getAllPendingJobs().stream()
                .anyMatch(job -> watcher.equals(job.getExtras().getString("EXTRA_WORK_SPEC_ID"))));

        server.addMail(ANN, "bob@mail.test", "Lunch?", "at noon", null);
        assertEquals(ListenableWorker.Result.success(), runWatcher());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification text is the subject, and its intent's id points to the stored INBOX
        // row.
        assertEquals("Lunch?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String emailId = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("PASS_EMAIL_ID_IN_REALM");
        assertEquals("Lunch?", offMain(() -> EmailRepository.getInstance().database.emailDao()
                .getEmailById(emailId, "INBOX")).subject);
        // The run closes its connection once it is done.
        waitFor(() -> !connected());

        // The next run finds nothing new: no second notification, and its connection is closed too.
        runWatcher();
        // The second run logs "no new email", posts nothing more and leaves the connection closed.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("no new email")));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertFalse(connected());
    }

    @Test
    public void newMailIsNotNotifiedWhileNotificationsAreOffNorInQuietHours() throws Exception {
        signInOnLocalServer();
        server.addMail(ANN, "bob@mail.test", "Lunch?", "at noon", null);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // With notifications off, the run fails, sets no flag and posts nothing.
        assertEquals(ListenableWorker.Result.failure(), runWatcher());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!newMailReceived() && shadowOf(manager).getAllNotifications().isEmpty());

        AppPreferences.getInstance().setNotifyNewMailEnabled(true);
        AppPreferences.getInstance().setDisturbNotifyNewMailEnabled(true);
        MailUtils.saveTimeFrom(0);
        // From 0 to 24*60-1 = 1439, read as minutes of the day, spans 00:00 to 23:59, so any run
        // time falls inside the quiet hours.
        MailUtils.saveTimeTo(24 * 60 - 1);
        assertEquals(ListenableWorker.Result.success(), runWatcher());
        waitFor(() -> newMailReceived() && !connected());
        // The mail is still recorded as received and the connection closed, but no notification is
        // posted.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
