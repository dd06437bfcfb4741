/*
 * Robolectric test of AccountManager against a LocalMailServer started fresh for each test. Each
 * test adds one user to the server, and the server's setting is published through the
 * EmailPresenter.LOCAL_SERVER_SETTING system property. tearDown closes the manager's store, stops
 * the server and clears the property, in that order. Results come back through ApiCallback
 * methods, and value runs the main looper until they arrive. What a sign-in did is checked by
 * reading the server's IMAP folders directly through GreenMail.
 */
package app.email.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import callback.ApiCallback;

import com.icegreen.greenmail.store.StoredMessage;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.ActionEmailEnum;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.local.EmailDatabase;

import mailserver.LocalMailServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What AccountManager adds to the server calls: a queued move row is made at the next sign-in,
 * against the local mail server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private static final String ANN = "ann@mail.test";
    private static final String BOB = "bob@mail.test";

    private LocalMailServer server;
    /**
     * getInstance gives the manager every test here uses, so tearDown closes its store after each
     * test.
     */
    private final AccountManager manager = AccountManager.getInstance();

    /** Room refuses the main thread, on which the test runs. */
    private static <T> T io(Callable<T> work) throws Exception {
        // Uses a new single-thread executor per call. get blocks until the work has finished and
        // rethrows any failure, wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Before
    public void setUp() throws Exception {
        // The server is started and the user added before the property is set, so setting()
        // describes a running server.
        server = LocalMailServer.start(0, 0);
        server.addUser(ANN, "secret");
        System.setProperty(EmailPresenter.LOCAL_SERVER_SETTING, server.setting());
    }

    @After
    public void tearDown() {
        manager.closeStore();
        server.stop();
        System.clearProperty(EmailPresenter.LOCAL_SERVER_SETTING);
    }

    /** Waits, running the main looper, for what the call hands back. */
    private static <T> T value(AtomicReference<T> result) throws InterruptedException {
        // Polls for up to 20 seconds, idling the main looper every 20 ms so posted callbacks can
        // run. If the result is still null at the end, the test fails with the given message.
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer in time", result.get());
        return result.get();
    }

    private Account signIn() throws InterruptedException {
        AtomicReference<Account> result = new AtomicReference<>();
        // Signs in with account type 4. Only onSuccess is overridden, so on an error the result
        // stays null and value fails after its timeout.
        manager.signIn(ANN, "secret", 4, new ApiCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                result.set(account);
            }
        });
        return value(result);
    }

    private List<Email> page(Account account, String folder) throws InterruptedException {
        AtomicReference<List<Email>> result = new AtomicReference<>();
        // Only onSuccessWithFolder is overridden, so the emails must arrive through that callback;
        // the folder name it passes is ignored.
        manager.loadEmails(folder, 0, 14, account, new ApiCallback<List<Email>>() {
            @Override
            public void onSuccessWithFolder(List<Email> emails, String folderName) {
                result.set(emails);
            }
        });
        return value(result);
    }

    private List<StoredMessage> onServer(String folder) {
        // Reads the user's folder straight from GreenMail's IMAP host manager and counts only
        // messages not flagged deleted, so the check does not go through the app's own view.
        return server.greenMail().getManagers().getImapHostManager()
                .getFolder(server.greenMail().getUserManager().getUserByEmail(ANN), folder).getNonDeletedMessages();
    }

    @Test
    public void aQueuedMoveIsMadeAtTheNextSignIn() throws Exception {
        // One message is added to the mailbox before sign-in, so the first INBOX page holds it.
        server.addMail(ANN, BOB, "Later", "a", null);
        Account account = signIn();
        Email email = page(account, "INBOX").get(0);
        // The move from INBOX to Junk is queued on another thread, because queuing it writes to
        // Room.
        io(() -> manager.createEmailActions(ActionEmailEnum.MOVE, Collections.singletonList(email), ANN, false, false,
                "INBOX", "Junk"));

        // The second sign-in carries out the queued move. Afterwards INBOX is empty on the server,
        // Junk holds the message, and no queued action remains.
        signIn();
        assertEquals(0, onServer("INBOX").size());
        assertEquals(1, onServer("Junk").size());
        assertTrue(io(() -> EmailDatabase.getInstance().emailActionDao().getEmailActionsByAccount(ANN)).isEmpty());
    }
}
