package app.notification;

import static app.account.DbTestSupport.await;
import static app.account.DbTestSupport.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.account.AccountManager;
import app.account.DbTestSupport;
import app.account.EmailRepository;
import app.util.AppPreferences;

import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.detail.MailDetailActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.paperdb.Paper;
import scheduler.JobScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewMailNotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Account account;

    @Before
    public void setUp() throws Exception {
        DbTestSupport.reset();
        account = AccountManager.getCurrentAccount();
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
        NewMailNotificationBuilder.showNewEmailsNotification(context, Collections.singletonList(mail("1", "INBOX")), account);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertTrue(watcherWork().isEmpty());

        AppPreferences.getInstance().setNotifyNewMailEnabled(true);
        assertEquals(WorkInfo.State.ENQUEUED, watcherWork().get(0).getState());
        NewMailNotificationBuilder.showNewEmailsNotification(context, Collections.singletonList(mail("2", "INBOX")), account);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MailDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("PASS_EMAIL_ID_IN_REALM"));

        AppPreferences.getInstance().setNotifyNewMailEnabled(false);
        assertEquals(WorkInfo.State.CANCELLED, watcherWork().get(0).getState());
    }

    @Test
    public void snoozedMailPastItsTimeComesBackToTheInbox() throws Exception {
        offMain(() -> EmailRepository.getInstance().database.emailDao()
                .insertEmails(Collections.singletonList(mail("s1", "snoozed"))));
        HashMap<String, Long> snoozed = new HashMap<>();
        snoozed.put("s1", System.currentTimeMillis() - 1000);
        Paper.book().write("KEY_MAP_SNOOZED_EMAIL_IDS", snoozed);

        AtomicReference<List<Email>> back = new AtomicReference<>();
        NewMailUtils.pickSnoozedEmails(account, back::set);
        assertEquals("INBOX", await(back).get(0).folderName);
        assertTrue(Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap<String, Long>()).isEmpty());
    }
}
