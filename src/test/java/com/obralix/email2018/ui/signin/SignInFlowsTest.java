/*
 * Drives the sign-in screens and the account dialog under Robolectric against a local mail server
 * and a local Graph server, which setUp fills with four users and one mail each. Results arrive
 * from work off the main thread, so each test waits through waitFor, which keeps idling the main
 * looper until its condition holds or 20 seconds pass. assertSignedIn and assertCurrentInbox then
 * check the current account's address and type, and load its inbox to find the seeded mail first.
 * Server settings and the account to sign in as reach the app through system properties; tearDown
 * clears the sign-in ones and stops both servers.
 */
package com.obralix.email2018.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import ads.BannerAd;

import app.account.AccountManager;
import app.util.MailUtils;

import callback.ApiCallback;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.customview.AllAccountDialog;

import graph.LocalGraphServer;
import io.paperdb.Paper;
import localsignin.LocalSignIn;
import mailserver.LocalMailServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Each way of signing in, through the sign-in screens, against the local mail server (and the
 * Graph stand-in for Outlook): the account ends current and its inbox lists from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowsTest {

    private LocalMailServer mail;
    private LocalGraphServer graph;

    @Before
    public void setUp() throws Exception {
        // Fresh servers are started for every test, and their setting() strings go into the system
        // properties below.
        mail = LocalMailServer.start(0, 0);
        graph = LocalGraphServer.start(0);
        for (String[] user : new String[][]{{"ann@outlook.com", "ann-pw"}, {"bob@gmail.com", "bob-pw"},
                {"carl@mail.test", "carl-pw"}, {"dora@mail.test", "dora-pw"}}) {
            mail.addUser(user[0], user[1]);
            graph.addUser(user[0], user[1]);
            mail.addMail(user[0], "dan@mail.test", "Hello " + user[0], "Body", null);
        }
        System.setProperty("local.mail.server", mail.setting());
        System.setProperty("local.graph.server", graph.setting());
        // Clears Paper's default book so nothing an earlier test stored there carries over.
        Paper.book().destroy();
    }

    @After
    public void tearDown() {
        // The sign-in properties set by signInServiceAs are cleared so a later test does not sign
        // in as the previous account. The server properties are simply overwritten by the next
        // setUp.
        System.clearProperty(LocalSignIn.KEY_ACCOUNT);
        System.clearProperty(LocalSignIn.KEY_PASSWORD);
        graph.stop();
        mail.stop();
    }

    @Test
    public void outlookSignsInThroughMicrosoftAndGraph() {
        signInServiceAs("ann@outlook.com", "ann-pw");
        SignInHomeActivity home = Robolectric.buildActivity(SignInHomeActivity.class).setup().get();
        // With a sign-in account set, the home screen is expected to hide the Google and Yandex
        // buttons.
        assertEquals(View.GONE, home.findViewById(R.id.btn_google).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_yandex).getVisibility());

        home.findViewById(R.id.btn_outlook).performClick();
        // The home screen finishes itself once sign-in succeeds, and waitFor polls for that.
        waitFor(home::isFinishing);

        assertSignedIn(home, "ann@outlook.com", 2);
        // Later sign-ins of the account take a silent Microsoft token.
        List<Account> again = new ArrayList<>();
        // A second sign-in of the same current account must also reach onSuccess. The test ends
        // only when it does, or fails on the timeout.
        AccountManager.signInWithCurrentAccount(new ApiCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                again.add(account);
            }
        });
        waitFor(() -> !again.isEmpty());
    }

    @Test
    public void googleSignsInWithItsToken() {
        signInServiceAs("bob@gmail.com", "bob-pw");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        SignInGoogleActivity google = Robolectric.buildActivity(SignInGoogleActivity.class).setup().get();

        google.findViewById(R.id.sign_in_button).performClick();
        // Robolectric only records an activity started for result. The test builds the recorded
        // Google Play services sign-in activity from that intent and hands its result code and
        // intent back to the asking screen.
        Intent request = shadowOf(google).getNextStartedActivityForResult().intent;
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, request).setup().get();
        shadowOf(google).receiveResult(request, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        waitFor(google::isFinishing);

        assertSignedIn(google, "bob@gmail.com", 1);
    }

    @Test
    public void otherMailSignsInWithPassword() {
        SignInHomeActivity home = openOtherMail();

        typeAndSignIn(home, "carl@mail.test", "carl-pw");
        waitFor(home::isFinishing);

        // Type 4 here matches the type otherMailAccount gives the accounts in the account dialog
        // tests.
        assertSignedIn(home, "carl@mail.test", 4);
    }

    @Test
    public void hotmailKeepsAnAddressOfAnotherDomain() {
        SignInHomeActivity home = Robolectric.buildActivity(SignInHomeActivity.class).setup().get();
        home.showSignInFragment(2, 1);
        idle();

        typeAndSignIn(home, "carl@mail.test", "carl-pw");
        waitFor(home::isFinishing);

        assertSignedIn(home, "carl@mail.test", 2);
    }

    @Test
    public void theBannerPausesAndResumesWithTheScreen() {
        List<Boolean> paused = new ArrayList<>();
        // The shared AdManager's banner view is swapped for a recorder. The finally block resets
        // it to null so later tests using the singleton do not see it.
        AdManager.getInstance().bannerAdView = new BannerAd() {
            @Override
            public void setPaused(boolean isPaused) {
                paused.add(isPaused);
            }
        };
        try {
            Robolectric.buildActivity(SignInHomeActivity.class).setup().pause().resume();
        } finally {
            AdManager.getInstance().bannerAdView = null;
        }
        // setup() resumes once (false), pause() gives true and resume() gives false again, so
        // exactly three calls are expected, in this order.
        assertEquals(Arrays.asList(false, true, false), paused);
    }

    @Test
    public void wrongInputShowsTheErrorAndSavesNothing() throws Exception {
        SignInHomeActivity home = openOtherMail();
        TextView error = home.findViewById(R.id.tv_login_failed);

        // Three bad attempts are made in turn. The first two messages are on screen as soon as the
        // main looper is idled. The wrong password's message comes later and is awaited.
        typeAndSignIn(home, "", "carl-pw");
        assertEquals(home.getString(R.string.msg_email_signin_empty), error.getText().toString());
        Thread.sleep(600);
        typeAndSignIn(home, "carl@", "carl-pw");
        assertEquals(home.getString(R.string.msg_email_incorrect_format), error.getText().toString());
        Thread.sleep(600);
        typeAndSignIn(home, "carl@mail.test", "wrong-pw");
        waitFor(() -> home.getString(R.string.msg_error_common).equals(error.getText().toString()));

        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_manual_config).getVisibility());
        assertFalse(home.isFinishing());
        // Nothing is saved: the current account after the failure counts as invalid to
        // AccountManager.
        assertTrue(AccountManager.isInvalidAccount(AccountManager.getCurrentAccount()));
    }

    @Test
    public void manualServerSettingsAreUsedAndStored() throws Exception {
        // The provider's own servers do not answer: only the typed ports reach the mailbox.
        System.setProperty("local.mail.server", "127.0.0.1:1:1");
        SignInHomeActivity home = openOtherMail();
        ((EditText) home.findViewById(R.id.edt_email)).setText("carl@mail.test");
        ((EditText) home.findViewById(R.id.edt_password)).setText("carl-pw");
        home.findViewById(R.id.btn_manual_config).performClick();
        idle();
        // The manual-config dialog is found by the tag it was shown with; requireView fails the
        // test if it has no view yet.
        View dialog = home.getSupportFragmentManager().findFragmentByTag("").requireView();
        ((EditText) dialog.findViewById(R.id.edt_imap_host)).setText("imap.mail.test");
        ((EditText) dialog.findViewById(R.id.edt_imap_port)).setText(String.valueOf(mail.imapPort()));
        ((EditText) dialog.findViewById(R.id.edt_smtp_host)).setText("smtp.mail.test");
        ((EditText) dialog.findViewById(R.id.edt_smtp_port)).setText(String.valueOf(mail.smtpPort()));

        dialog.findViewById(R.id.btn_config_sign_in).performClick();
        waitFor(home::isFinishing);

        // The typed IMAP port is read back from the stored sign-in configs for the address,
        // showing the settings were kept and not only used.
        assertEquals(String.valueOf(mail.imapPort()), MailUtils.loadSignInConfigs("carl@mail.test").imap_port);
        assertSignedIn(home, "carl@mail.test", 4);
    }

    @Test
    public void accountDialogSwitchesToThePickedAccount() {
        List<Account> changed = new ArrayList<>();
        RecyclerView list = showAccountDialog(changed);

        // Row 1 is dora's, the second account handed to the dialog; the switch is reported through
        // onAccountChanged.
        list.getChildAt(1).performClick();
        waitFor(() -> !changed.isEmpty());

        assertEquals("dora@mail.test", changed.get(0).getAccountEmail());
        assertCurrentInbox("dora@mail.test", 4);
    }

    @Test
    public void accountDialogRemovesAnAccountAndMovesToTheNext() {
        List<Account> changed = new ArrayList<>();
        RecyclerView list = showAccountDialog(changed);

        // Row 0 is carl's, the current account. Removing it asks for confirmation in an
        // AlertDialog, and its positive button confirms.
        list.getChildAt(0).findViewById(R.id.btn_remove_account).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The first collected entry comes from onAccountChanged, with dora as the next account.
        assertEquals("dora@mail.test", changed.get(0).getAccountEmail());
        // The switch is told at once; the inbox loads once dora is signed in, as the drawer does.
        waitFor(() -> changed.size() == 2);
        assertCurrentInbox("dora@mail.test", 4);
    }

    /**
     * The dialog as the drawer opens it, on the stored accounts carl (current) and dora; account
     * changes and sign-ins are collected.
     */
    private static RecyclerView showAccountDialog(List<Account> changed) {
        Account carl = otherMailAccount("carl@mail.test", "carl-pw");
        // carl is made current before the dialog is built, and his address is passed to
        // newInstance.
        AccountManager.setCurrentAccount(carl);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AllAccountDialog dialog = AllAccountDialog.newInstance(carl.getAccountEmail());
        dialog.setAccounts(Arrays.asList(carl, otherMailAccount("dora@mail.test", "dora-pw")));
        dialog.setListener(new AllAccountDialog.AccountDialogListener() {
            @Override public void onAddAccount() { }
            @Override public void onAccountChanged(Account account) { changed.add(account); }
            @Override public void onAccountAuthenticated(Account account) { changed.add(account); }
            @Override public void onAccountsEmpty() { }
            @Override public void onDismiss() { }
        });
        dialog.show(host.getSupportFragmentManager(), "AllAccountDialog");
        idle();
        RecyclerView list = dialog.requireView().findViewById(R.id.rv_accounts);
        // Measuring with spec 0 (UNSPECIFIED) and laying out at 480 by 800 makes the RecyclerView
        // bind its rows; without that, getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static Account otherMailAccount(String email, String password) {
        Account account = new Account(email);
        account.setAccountType(4);
        account.setPassword(password);
        // The INBOX folder name is what assertCurrentInbox loads from through getFolderNameInbox.
        account.folderNameInbox = "INBOX";
        return account;
    }

    private static void signInServiceAs(String email, String password) {
        // The address and password go into the system properties named by LocalSignIn, which
        // tearDown clears.
        System.setProperty(LocalSignIn.KEY_ACCOUNT, email);
        System.setProperty(LocalSignIn.KEY_PASSWORD, password);
    }

    private static SignInHomeActivity openOtherMail() {
        SignInHomeActivity home = Robolectric.buildActivity(SignInHomeActivity.class).setup().get();
        // idle runs the work queued by the tap, so the email and password fields can be found on
        // the screen.
        home.findViewById(R.id.btn_other_mail).performClick();
        idle();
        return home;
    }

    private static void typeAndSignIn(Activity home, String email, String password) {
        ((EditText) home.findViewById(R.id.edt_email)).setText(email);
        ((EditText) home.findViewById(R.id.edt_password)).setText(password);
        // The tap is followed by idle so that anything posted at once is on screen before the
        // caller checks.
        home.findViewById(R.id.btn_sign_in).performClick();
        idle();
    }

    /** The screen closed with RESULT_OK on the current account, whose inbox lists from the server. */
    private static void assertSignedIn(Activity screen, String email, int type) {
        // The result code is read from the Robolectric shadow, since no screen here receives the
        // result.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertCurrentInbox(email, type);
    }

    private static void assertCurrentInbox(String email, int type) {
        Account current = AccountManager.getCurrentAccount();
        assertEquals(email, current.getAccountEmail());
        assertEquals(type, current.getAccountType());

        List<Email> inbox = new ArrayList<>();
        // The presenter AccountManager is a different class with the same simple name, hence the
        // full name. The callback collects the mails it loads.
        app.email.presenter.AccountManager.getInstance().loadInboxEmails(current.getFolderNameInbox(), 0, 9,
                current, new ApiCallback<List<Email>>() {
                    @Override
                    public void onSuccessWithFolder(List<Email> emails, String folderName) {
                        inbox.addAll(emails);
                    }
                });
        waitFor(() -> !inbox.isEmpty());
        // The first mail must be the one setUp seeded for this address.
        assertEquals("Hello " + email, inbox.get(0).subject);
    }

    private static void idle() {
        // Runs the tasks queued on Robolectric's main looper, including results posted there from
        // other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls for up to 20 seconds. Each round checks the condition, fails with "timed out" past
        // the deadline, idles the main looper and sleeps 20 ms, so there are about a thousand
        // rounds at most.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
