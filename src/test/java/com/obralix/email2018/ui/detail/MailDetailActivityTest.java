/*
 * Runs the mail detail screens end to end under Robolectric against a LocalMailServer that is
 * fresh for each test. setUp clears the database, delivers two mails to Ann, signs in, loads the
 * inbox and stores it with the body emptied. Each test then opens MailDetailActivity through
 * intent extras and follows the screens it starts. Background work is awaited with waitFor, which
 * pumps the main looper while polling. Results are checked both in the views and on the server,
 * through the SEEN flag of the stored message.
 */
package com.obralix.email2018.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.account.AccountManager;
import app.account.EmailRepository;
import app.mail.detail.MailDetailFragment;

import callback.ApiCallback;

import com.icegreen.greenmail.store.StoredMessage;
import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.customview.MoreInfoToCcBccDetailMailView;
import com.obralix.email2018.ui.customview.MultiLetterMailsView;
import com.obralix.email2018.ui.detail.attachment.DownloadAttachmentActivity;
import com.obralix.email2018.ui.detail.attachment.save_to_device.SaveToDeviceActivity;
import com.obralix.email2018.ui.detail.contact.DetailContactActivity;
import com.obralix.email2018.ui.detail.contact.search.SearchMailOfAccountActivity;

import jakarta.activation.DataHandler;
import jakarta.mail.Flags;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import mailserver.LocalMailServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The mail detail screens against the local mail server: a mail from Bob with an HTML body, an
 * inline image and two attachments.
 */
@RunWith(RobolectricTestRunner.class)
public class MailDetailActivityTest {
    /**
     * Ann owns the mailbox under test; Bob is the sender of the "Figures" mail.
     */
    private static final String ANN = "ann@mail.test";
    private static final String BOB = "bob@mail.test";

    private LocalMailServer server;
    /**
     * The "Figures" mail picked out of the loaded inbox in setUp.
     */
    private Email mail;
    /**
     * Filled by the loadEmails callback; it holds both delivered mails.
     */
    private final List<Email> inbox = new ArrayList<>();

