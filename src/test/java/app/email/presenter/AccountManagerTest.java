package app.email.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.email.presenter.EmailPresenterTest.await;
import static app.email.presenter.EmailPresenterTest.value;

import app.email.presenter.EmailPresenterTest.Result;

import com.icegreen.greenmail.store.StoredMessage;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.ActionEmailEnum;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailDelete;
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

/**
 * What AccountManager adds to the server calls: folder pages through the folder filters, bodies
 * stored in their rows, and the queued delete / move rows, against the local mail server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private static final String ANN = "ann@mail.test";
    private static final String BOB = "bob@mail.test";

    private LocalMailServer server;
    private final AccountManager manager = AccountManager.getInstance();

    /** Room refuses the main thread, on which the test runs. */
    private static <T> T io(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Before
    public void setUp() throws Exception {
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

    private Account signIn() throws InterruptedException {
        Result<Account> result = new Result<>();
        manager.signIn(ANN, "secret", 4, result);
        return value(result);
    }

    private List<Email> page(Account account, String folder, int start, int end) throws InterruptedException {
        Result<List<Email>> result = new Result<>();
        manager.loadEmails(folder, start, end, account, result);
        List<Email> emails = value(result);
        assertEquals(folder, result.folder);
        return emails;
    }

    private List<StoredMessage> onServer(String folder) {
        return server.greenMail().getManagers().getImapHostManager()
                .getFolder(server.greenMail().getUserManager().getUserByEmail(ANN), folder).getNonDeletedMessages();
    }

    @Test
    public void listsAFolderNewestFirstAndStoresABody() throws Exception {
        server.addMail(ANN, BOB, "First", "Plain body", null);
        Thread.sleep(1100);
        server.addMail(ANN, BOB, "Second", "<p>An <b>HTML</b> body</p>", null);
        Account account = signIn();

        List<Email> emails = page(account, "INBOX", 0, 14);
        assertEquals("Second", emails.get(0).subject);
        assertEquals("An HTML body", emails.get(0).snippet);
        assertEquals(BOB, emails.get(1).fromAddress);
        assertTrue(emails.get(1).isUnRead);
        assertEquals("First", page(account, "INBOX", 1, 1).get(0).subject);

        Email row = new Email(emails.get(0));
        row.body = null;
        io(() -> EmailDatabase.getInstance().emailDao().insertEmails(Collections.singletonList(row)));
        manager.loadEmailBodies(Collections.singletonList(row.emailId), "INBOX");
        Callable<String> body = () -> EmailDatabase.getInstance().emailDao().getEmailBody(ANN, "INBOX", row.emailId);
        await(() -> {
            try {
                return io(body) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("<p>An <b>HTML</b> body</p>", io(body));
    }

    @Test
    public void deletesToTrashThenForGoodAndDropsTheQueuedRows() throws Exception {
        server.addMail(ANN, BOB, "Old news", "a", null);
        Account account = signIn();
        Email email = page(account, "INBOX", 0, 14).get(0);

        List<EmailDelete> rows = io(() -> manager.createEmailDeletes(Collections.singletonList(email)));
        Result<List<Email>> toTrash = new Result<>();
        manager.deleteEmailsOnServer(Collections.singletonList(email), rows, toTrash);
        value(toTrash);
        assertEquals(0, onServer("INBOX").size());
        assertTrue(io(() -> EmailDatabase.getInstance().emailDeleteDao().getDeletedIds(ANN)).isEmpty());

        Email inTrash = page(account, "Trash", 0, 14).get(0);
        Result<List<Email>> forGood = new Result<>();
        manager.deleteEmailsOnServer(Collections.singletonList(inTrash), null, forGood);
        value(forGood);
        assertEquals(0, onServer("Trash").size());
    }

    @Test
    public void aQueuedMoveIsMadeAtTheNextSignIn() throws Exception {
        server.addMail(ANN, BOB, "Later", "a", null);
        Account account = signIn();
        Email email = page(account, "INBOX", 0, 14).get(0);
        io(() -> manager.createEmailActions(ActionEmailEnum.MOVE, Collections.singletonList(email), ANN, false, false,
                "INBOX", "Junk"));

        signIn();
        assertEquals(0, onServer("INBOX").size());
        assertEquals(1, onServer("Junk").size());
        assertTrue(io(() -> EmailDatabase.getInstance().emailActionDao().getEmailActionsByAccount(ANN)).isEmpty());
    }
}
