/*
 * Checks the mail search and navigation view models against a reset test database holding two
 * INBOX mails, ids 1 and 2.
 */
package viewmodel.mail;

import static app.account.DbTestSupport.await;
import static app.account.DbTestSupport.email;
import static app.account.DbTestSupport.offMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import android.app.Application;
import android.os.Looper;

import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.account.AccountManager;
import app.account.DbTestSupport;
import app.account.EmailRepository;

@RunWith(RobolectricTestRunner.class)
public class MailViewModelsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        DbTestSupport.reset();
        // Mail 1 is marked read; mail 2 keeps the read state the email helper gives it.
        Email read = email("1", "INBOX", 1);
        read.isUnRead = false;
        offMain(() -> EmailRepository.getInstance().database.emailDao()
                .insertEmails(Arrays.asList(read, email("2", "INBOX", 2))));
    }

    @Test
    public void localSearchFindsSenderInFolder() throws Exception {
        EmailSearchViewModel viewModel = new EmailSearchViewModel(app);
        // The folder goes in subject, with filter kind 1 and sender "from2"; of the two INBOX
        // mails, only mail 2 must match.
        viewModel.subject.setValue("INBOX");
        viewModel.filterKind.setValue(1);
        viewModel.sender.setValue("from2");

        List<Email> found = await(viewModel.emails);
        assertEquals(1, found.size());
        assertEquals("2", found.get(0).emailId);
    }

    @Test
    public void navigationListsAccountsAndCurrentOne() throws Exception {
        AccountManager.setCurrentAccount(new Account("other@example.com"));
        // Two accounts are set as current in turn. Both must be listed, and the last one set must
        // be the current account.
        AccountManager.setCurrentAccount(new Account("ME@example.com"));
        NavigationViewModel viewModel = new NavigationViewModel(app);
        // The accounts are stored in the background: a later list reaches the main thread.
        for (int i = 0; i < 1000 && await(viewModel.accounts).size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, await(viewModel.accounts).size());
        // The address must keep the upper case it was given.
        assertEquals("ME@example.com", await(viewModel.getAccount()).getAccountEmail());
    }
}