    /**
     * Each round idles the main looper so posted callbacks run, then sleeps 20 ms so background
     * threads can progress. After 20000 ms the loop stops and the closing check fails with "not in
     * time" instead of hanging.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("not in time", condition.getAsBoolean());
    }

    /**
     * Wraps the bytes with their MIME type; the file name is what the attachment views show.
     */
    private static MimeBodyPart part(byte[] data, String type, String fileName) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        part.setDataHandler(new DataHandler(new ByteArrayDataSource(data, type)));
        part.setFileName(fileName);
        return part;
    }

    /**
     * Builds multipart/mixed whose first part is a multipart/related HTML body with an inline
     * image, followed by two attachments. The inline image is not counted, which is why openMail
     * waits for two attachments.
     */
    private void deliver(String from, String subject) throws Exception {
        MimeBodyPart html = new MimeBodyPart();
        html.setContent("<p>Hello <b>Ann</b></p><img src=\"cid:img1@mail.test\">", "text/html; charset=UTF-8");
        MimeBodyPart image = part(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, "image/png", "logo.png");
        image.setContentID("<img1@mail.test>");
        image.setDisposition(MimeBodyPart.INLINE);
        MimeMultipart related = new MimeMultipart("related");
        related.addBodyPart(html);
        related.addBodyPart(image);
        MimeBodyPart body = new MimeBodyPart();
        body.setContent(related);

        MimeMultipart mixed = new MimeMultipart();
        mixed.addBodyPart(body);
        mixed.addBodyPart(part("quarterly report".getBytes(), "text/plain", "report.txt"));
        // 1024 * 1024 = 1,048,576 zero bytes, the second attachment, on which the download test
        // presses Cancel.
        mixed.addBodyPart(part(new byte[1024 * 1024], "application/zip", "archive.zip"));

        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress(from));
        message.setRecipients(MimeMessage.RecipientType.TO, ANN);
        message.setSubject(subject);
        message.setContent(mixed);
        // Updates the headers from the content before the message is stored.
        message.saveChanges();
        // Puts the message straight into Ann's store on GreenMail, with no SMTP.
        server.greenMail().getUserManager().getUserByEmail(ANN).deliver(message);
    }

    /**
     * A view click through ButterKnife is taken only once the main looper has run after the last.
     */
    private static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        // Runs off the main thread and is joined with get(), so the test waits for it to finish
        // and any exception is thrown here.
        Executors.newSingleThreadExecutor().submit(() -> EmailRepository.getInstance().database.clearAllTables()).get();
        server = LocalMailServer.start(0, 0);
        server.addUser(ANN, "secret");
        // Passes the server setting to the app through this property; tearDown clears it.
        System.setProperty("local.mail.server", server.setting());
        // The display name Bob is what the contact card test expects. The bare address in the next
        // mail and its subject "Other" are used by the paging tests.
        deliver("Bob <" + BOB + ">", "Figures");
        deliver("carl@mail.test", "Other");

        List<Account> account = new ArrayList<>();
        // Sign-in is asynchronous; the result is collected into a list so the lambda can add to
        // it, and waitFor blocks until it arrives.
        app.email.presenter.AccountManager.getInstance().signIn(ANN, "secret", 4, new ApiCallback<Account>() {
            @Override
            public void onSuccess(Account result) {
                account.add(result);
            }
        });
        waitFor(() -> !account.isEmpty());
        AccountManager.setCurrentAccount(account.get(0));

        app.email.presenter.AccountManager.getInstance().loadEmails("INBOX", 0, 14, account.get(0), new ApiCallback<List<Email>>() {
            @Override
            public void onSuccessWithFolder(List<Email> result, String folderName) {
                inbox.addAll(result);
            }
        });
        waitFor(() -> !inbox.isEmpty());
        // If several mails carry the subject, the last one wins. If none does, mail stays null and
        // the next line throws.
        for (Email email : inbox) {
            if (email.subject.equals("Figures")) {
                mail = email;
            }
        }
        // Stored as the list stores it before the body is read.
        mail.body = "";
        // Stores the whole inbox with the emptied body, so the detail screen has to fetch the body
        // from the server.
        Executors.newSingleThreadExecutor().submit(() -> EmailRepository.getInstance().database.emailDao().insertEmails(inbox)).get();
    }

    @After
    public void tearDown() {
        // Lets pending main-thread work finish before the store is closed and the server stopped.
        shadowOf(Looper.getMainLooper()).idle();
        app.email.presenter.AccountManager.getInstance().closeStore();
        server.stop();
        System.clearProperty("local.mail.server");
    }

    /**
     * The extras give the ids the pager pages through, the id shown first and the folder. setup()
     * drives the activity through create, start and resume.
     */
    private static MailDetailActivity open(ArrayList<String> mailIds, String mailId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailDetailActivity.class);
        intent.putExtra("LIST_MAILS_ID", mailIds);
        intent.putExtra("PASS_EMAIL_ID_IN_REALM", mailId);
        intent.putExtra("pass_email_folder_name", "INBOX");
        return Robolectric.buildActivity(MailDetailActivity.class, intent).setup().get();
    }

    /**
     * Two items in the attachment list, report.txt and archive.zip, show that the body has been
     * fetched.
     */
    private MailDetailActivity openMail() throws InterruptedException {
        MailDetailActivity activity = open(new ArrayList<>(Collections.singletonList(mail.emailId)), mail.emailId);
        RecyclerView attachments = activity.findViewById(R.id.rv_attachments);
        waitFor(() -> attachments != null && attachments.getAdapter().getItemCount() == 2);
        return activity;
    }

    private boolean readOnServer() {
        return readOnServer("Figures");
    }

    /**
     * Looks through Ann's non-deleted inbox messages on GreenMail and returns the SEEN flag of the
     * first one with the subject, or false if there is none. Checked exceptions are wrapped so the
     * method can serve as a BooleanSupplier.
     */
    private boolean readOnServer(String subject) {
        try {
            for (StoredMessage message : server.greenMail().getManagers().getImapHostManager()
                    .getInbox(server.greenMail().getUserManager().getUserByEmail(ANN)).getNonDeletedMessages()) {
                if (message.getMimeMessage().getSubject().equals(subject)) {
                    return message.isSet(Flags.Flag.SEEN);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return false;
    }

    private static String imagePath(String html) {
        int start = html.indexOf("file://");
        return start < 0 ? "" : html.substring(start + 7, html.indexOf('"', start));
    }

    @Test
    public void showsTheBodyWithItsInlineImageAndTheAttachmentsAndMarksTheMailRead() throws Exception {
        MailDetailActivity activity = openMail();

        ShadowWebView webView = shadowOf((android.webkit.WebView) activity.findViewById(R.id.wv_content_mail));
        // First the placeholder picture, then the downloaded image.
        waitFor(() -> webView.getLastLoadDataWithBaseURL() != null
                && new File(imagePath(webView.getLastLoadDataWithBaseURL().data)).exists());
        // The HTML from the server is what gets loaded, not the emptied body stored in setUp.
        assertTrue(webView.getLastLoadDataWithBaseURL().data.contains("Hello <b>Ann</b>"));
        assertEquals("Figures", ((TextView) activity.findViewById(R.id.tv_subject)).getText().toString());
        // The size line starts with the attachment count, which leaves out the inline image.
        assertTrue(((TextView) activity.findViewById(R.id.tv_all_size)).getText().toString().startsWith("2 files"));
        // Opening the mail sets SEEN on the server copy.
        waitFor(this::readOnServer);
    }

    @Test
    public void aPageGivenAnotherMailShowsThatMail() throws Exception {
        MailDetailActivity activity = openMail();
        // Takes whichever of the two inbox entries is not the mail on screen.
        Email other = inbox.get(0) == mail ? inbox.get(1) : inbox.get(0);
        ((MailDetailFragment) activity.getSupportFragmentManager().getFragments().get(0)).onMailSelected(other.emailId, "INBOX");
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_subject)).getText().toString().equals("Other"));
    }

    @Test
    public void theRecipientHeaderShowsTheToOfTheMailBoundLastAndGivenAddresses() throws Exception {
        // Binds a mail without recipients first, so the asserts show the header follows the last
        // bound mail.
        MoreInfoToCcBccDetailMailView header = openMail().findViewById(R.id.more_info_cc_bcc_view);
        Email noTo = new Email("<none@mail.test>");
        noTo.folderName = "INBOX";
        noTo.toAddress = new ArrayList<>();
        noTo.ccAddress = new ArrayList<>();
        header.bindEmail(noTo);
        header.bindEmail(mail);
        assertEquals(android.view.View.VISIBLE, header.findViewById(R.id.tv_to_mail).getVisibility());
        assertEquals(android.view.View.GONE, header.findViewById(R.id.tv_no_receipt).getVisibility());

        // Extra addresses given later are listed in the more_to_view list.
        header.setMoreReceiveMails(new ArrayList<>(Collections.singletonList("carl@mail.test")));
        MultiLetterMailsView more = header.findViewById(R.id.more_to_view);
        assertEquals("carl@mail.test", more.getListItems().get(0).getText());
    }

    @Test
    public void swipingToTheNextMailMarksThatOneReadAndNotBefore() throws Exception {
        // The ids are in inbox order, so each mail's pager position is its index here.
        ArrayList<String> ids = new ArrayList<>();
        for (Email email : inbox) {
            ids.add(email.emailId);
        }
        MailDetailActivity activity = open(ids, mail.emailId);
        // Only the mail on screen is marked read; the other page is not marked until it is shown.
        waitFor(this::readOnServer);
        assertFalse(readOnServer("Other"));

        ((ViewPager) activity.findViewById(R.id.vp_mails)).setCurrentItem(ids.indexOf(mail.emailId) == 0 ? 1 : 0);
        waitFor(() -> readOnServer("Other"));
    }

    @Test
    public void aBodyTheServerCannotGiveOffersARetry() throws Exception {
        // This Message-ID was never delivered, so the server cannot give a body and the retry view
        // appears.
        Email missing = new Email("<missing@mail.test>");
        missing.folderName = "INBOX";
        missing.accountEmail = ANN;
        missing.subject = "Gone";
        Executors.newSingleThreadExecutor().submit(() -> EmailRepository.getInstance().database.emailDao()
                .insertEmails(Collections.singletonList(missing))).get();
        MailDetailActivity activity = open(new ArrayList<>(Collections.singletonList(missing.emailId)), missing.emailId);
        waitFor(() -> activity.findViewById(R.id.retry_view).getVisibility() == android.view.View.VISIBLE);

        click(activity.findViewById(R.id.btn_retry));
        // Right after the click the loading label shows. The fetch fails again, so the retry view
        // comes back.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.tv_loading).getVisibility());
        waitFor(() -> activity.findViewById(R.id.retry_view).getVisibility() == android.view.View.VISIBLE);
    }

    /**
     * Measuring and laying out give the RecyclerView a size, so it creates view holders and
     * position 0 has one to click. Clicking the first item starts DownloadAttachmentActivity,
     * which is then built from the captured intent.
     */
    private DownloadAttachmentActivity openAttachments(MailDetailActivity detail) throws InterruptedException {
        RecyclerView attachments = detail.findViewById(R.id.rv_attachments);
        attachments.measure(0, 0);
        attachments.layout(0, 0, 1000, 200);
        click(attachments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_container));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(DownloadAttachmentActivity.class, intent).setup().get();
    }

    /**
     * On page 0 this takes the pager's first child; on any other page it takes the last child.
     */
    private Button actionButton(DownloadAttachmentActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vp_attachments);
        return pager.getChildAt(pager.getCurrentItem() == 0 ? 0 : pager.getChildCount() - 1).findViewById(R.id.btn_action);
    }

    @Test
    public void downloadsTheAttachmentShownAndCancelsTheNext() throws Exception {
        DownloadAttachmentActivity activity = openAttachments(openMail());
        // The first attachment, report.txt, finishes downloading and its button reads "Open".
        waitFor(() -> actionButton(activity).getText().toString().equals("Open"));

        ViewPager pager = activity.findViewById(R.id.vp_attachments);
        pager.setCurrentItem(1);
        Button next = actionButton(activity);
        // The zip is still downloading when its page is shown, so its button offers Cancel.
        assertEquals("Cancel", next.getText().toString());
        next.performClick();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Confirms the cancel in the dialog that the button opened.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the background download time to stop before posted updates are run.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download", next.getText().toString());
    }

    @Test
    public void savesTheDownloadedFileInTheChosenFolder() throws Exception {
        DownloadAttachmentActivity activity = openAttachments(openMail());
        waitFor(() -> actionButton(activity).getText().toString().equals("Open"));
        // Creates the folder under external storage so that the picker lists it.
        File folder = new File(Environment.getExternalStorageDirectory(), "Saved");
        folder.mkdirs();

        // The save menu starts the folder picker for a result.
        shadowOf(activity).clickMenuItem(R.id.action_save_to_device);
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        SaveToDeviceActivity picker = Robolectric.buildActivity(SaveToDeviceActivity.class, request).setup().get();
        RecyclerView files = picker.findViewById(R.id.rv_files);
        waitFor(() -> files.getAdapter().getItemCount() > 0);
        files.measure(0, 0);
        files.layout(0, 0, 1000, 2000);
        // Clicks the entry named "Saved" once the list has been laid out and its rows exist.
        for (int i = 0; i < files.getChildCount(); i++) {
            TextView name = files.getChildAt(i).findViewById(R.id.tv_name);
            if (name.getText().toString().equals("Saved")) {
                click(files.getChildAt(i));
            }
        }
        shadowOf(picker).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Hands the picker's result back to the detail activity, which writes report.txt into the
        // folder and shows a toast with its full path.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(new File(folder, "report.txt").exists());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(new File(folder, "report.txt").getAbsolutePath()));
    }

    @Test
    public void aPermanentlyDeniedStoragePermissionLeadsToTheAppSettings() {
        SaveToDeviceActivity picker = Robolectric.buildActivity(SaveToDeviceActivity.class).setup().get();
        // Reports write-storage permission as denied to the picker.
        picker.onRequestPermissionsResult(125, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // The picker responds by starting the EasyPermissions settings dialog holder.
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity",
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSenderOpensTheContactCardWhoseSearchListsTheSendersMails() throws Exception {
        MailDetailActivity activity = openMail();
        click(activity.findViewById(R.id.tv_from_mail).findViewById(R.id.tv_content));
        DetailContactActivity card = Robolectric.buildActivity(DetailContactActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Bob", ((TextView) card.findViewById(R.id.tv_display_name)).getText().toString());
        assertEquals(BOB, ((TextView) card.findViewById(R.id.tv_address_mail)).getText().toString());

        click(card.findViewById(R.id.btn_search));
        SearchMailOfAccountActivity results = Robolectric.buildActivity(SearchMailOfAccountActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        waitFor(() -> results.findViewById(R.id.rv_mails) != null
                && ((RecyclerView) results.findViewById(R.id.rv_mails)).getAdapter().getItemCount() > 0);
        // Only the "Figures" mail comes from Bob, so the search lists exactly one mail.
        assertEquals(1, ((RecyclerView) results.findViewById(R.id.rv_mails)).getAdapter().getItemCount());
    }
}
