/*
 * Checks that MailActions.filterEmails leaves out a mail whose sender is on the block list and
 * moves it into the local Spam folder. The test stores a BlackContact through the DAO off the main
 * thread and builds two inbox mails with DbTestSupport.email. The callback fills an
 * AtomicReference that await waits on, and eventually polls the database for the moved row.
 */
package app.mail;

import static app.account.DbTestSupport.await;
import static app.account.DbTestSupport.email;
import static app.account.DbTestSupport.eventually;
import static app.account.DbTestSupport.offMain;
import static org.junit.Assert.assertEquals;

import com.obralix.email2018.data.entity.BlackContact;
import com.obralix.email2018.data.entity.Email;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.account.DbTestSupport;
import app.account.EmailRepository;
import callback.ApiCallback;

@RunWith(RobolectricTestRunner.class)
public class MailActionsTest {

    private final EmailRepository repository = EmailRepository.getInstance();

    @Before
    public void setUp() throws Exception {
        // Each test starts from an emptied database, so the block list holds only the contact
        // inserted below.
        DbTestSupport.reset();
    }

    @Test
    public void blacklistedSenderGoesToSpam() throws Exception {
        offMain(() -> repository.database.blackContactDao().insertBlackContacts(Collections.singletonList(
                new BlackContact("spam@example.com", "me@example.com", 50))));
        Email spam = email("1", "INBOX", 100);
        spam.fromAddress = "spam@example.com";

        AtomicReference<List<Email>> kept = new AtomicReference<>();
        // Only the first mail's sender matches the stored BlackContact; the second keeps the
        // default sender from DbTestSupport.email.
        MailActions.filterEmails(Arrays.asList(spam, email("2", "INBOX", 100)), "INBOX", true, false,
                new ApiCallback<List<Email>>() {
                    @Override
                    public void onSuccess(List<Email> result) {
                        kept.set(result);
                    }
                });

        // Only mail "2" is kept, so the result list holds a single element.
        assertEquals("2", await(kept).get(0).emailId);
        assertEquals(1, kept.get().size());
        // The move to Spam is polled with eventually rather than read once, since the row may be
        // written after the callback has run.
        eventually(() -> repository.database.emailDao().getEmailById("1", "Spam") != null);
    }
}
