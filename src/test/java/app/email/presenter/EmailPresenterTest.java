package app.email.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import callback.ApiCallback;
import callback.AttachmentCallback;

import com.icegreen.greenmail.store.StoredMessage;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Contact;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAttachmentFile;

import jakarta.mail.Flags;
import jakarta.mail.internet.MimeMessage;

import mailserver.LocalMailServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The mail-server calls against the local mail server (GreenMail on loopback, free ports), which
 * each test starts and points the layer at through the "local.mail.server" setting.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailPresenterTest {

    private static final String ANN = "ann@mail.test";
    private static final String BOB = "bob@mail.test";

    private LocalMailServer server;
    private final EmailPresenter manager = new EmailPresenter();

    /** Records what a call hands back; done once a success or a failure arrived. */
    static class Result<T> extends ApiCallback<T> {
        T value;
        String folder;
        String error;
        boolean done;

        @Override public void onSuccess(T result) { value = result; done = true; }
        @Override public void onSuccessWithFolder(T result, String folderName) { value = result; folder = folderName; done = true; }
        @Override public void onError(String message) { error = message; done = true; }
        @Override public void onError(T item, String message) { error = message; done = true; }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", condition.getAsBoolean());
    }

    static <T> T value(Result<T> result) throws InterruptedException {
        await(() -> result.done);
        assertNull(result.error);
        return result.value;
    }

    @Before
    public void setUp() throws Exception {
        server = LocalMailServer.start(0, 0);
        server.addUser(ANN, "secret");
        server.addUser(BOB, "secret");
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

    private List<Email> inbox(Account account) throws InterruptedException {
        Result<List<Email>> result = new Result<>();
        manager.getUnreadEmails("INBOX", account, result);
        return value(result);
    }

    private List<StoredMessage> onServer(String user, String folder) {
        return server.greenMail().getManagers().getImapHostManager()
                .getFolder(server.greenMail().getUserManager().getUserByEmail(user), folder).getNonDeletedMessages();
    }

    @Test
    public void signsInWithPasswordTokenAndServerSettings() throws Exception {
        Account account = signIn();
        assertEquals("INBOX", account.getFolderNameInbox());
        assertEquals("Sent", account.getFolderNameSent());
        assertEquals("Drafts", account.getFolderNameDraft());
        assertEquals("Junk", account.getFolderNameSpam());
        assertEquals("Trash", account.getFolderNameTrash());
        assertEquals(6, account.listAnotherFolder.size());

        // The local server accepts the user's password as its OAuth token.
        Result<Account> token = new Result<>();
        Account google = new Account(ANN);
        google.setFullName("Ann");
        manager.signInWithToken(ANN, "secret", 1, google, token);
        assertEquals("Ann", value(token).getFullName());
        assertEquals(1, token.value.getAccountType());

        // Given ports are kept even when the setting names others.
        String imap = String.valueOf(server.imapPort());
        String smtp = String.valueOf(server.smtpPort());
        System.setProperty(EmailPresenter.LOCAL_SERVER_SETTING, "127.0.0.1:1:1");
        Result<Account> config = new Result<>();
        manager.signInWithServerConfig(ANN, "secret", 4, "imap.mail.test", imap, "smtp.mail.test", smtp, false, config);
        assertEquals("Trash", value(config).getFolderNameTrash());
    }

    @Test
    public void wrongPasswordFailsThroughTheCallback() throws Exception {
        Result<Account> result = new Result<>();
        manager.signIn(ANN, "wrong", 4, result);
        await(() -> result.done);
        assertNull(result.value);
        assertNotNull(result.error);
    }

    @Test
    public void flagsReadStateAndMovesReachTheServer() throws Exception {
        server.addMail(ANN, BOB, "Keep", "a", null);
        server.addMail(ANN, BOB, "Drop", "b", null);
        Account account = signIn();
        List<Email> emails = inbox(account);
        Email keep = emails.get(0).subject.equals("Keep") ? emails.get(0) : emails.get(1);
        Email drop = keep == emails.get(0) ? emails.get(1) : emails.get(0);

        keep.isUnRead = false;
        keep.isFlagged = true;
        value(new Result<List<Email>>() {{ manager.syncEmailFlagsOnServer(Collections.singletonList(keep), this); }});
        Flags flags = onServer(ANN, "INBOX").stream().filter(m -> subject(m).equals("Keep")).findFirst().get().getFlags();
        assertTrue(flags.contains(Flags.Flag.SEEN) && flags.contains(Flags.Flag.FLAGGED));

        Result<Email> moved = new Result<>();
        manager.moveEmail(drop, "Trash", "INBOX", moved);
        value(moved);
        assertEquals("Keep", subject(onServer(ANN, "INBOX").get(0)));
        assertEquals("Drop", subject(onServer(ANN, "Trash").get(0)));
    }

    private static String subject(StoredMessage message) {
        try {
            return message.getMimeMessage().getSubject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void createsRenamesAndDeletesAFolder() throws Exception {
        signIn();
        value(new Result<String>() {{ manager.createFolderOnServer("Work", this); }});
        value(new Result<String>() {{ manager.renameFolder("Work", "Projects", this); }});
        Result<Account> fetched = new Result<>();
        manager.fetchAccount(fetched);
        assertTrue(value(fetched).listAnotherFolder.stream().anyMatch(f -> f.apiName.equals("Projects") && f.folderType == 8));
        value(new Result<String>() {{ manager.deleteFolderFromServer("Projects", this); }});
        Result<Account> after = new Result<>();
        manager.fetchAccount(after);
        assertEquals(6, value(after).listAnotherFolder.size());
    }

    @Test
    public void sendsAMailThatLandsInTheRecipientsInbox() throws Exception {
        File file = File.createTempFile("notes", ".txt");
        Files.write(file.toPath(), "meeting notes".getBytes());
        signIn();
        Email mail = new Email();
        mail.toAddress = new ArrayList<>(Collections.singletonList(new Contact(BOB)));
        mail.ccAddress = new ArrayList<>();
        mail.bccAddress = new ArrayList<>(Collections.singletonList(new Contact("carl@mail.test")));
        mail.subject = "Agenda";
        mail.body = "<p>See the notes</p>";
        EmailAttachmentFile attachment = new EmailAttachmentFile();
        attachment.path = file.getAbsolutePath();
        mail.attachFiles = new ArrayList<>(Collections.singletonList(attachment));

        Result<Email> sent = new Result<>();
        manager.sendEmail(mail, sent);
        assertEquals("Sent", value(sent).folderName);
        MimeMessage received = onServer(BOB, "INBOX").get(0).getMimeMessage();
        assertEquals("Agenda", received.getSubject());
        assertTrue(com.icegreen.greenmail.util.GreenMailUtil.getWholeMessage(received).contains(file.getName()));
        assertEquals(1, onServer("carl@mail.test", "INBOX").size());
        assertEquals(1, onServer(ANN, "Sent").size());
    }

    @Test
    public void downloadsAnAttachmentWithProgress() throws Exception {
        File file = File.createTempFile("report", ".txt");
        Files.write(file.toPath(), "quarterly report".getBytes());
        server.addMail(ANN, BOB, "Report", "attached", file);
        Email email = inbox(signIn()).get(0);
        EmailAttachmentFile attachment = email.attachFiles.get(0);

        List<Integer> progress = new ArrayList<>();
        Object[] saved = new Object[1];
        manager.downloadAttachment(email, attachment, new AttachmentCallback<EmailAttachmentFile>() {
            @Override public void onProgress(Integer percent) { progress.add(percent); }
            @Override public void onSuccess(Object data) { saved[0] = data; }
        });
        await(() -> saved[0] != null);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        String path = ((EmailAttachmentFile) saved[0]).getPathDownloaded();
        assertEquals("quarterly report", new String(Files.readAllBytes(new File(path).toPath())));
    }
}
