/*
 * Robolectric tests of AccountManager's session handling against the real Room database and the
 * Paper store. setUp calls DbTestSupport.reset, which clears the tables and signs the test account
 * in, then destroys Paper again, so each test starts with no stored session. Direct DAO writes go
 * through offMain because Room rejects the main thread. Effects of background work are polled with
 * eventually or await.
 */
package app.account;

import static app.account.DbTestSupport.await;
import static app.account.DbTestSupport.email;
import static app.account.DbTestSupport.eventually;
import static app.account.DbTestSupport.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obralix.email2018.data.entity.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import callback.ApiCallback;
import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private final EmailRepository repository = EmailRepository.getInstance();

    @Before
    public void setUp() throws Exception {
        DbTestSupport.reset();
        Paper.book().destroy();
    }

    private static Account account(String address) {
        Account account = new Account(address);
        account.setAccountType(4);
        account.folderNameInbox = "INBOX";
        return account;
    }

    @Test
    public void unreadableSessionIsReplacedAndLocalDataWiped() throws Exception {
        // One INBOX email gives the wipe something to delete. The session is then stored with a
        // usable email but a String where an Account is expected.
        offMain(() -> repository.database.emailDao().insertEmails(Collections.singletonList(email("1", "INBOX", 1))));
        Paper.book().write(AccountManager.CURRENT_ACCOUNT_EMAIL, "me@example.com");
        Paper.book().write(AccountManager.CURRENT_ACCOUNT, "not an account");

        // Reading that value yields an account AccountManager treats as invalid, and the stored
        // email is cleared. The INBOX row must then disappear.
        assertTrue(AccountManager.isInvalidAccount(AccountManager.getCurrentAccount()));
        assertEquals("", AccountManager.getCurrentAccountEmail());
        eventually(() -> repository.database.emailDao().getIdsInFolder("me@example.com", "INBOX").isEmpty());
    }

    @Test
    public void signOutDeletesTheAccountsData() throws Exception {
        Account me = account("me@example.com");
        offMain(() -> {
            repository.database.accountDao().insertAccount(me);
            return repository.database.emailDao().insertEmails(Collections.singletonList(email("1", "INBOX", 1)));
        });
        Paper.book().write(AccountManager.CURRENT_ACCOUNT_EMAIL, "me@example.com");

        // signOut works on the account row inserted above. The check waits until both the emails
        // and every Account row are gone.
        AccountManager.signOut(me);

        assertEquals("", AccountManager.getCurrentAccountEmail());
        eventually(() -> repository.database.emailDao().getIdsInFolder("me@example.com", "INBOX").isEmpty()
                && repository.database.query("SELECT * FROM Account", null).getCount() == 0);
    }

    @Test
    public void signInWithoutAccountReportsFailureToOnErrorListener() throws Exception {
        AtomicReference<String> error = new AtomicReference<>();
        // Only onError is overridden. With Paper empty after setUp, signing in with the current
        // account fails, and await runs the main looper until the message is set.
        AccountManager.signInWithCurrentAccount(new ApiCallback<Account>() {
            @Override
            public void onError(String message) {
                error.set(message);
            }
        });
        assertEquals("Account error", await(error));
    }
}
