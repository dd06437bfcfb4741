/*
 * Exercises the mail composer and its pickers against a LocalMailServer holding five users, with
 * one user signed in before each test. Sending, drafts, replies and forwards are started through
 * the activities and their results are awaited by polling. Each outcome is read straight from the
 * server's folders through GreenMail's managers rather than through the app. Completion of a send
 * is observed through a TimestampedFlag posted on the default EventBus and collected in
 * sendResults. Media pickers read from FakeMediaStore, a content provider registered under the
 * MediaStore authority, and database work runs on separate executor threads.
 */
package com.obralix.email2018.ui.compose;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager;
import app.mail.MailActions;
import app.util.AppPreferences;
import app.util.FileUtils;

import callback.ApiCallback;

import com.icegreen.greenmail.store.StoredMessage;
import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Contact;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAttachmentFile;
import com.obralix.email2018.ui.base.TimestampedFlag;
import com.obralix.email2018.ui.compose.contact.ContactActivity;

import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import app.account.EmailRepository;

import mailserver.LocalMailServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The composer against the local mail server: Ann writes, replies, forwards and keeps drafts.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeMailActivityTest {
    private static final String ANN = "ann@mail.test";
    private static final String BOB = "bob@mail.test";
    private static final String CARL = "carl@mail.test";
    private static final String DAVE = "dave@mail.test";
    private static final String ERIN = "erin@mail.test";

    private LocalMailServer server;
    private Account account;
    /**
     * Filled by onSent from the EventBus. send reads only the first entry, so tests that send
     * twice clear the list between sends.
     */
    private final List<TimestampedFlag> sendResults = new ArrayList<>();

    @Subscribe
    public void onSent(TimestampedFlag flag) {
        // Runs for every TimestampedFlag posted while the test is registered, which is between
        // setUp and tearDown.
        sendResults.add(flag);
    }

    /**
     * Polls for up to 20 s. Each round first runs the main looper's pending tasks so that posted
     * callbacks land, then sleeps 20 ms. A condition that is still false at the end fails the test
     * with "not in time".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("not in time", condition.getAsBoolean());
    }

    private static void waitForContacts(int count) throws InterruptedException {
        waitFor(() -> {
            try {
                // Database queries are kept off the main thread, so the count is taken on a new
                // single-thread executor and awaited with get. Checked exceptions are wrapped
                // because a BooleanSupplier cannot throw them.
                return Executors.newSingleThreadExecutor().submit(() ->
                        EmailRepository.getInstance().database.contactDao().getAllContacts().size()).get() == count;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        // Every user gets the same password, secret, which is also what the sign-in below uses.
        server = LocalMailServer.start(0, 0);
        for (String user : new String[]{ANN, BOB, CARL, DAVE, ERIN}) {
            server.addUser(user, "secret");
        }
        // The server's setting goes into a system property, which tearDown clears again.
        System.setProperty("local.mail.server", server.setting());
        // Contacts saved by an earlier test's sending stay out of this one.
        Executors.newSingleThreadExecutor().submit(() -> EmailRepository.getInstance().database.clearAllTables()).get();
        List<Account> signedIn = new ArrayList<>();
        // Sign-in answers through the callback, so the result is put in a list and awaited. Only
        // then is the account made current and the test registered for send results.
        app.email.presenter.AccountManager.getInstance().signIn(ANN, "secret", 4, new ApiCallback<Account>() {
            @Override
            public void onSuccess(Account result) {
                signedIn.add(result);
            }
        });
        waitFor(() -> !signedIn.isEmpty());
        account = signedIn.get(0);
        AccountManager.setCurrentAccount(account);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        app.email.presenter.AccountManager.getInstance().closeStore();
        server.stop();
        System.clearProperty("local.mail.server");
        // The static clipPath outlives the test instance, so it is reset here; photoPath is set
        // afresh by each test that uses it.
        FakeMediaStore.clipPath = null;
    }

    /**
     * Every mail of the folder, those flagged deleted and not yet expunged included.
     */
    private List<MimeMessage> messagesIn(String user, String folder) throws Exception {
        List<MimeMessage> messages = new ArrayList<>();
        // Reads the folder through GreenMail's host manager rather than over an IMAP connection.
        for (StoredMessage message : server.greenMail().getManagers().getImapHostManager()
                .getFolder(server.greenMail().getUserManager().getUserByEmail(user), folder).getMessages()) {
            messages.add(message.getMimeMessage());
        }
        return messages;
    }

    private List<String> fileNames(MimeMessage message) throws Exception {
        List<String> names = new ArrayList<>();
        MimeMultipart multipart = (MimeMultipart) message.getContent();
        for (int i = 0; i < multipart.getCount(); i++) {
            // Only parts marked as attachments count, so the text body is never listed. The cast
            // above fails for a mail that is not multipart.
            if (Part.ATTACHMENT.equals(multipart.getBodyPart(i).getDisposition())) {
                names.add(multipart.getBodyPart(i).getFileName());
            }
        }
        return names;
    }

    private static AutoCompleteTextView input(View view) {
        // Searches depth-first for the first AutoCompleteTextView inside the recipient view, and
        // returns null when none is found.
        if (view instanceof AutoCompleteTextView) return (AutoCompleteTextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AutoCompleteTextView found = input(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Picks "files" in the attach dialog.
     */
    private static void chooseFiles() {
        choose(0);
    }

    private static void choose(int item) {
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The item view is built through the adapter so that performItemClick has a row to pass to
        // the dialog's click listener, as a tap on that row would.
        choices.performItemClick(choices.getAdapter().getView(item, null, choices), item, 0);
    }

    /**
     * The device's media store holding one photo, and a video without a name while clipPath is set;
     * it keeps the cursors it gave.
     */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance, not the test; each test sets
         * the paths before registering the provider.
         */
        static String photoPath;
        static String clipPath;
        static final List<Cursor> cursors = Collections.synchronizedList(new ArrayList<>());

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers with a MatrixCursor over the caller's projection, and the five values in each
         * row assume the projection asks for five columns in this order. The images URI always
         * gets the photo row. Any other URI gets the nameless clip row only while clipPath is set,
         * and otherwise an empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{1, photoPath, "photo.jpg", new File(photoPath).length(), 1L});
            } else if (clipPath != null) {
                cursor.addRow(new Object[]{2, clipPath, null, new File(clipPath).length(), 2L});
            }
            // Every cursor handed out is kept, so a test can count the queries and check that each
            // cursor was closed.
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Intent intent(Class<?> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity);
    }

    /**
     * The folder's mails stored as the mail list stores them; the one with this subject.
     */
    private Email stored(String folder, String subject) throws Exception {
        List<Email> mails = new ArrayList<>();
        // Loads the folder from the server; the wait below needs at least one mail in it, or it
        // times out.
        app.email.presenter.AccountManager.getInstance().loadEmails(folder, 0, 14, account, new ApiCallback<List<Email>>() {
            @Override
            public void onSuccessWithFolder(List<Email> result, String folderName) {
                mails.addAll(result);
            }
        });
        waitFor(() -> !mails.isEmpty());
        // The mails are written to the database, off the main thread, so that screens opened with
        // an emailId and a folder can find them.
        Executors.newSingleThreadExecutor().submit(() -> EmailRepository.getInstance().database.emailDao().insertEmails(mails)).get();
        for (Email mail : mails) {
            if (subject.equals(mail.subject)) return mail;
        }
        throw new AssertionError("no mail " + subject);
    }

    private void send(ComposeMailActivity activity) throws InterruptedException {
        // Sending returns at once: the composer finishes with RESULT_OK. The delivery outcome
        // arrives later as a TimestampedFlag, whose active field must be true.
        shadowOf(activity).clickMenuItem(R.id.action_send);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        waitFor(() -> !sendResults.isEmpty());
        assertTrue(sendResults.get(0).active);
    }

    @Test
    public void sendsAMailWithCcBccAutoBccAndAFileFromTheFileManagerAndSuggestsItsAddressesAfterwards() throws Exception {
        // Auto-BCC is on for others but not for the sender, and ERIN is the only BCC contact, so
        // ERIN must also receive a copy.
        AppPreferences.getInstance().setAutoBccEnabled(true);
        AppPreferences.getInstance().setAutoBccMeEnabled(false);
        AppPreferences.getInstance().setAutoBccOthersEnabled(true);
        AppPreferences.getInstance().saveBccContacts(Collections.singletonList(new Contact(ERIN)));
        // report.txt is written to external storage so that the file manager lists it.
        File report = new File(Environment.getExternalStorageDirectory(), "report.txt");
        Files.write(report.toPath(), "quarterly figures".getBytes());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);

        ComposeMailActivity activity = Robolectric.buildActivity(ComposeMailActivity.class, intent(ComposeMailActivity.class)).setup().get();
        // The To text ends with a comma, while Cc and Bcc are plain text; all three are expected
        // to reach their users.
        input(activity.inputToMailsView).setText(BOB + ",");
        input(activity.inputCcMailsView).setText(CARL);
        input(activity.inputBccMailsView).setText(DAVE);
        activity.edtSubject.setText("Figures");
        activity.edtComposeMail.setText("See the file.");

        activity.findViewById(R.id.img_clip).performClick();
        chooseFiles();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        FilesMangerActivity files = Robolectric.buildActivity(FilesMangerActivity.class, picker).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = files.findViewById(R.id.rv_files);
        // Rows are matched by their shown name, since the test does not fix the listing order.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("report.txt".equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        shadowOf(files).clickMenuItem(R.id.action_done);
        // The picker's result code and data are handed to the composer by hand, since the
        // activities are built separately.
        shadowOf(activity).receiveResult(picker, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        assertEquals(View.VISIBLE, activity.lnlAttachFiles.getVisibility());

        send(activity);
        // Each of the four users, ERIN included through auto-BCC, must get exactly one copy, with
        // the subject and with report.txt as the only attachment.
        for (String user : new String[]{BOB, CARL, DAVE, ERIN}) {
            waitFor(() -> {
                try {
                    return messagesIn(user, "INBOX").size() == 1;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            MimeMessage mail = messagesIn(user, "INBOX").get(0);
            assertEquals("Figures", mail.getSubject());
            assertEquals(Collections.singletonList("report.txt"), fileNames(mail));
        }
        assertEquals(CARL, messagesIn(BOB, "INBOX").get(0).getHeader("Cc")[0]);
        // BOB's copy names CARL in Cc but carries no Bcc header, so DAVE and ERIN stay hidden from
        // the other recipients.
        assertNull(messagesIn(BOB, "INBOX").get(0).getHeader("Bcc"));

        // The addresses sent to are offered as suggestions in the next mail.
        waitForContacts(3);
        // The test first waits for three saved contacts. A new composer then loads them into its
        // To field's adapter, which is awaited, and typing car narrows the suggestions to CARL
        // alone.
        AutoCompleteTextView to = input(Robolectric.buildActivity(ComposeMailActivity.class, intent(ComposeMailActivity.class)).setup().get().inputToMailsView);
        waitFor(() -> to.getAdapter() != null);
        to.setText("car");
        waitFor(() -> to.getAdapter().getCount() == 1);
        assertEquals(CARL, ((Contact) to.getAdapter().getItem(0)).email);
    }

    @Test
    public void theFileManagerRefusesASelectionPastTheAttachmentLimit() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), "big.bin"), "rw")) {
            // setLength makes a 26 MiB file, 27,262,976 bytes, without writing any content; the
            // test expects this size to exceed the attachment limit.
            big.setLength(26L * 1024 * 1024);
        }
        Files.write(new File(Environment.getExternalStorageDirectory(), "small.txt").toPath(), "x".getBytes());
        FilesMangerActivity files = Robolectric.buildActivity(FilesMangerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = files.findViewById(R.id.rv_files);
        // The big file is picked first, then the small one, with the looper idled after each click
        // so that the refusal toast is shown.
        for (String name : new String[]{"big.bin", "small.txt"}) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                    rows.getChildAt(i).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
        // The refusal is checked by the start of the toast text, and Done must then leave the file
        // manager open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(files.getString(R.string.msg_over_size_attach_files)));
        shadowOf(files).clickMenuItem(R.id.action_done);
        assertFalse(files.isFinishing());
    }

    @Test
    public void refusesAMissingOrBadlyWrittenAddress() {
        // With no recipient, the send is refused before any address check.
        ComposeMailActivity activity = Robolectric.buildActivity(ComposeMailActivity.class, intent(ComposeMailActivity.class)).setup().get();
        activity.edtSubject.setText("Hello");
        shadowOf(activity).clickMenuItem(R.id.action_send);
        assertEquals(activity.getString(R.string.msg_enter_email), ShadowToast.getTextOfLatestToast());

        // An address with spaces instead of @ is refused as badly formatted; the composer stays
        // open and no send result is posted.
        input(activity.inputToMailsView).setText("bob at mail.test");
        shadowOf(activity).clickMenuItem(R.id.action_send);
        assertEquals(activity.getString(R.string.msg_email_incorrect_format), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(sendResults.isEmpty());
    }

    /**
     * Attaches the media store's photo through the media picker.
     */
    private static void attachThePhoto(ComposeMailActivity activity) throws InterruptedException {
        activity.findViewById(R.id.img_clip).performClick();
        // Item 1 of the attach dialog opens the media picker.
        choose(1);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        AllMediaActivity media = Robolectric.buildActivity(AllMediaActivity.class, picker).setup().get();
        RecyclerView grid = media.findViewById(R.id.rv_media);
        // The grid fills asynchronously from FakeMediaStore, so the test waits for the photo's
        // single cell.
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        // ButterKnife takes clicks again once the main looper ran.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(media).clickMenuItem(R.id.action_done);
        shadowOf(activity).receiveResult(picker, shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());
    }

    /**
     * NATIVE graphics mode makes Bitmap compress and decode work on real pixels, which the size
     * checks at the end need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void attachesAPhotoFromTheMediaPickerScaledDownWhileResizeIsOn() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank but real 2000 by 1500 px JPEG at quality 90, so that scaling can be
            // measured.
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        FakeMediaStore.photoPath = photo.getPath();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        // Resizing is off first, so the first send must carry the file byte for byte.
        AppPreferences.getInstance().setResizeEnabled(false);
        ComposeMailActivity activity = Robolectric.buildActivity(ComposeMailActivity.class, intent(ComposeMailActivity.class)).setup().get();
        attachThePhoto(activity);
        assertEquals(View.VISIBLE, activity.lnlAttachFiles.getVisibility());
        assertEquals("1 file " + FileUtils.formatSize(photo.length()), activity.tvAllSize.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the only attachment hides the attachment area again.
        activity.rvAttachFiles.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.lnlAttachFiles.getVisibility());

        // Sent as it is with the setting off, then scaled to 1280 px with it on.
        attachThePhoto(activity);
        input(activity.inputToMailsView).setText(BOB);
        send(activity);
        AppPreferences.getInstance().setResizeEnabled(true);
        // Cleared so that send on the second composer checks that composer's own result, not the
        // first one's.
        sendResults.clear();
        // A new composer is needed for the second send, since the first one has finished.
        ComposeMailActivity resized = Robolectric.buildActivity(ComposeMailActivity.class, intent(ComposeMailActivity.class)).setup().get();
        attachThePhoto(resized);
        input(resized.inputToMailsView).setText(BOB);
        send(resized);
        waitFor(() -> {
            try {
                return messagesIn(BOB, "INBOX").size() == 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Body part 0 holds the text and part 1 the photo; mails are in sending order, so the
        // unscaled one comes first.
        byte[] kept = ((MimeMultipart) messagesIn(BOB, "INBOX").get(0).getContent()).getBodyPart(1).getInputStream().readAllBytes();
        assertArrayEquals(Files.readAllBytes(photo.toPath()), kept);
        byte[] scaled = ((MimeMultipart) messagesIn(BOB, "INBOX").get(1).getContent()).getBodyPart(1).getInputStream().readAllBytes();
        assertTrue(scaled.length < kept.length);
        Bitmap image = BitmapFactory.decodeByteArray(scaled, 0, scaled.length);
        // Scaled to a width of 1280 with the aspect ratio kept: 1500 × 1280 / 2000 gives 960.
        assertEquals(1280, image.getWidth());
        assertEquals(960, image.getHeight());
    }

    @Test
    public void keepsThePickedMediaWhenThePickerIsShownAgainAndAttachesAVideoWithoutAName() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        // The files hold a few bytes, not real media; only their paths and lengths feed the fake
        // rows.
        Files.write(photo.toPath(), "photo".getBytes());
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), "clip".getBytes());
        FakeMediaStore.photoPath = photo.getPath();
        FakeMediaStore.clipPath = clip.getPath();
        // cursors is static, so it is emptied before this test's queries are counted.
        FakeMediaStore.cursors.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        ComposeMailActivity activity = Robolectric.buildActivity(ComposeMailActivity.class, intent(ComposeMailActivity.class)).setup().get();
        activity.findViewById(R.id.img_clip).performClick();
        choose(1);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<AllMediaActivity> mediaScreen = Robolectric.buildActivity(AllMediaActivity.class, picker).setup();
        RecyclerView grid = mediaScreen.get().findViewById(R.id.rv_media);
        // Two cells: the photo from the images query and the nameless clip from the other query.
        waitFor(() -> grid.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Left and shown again, the picker reads the media store anew, closing what it read, and
        // both items stay picked, once each.
        mediaScreen.pause().resume();
        // Four cursors in all means the media store was queried again after resume, and every one
        // of them must be closed.
        waitFor(() -> FakeMediaStore.cursors.size() == 4 && FakeMediaStore.cursors.stream().allMatch(Cursor::isClosed));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            // Each item's selection mark must still show after the reload.
            assertEquals(View.VISIBLE, grid.getChildAt(i).findViewById(R.id.imv_select).getVisibility());
        }
        shadowOf(mediaScreen.get()).clickMenuItem(R.id.action_done);
        shadowOf(activity).receiveResult(picker, shadowOf(mediaScreen.get()).getResultCode(), shadowOf(mediaScreen.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Both picks, the nameless video included, must become attachment rows.
        assertEquals(2, activity.rvAttachFiles.getChildCount());
    }

    @Test
    public void showsEachLetterOnceAboveItsContactsAfterScrollingBackUp() throws Exception {
        HashMap<String, String> contacts = new HashMap<>();
        // Eight contacts under A and eight under B, 16 in all, so B's first row sits at position
        // 8.
        for (int i = 0; i < 8; i++) {
            contacts.put("anna" + i + "@mail.test", "Anna " + i);
            contacts.put("bert" + i + "@mail.test", "Bert " + i);
        }
        EmailRepository.getInstance().saveContacts(contacts);
        waitForContacts(16);
        AllSuggessAccountMailActivity picker = Robolectric.buildActivity(AllSuggessAccountMailActivity.class,
                intent(AllSuggessAccountMailActivity.class)).setup().get();
        RecyclerView rows = picker.findViewById(R.id.rv_all_account);
        waitFor(() -> rows.getChildCount() > 0);
        // Scrolls to the end, then back up 100 times by 20 px, 2000 px in all, so that the headers
        // are bound again while scrolling up.
        rows.scrollBy(0, 10000);
        for (int i = 0; i < 100; i++) {
            rows.scrollBy(0, -20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rows.getChildCount(); i++) {
            int position = rows.getChildAdapterPosition(rows.getChildAt(i));
            // Only positions 0 and 8, each the first row of its letter, may show the letter; the
            // other rows keep tv_alphabet INVISIBLE, not GONE.
            assertEquals("row " + position, position % 8 == 0 ? View.VISIBLE : View.INVISIBLE,
                    rows.getChildAt(i).findViewById(R.id.tv_alphabet).getVisibility());
        }
    }

    @Test
    public void picksARecipientFromTheSavedContacts() throws Exception {
        HashMap<String, String> contacts = new HashMap<>();
        contacts.put(CARL, "Carl");
        contacts.put(BOB, "Robert");
        EmailRepository.getInstance().saveContacts(contacts);
        waitForContacts(2);
        ComposeMailActivity activity = Robolectric.buildActivity(ComposeMailActivity.class, intent(ComposeMailActivity.class)).setup().get();

        // The add-contact button is found by its place in the Cc view, child 2 of child 1, so a
        // layout change there breaks this lookup.
        View addContact = ((ViewGroup) activity.inputCcMailsView.getChildAt(1)).getChildAt(2);
        addContact.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContactActivity.class.getName(), picker.getComponent().getClassName());
        ContactActivity contactActivity = Robolectric.buildActivity(ContactActivity.class, picker).setup().get();
        ListView list = contactActivity.findViewById(R.id.contactlistView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The test does not fix the list order, so the index holding CARL is found before it is
        // clicked.
        int carl = ((Contact) list.getAdapter().getItem(0)).email.equals(CARL) ? 0 : 1;
        list.performItemClick(null, carl, 0);
        // The result carries the picked contact, which the Cc field is expected to add with its
        // saved name.
        shadowOf(activity).receiveResult(picker, shadowOf(contactActivity).getResultCode(), shadowOf(contactActivity).getResultIntent());

        assertEquals(CARL, activity.inputCcMailsView.getMails().get(0).email);
        assertEquals("Carl", activity.inputCcMailsView.getMails().get(0).name);

        // Typing part of a saved name suggests the contact; picking it adds its address.
        AutoCompleteTextView to = input(activity.inputToMailsView);
        to.requestFocus();
        // rob matches no address, only the saved name Robert, so the only suggestion is BOB's
        // contact.
        to.setText("rob");
        waitFor(() -> to.getAdapter().getCount() == 1);
        to.showDropDown(); // Robolectric gives the window no focus, so the list is opened here
        // Committing completion 0 picks the first suggestion, as if it were tapped.
        to.onCommitCompletion(new CompletionInfo(0, 0, null));
        assertEquals(BOB, activity.inputToMailsView.getMails().get(0).email);
    }

    @Test
    public void savesADraftWhenLeavingReopensItWithItsFieldsAndRemovesItOnceSent() throws Exception {
        File plan = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plan.txt");
        Files.write(plan.toPath(), "the plan".getBytes());
        ComposeMailActivity activity = Robolectric.buildActivity(ComposeMailActivity.class, intent(ComposeMailActivity.class)).setup().get();
        input(activity.inputToMailsView).setText(BOB);
        activity.edtSubject.setText("Plan");
        activity.edtComposeMail.setText("First draft");
        // The result data the composer reads: files_select carries a list holding plan.txt,
        // delivered as the result of the attach request started below.
        Intent picked = new Intent().putExtra("files_select", new ArrayList<>(Collections.singletonList(plan)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        activity.findViewById(R.id.img_clip).performClick();
        chooseFiles();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // Leaving the composer is expected to save the mail in the sender's Drafts folder on the
        // server.
        activity.onBackPressed();
        waitFor(() -> {
            try {
                return messagesIn(ANN, "Drafts").size() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // The draft is stored in the database to get the emailId used to reopen it.
        Email draft = stored("Drafts", "Plan");
        // The mail list clears the bodies it stores; the draft's is loaded again from the server.
        Executors.newSingleThreadExecutor().submit(() -> MailActions.deleteEmailBodies(Collections.singletonList(draft))).get();
        Intent reopen = intent(ComposeMailActivity.class).putExtra("DRAFT_MAIL_PARAMS", true)
                .putExtra("pass_email_id", draft.emailId).putExtra("pass_email_folder_name", "Drafts");
        ComposeMailActivity reopened = Robolectric.buildActivity(ComposeMailActivity.class, reopen).setup().get();
        // The draft's fields are filled once its body has been loaded from the server, so the test
        // waits for the subject.
        waitFor(() -> reopened.edtSubject.getText().toString().equals("Plan"));
        assertEquals(BOB, reopened.inputToMailsView.getMails().get(0).email);
        assertTrue(reopened.edtComposeMail.getText().toString().startsWith("First draft"));
        assertEquals(View.VISIBLE, reopened.lnlAttachFiles.getVisibility());

        // Leaving with a change replaces the draft on the server.
        reopened.edtComposeMail.setText("Second draft");
        // The wait below needs exactly one draft, with the attachment kept and the new text in it.
        reopened.onBackPressed();
        waitFor(() -> {
            try {
                List<MimeMessage> drafts = messagesIn(ANN, "Drafts");
                return drafts.size() == 1 && fileNames(drafts.get(0)).equals(Collections.singletonList("plan.txt"))
                        && ((MimeMultipart) drafts.get(0).getContent()).getBodyPart(0).getContent().toString().contains("Second draft");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // Sent, the reopened draft leaves Drafts on the server and in the list.
        Email second = stored("Drafts", "Plan");
        // The replacement draft has a new emailId, so it is looked up again and the same intent is
        // reused with that id.
        ComposeMailActivity last = Robolectric.buildActivity(ComposeMailActivity.class, reopen.putExtra("pass_email_id", second.emailId)).setup().get();
        waitFor(() -> last.edtSubject.getText().toString().equals("Plan"));
        send(last);
        waitFor(() -> {
            try {
                // Success needs both conditions: Drafts is empty on the server and the row is gone
                // from the database.
                return messagesIn(ANN, "Drafts").isEmpty() && Executors.newSingleThreadExecutor().submit(() ->
                        EmailRepository.getInstance().database.emailDao().getEmailById(second.emailId, "Drafts")).get() == null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // BOB's mail carries the text of the second draft.
        assertTrue(((MimeMultipart) messagesIn(BOB, "INBOX").get(0).getContent()).getBodyPart(0).getContent().toString().contains("Second draft"));
    }

    @Test
    public void repliesToAllWithTheQuoteAndForwardsWithTheAttachment() throws Exception {
        // A temp file is used, so its generated name is what the forwarded attachment must be
        // called.
        File minutes = File.createTempFile("minutes", ".txt");
        Files.write(minutes.toPath(), "minutes of Monday".getBytes());
        MimeBodyPart text = new MimeBodyPart();
        text.setContent("<p>Agenda for 2pm</p>", "text/html; charset=UTF-8");
        MimeBodyPart file = new MimeBodyPart();
        file.attachFile(minutes);
        MimeMessage original = new MimeMessage(Session.getInstance(new Properties()));
        original.setFrom(new InternetAddress(BOB));
        original.setRecipients(MimeMessage.RecipientType.TO, ANN + ", " + CARL);
        original.setSubject("Re[12]: Meet at 2pm");
        original.setContent(new MimeMultipart(text, file));
        original.saveChanges();
        // Delivered straight into the signed-in user's mailbox rather than sent through the app,
        // with BOB as the sender and ANN and CARL as recipients.
        server.greenMail().getUserManager().getUserByEmail(ANN).deliver(original);
        Email mail = stored("INBOX", "Re[12]: Meet at 2pm");

        Intent replyIntent = intent(ReplyActivity.class).putExtra("type_repty_mail", 2)
                .putExtra("pass_email_id", mail.emailId).putExtra("pass_email_folder_name", "INBOX");
        ActivityController<ReplyActivity> replyScreen = Robolectric.buildActivity(ReplyActivity.class, replyIntent).create().start();
        ReplyActivity reply = replyScreen.get();
        // An inline image's download reported while the mail is still loading is passed over.
        reply.onInlineEvent(new EmailAttachmentFile());
        replyScreen.postCreate(null).resume().visible();
        waitFor(() -> reply.edtSubject.getText().length() > 0);
        // The reply counter in the subject goes up by one, from Re[12] to Re[13], rather than a
        // new prefix being added.
        assertEquals("Re[13]: Meet at 2pm", reply.edtSubject.getText().toString());
        assertEquals(BOB, reply.inputToMailsView.getMails().get(0).email);
        // To gets the original sender and Cc gets the other recipient.
        assertEquals(CARL, reply.inputCcMailsView.getMails().get(0).email);
        reply.edtComposeMail.setText("I will be there.");
        send(reply);
        replyScreen.pause().stop();
        waitFor(() -> {
            try {
                return messagesIn(CARL, "INBOX").size() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        String replied = ((MimeMultipart) messagesIn(CARL, "INBOX").get(0).getContent()).getBodyPart(0).getContent().toString();
        // Both the reply text and the quoted original body must reach CARL.
        assertTrue(replied.contains("I will be there.") && replied.contains("Agenda for 2pm"));

        // Cleared so that the forward's send result is the one checked.
        sendResults.clear();
        Intent forwardIntent = intent(ForwardActivity.class)
                .putExtra("pass_email_id", mail.emailId).putExtra("pass_email_folder_name", "INBOX");
        ActivityController<ForwardActivity> forwardScreen = Robolectric.buildActivity(ForwardActivity.class, forwardIntent).create().start();
        ForwardActivity forward = forwardScreen.get();
        forward.onInlineEvent(new EmailAttachmentFile());
        forwardScreen.postCreate(null).resume().visible();
        waitFor(() -> forward.edtSubject.getText().length() > 0);
        // The forward adds Fwd: in front and keeps the subject's Re[12] unchanged.
        assertEquals("Fwd: Re[12]: Meet at 2pm", forward.edtSubject.getText().toString());
        input(forward.inputToMailsView).setText(DAVE);
        send(forward);
        forwardScreen.pause().stop();
        waitFor(() -> {
            try {
                return messagesIn(DAVE, "INBOX").size() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The original attachment travels with the forward under its file name.
        assertEquals(Collections.singletonList(minutes.getName()), fileNames(messagesIn(DAVE, "INBOX").get(0)));
    }
}
