/*
 * Runs the app-lock screens end to end under Robolectric. A lock is set in SetupPasswordActivity
 * by entering it twice and giving a recovery address, and UnlockAppActivity must then refuse a
 * wrong entry and accept the right one. Further tests cover GrandAccessActivity sending a locked
 * app to the unlock screen and storing a recovery address. The forgot-password test reads a
 * six-digit code back from LocalMailServer and uses it to set a new lock. State passes between
 * screens through SharedPreference keys and through activity results that the test forwards by
 * hand with receiveResult.
 */
package com.obralix.email2018.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.passcode.forgot.ForgotPasswordActivity;
import com.obralix.email2018.passcode.grandaccess.GrandAccessActivity;
import com.obralix.email2018.passcode.setup.SetupPasswordActivity;
import com.obralix.lock.themes.custom.passcode.PasscodeView;
import com.obralix.lock.themes.custom.pattern.PatternView;
import com.utility.SharedPreference;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import mailserver.LocalMailServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.account.AccountManager;

/**
 * Setting a lock (pattern or passcode) in SetupPasswordActivity, unlocking in UnlockAppActivity,
 * and the forgot-password code mailed through the local mail server.
 */
@RunWith(RobolectricTestRunner.class)
public class LockFlowTest {
    /**
     * Seven cells forming a Z: the whole top row, the centre, then the whole bottom row.
     */
    private static final int[] Z_PATTERN = {0, 0, 0, 1, 0, 2, 1, 1, 2, 0, 2, 1, 2, 2};
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs the tasks queued on the main looper, so UI updates that the screens post are in
        // place before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags through the given cells (row, column pairs) of a 300 px pattern grid. */
    private static void draw(PatternView view, int... cells) {
        // The view is sized here on every call because it comes from an activity layout whose real
        // size the test does not control. Each cell is then 100 px wide, and cell (1, 1) is
        // touched at x 150, y 150.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cells[i + 1] * 100 + 50, cells[i] * 100 + 50, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    private static void type(PasscodeView view, boolean confirm, int... digits) {
        for (int digit : digits) {
            // numberButtonIds is indexed by digit, so digit 4 clicks the button stored at index 4.
            view.findViewById(view.numberButtonIds[digit]).performClick();
        }
        // The setup keypad needs the confirm key to take an entry; the unlock calls pass false and
        // rely on the digits alone.
        if (confirm) view.findViewById(R.id.imv_confirm).performClick();
        idle();
    }

    private SetupPasswordActivity startSetup(String action) {
        // The action selects the setup flow: these tests use action_new_password, and the
        // forgot-password path is expected to start action_replace_password.
        Intent intent = new Intent(context, SetupPasswordActivity.class).setAction(action);
        return Robolectric.buildActivity(SetupPasswordActivity.class, intent).setup().get();
    }

    /** The last setup step: the recovery e-mail, whose submit turns the lock on. */
    private void finishWithRecoveryEmail(SetupPasswordActivity setup) {
        EditText email = setup.findViewById(R.id.edt_email);
        // A malformed address goes first, to check that it is refused with a toast and the screen
        // stays open, before the valid address goes through.
        email.setText("bob@");
        setup.findViewById(R.id.layout_submit).performClick();
        assertEquals(context.getString(R.string.msg_email_incorrect_format), ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());
        email.setText("bob@mail.test");
        setup.findViewById(R.id.layout_submit).performClick();
        // Only the accepted address turns the lock on, stores the recovery address and finishes
        // the screen with RESULT_OK.
        assertTrue(SharedPreference.getBoolean(context, "ENABLE_PASSWORD", false));
        assertEquals("bob@mail.test", SharedPreference.getString(context, "EMAIL_RESTORE", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertTrue(setup.isFinishing());
    }

    private UnlockAppActivity startUnlock() {
        // Cleared before the activity is built, so the screen starts in the locked state even
        // after an earlier unlock in the same test.
        SharedPreference.setBoolean(context, "KEY_APP_IS_UNLOCKED", false);
        return Robolectric.buildActivity(UnlockAppActivity.class).setup().get();
    }

    private void assertRefused(UnlockAppActivity unlock) {
        assertEquals(context.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        // After a refused entry, the forgot-password link is expected to be shown.
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.tv_forgot_password).getVisibility());
        assertFalse(unlock.isFinishing());
    }

    private void assertUnlocked(UnlockAppActivity unlock) {
        assertTrue(SharedPreference.getBoolean(context, "KEY_APP_IS_UNLOCKED", false));
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void patternSetTwiceLocksTheAppAndOnlyThatPatternUnlocks() {
        SetupPasswordActivity setup = startSetup("action_new_password");
        // The same pattern is drawn twice: first as the entry, then as its confirmation.
        draw(setup.findViewById(R.id.pv_setup_pattern), Z_PATTERN);
        draw(setup.findViewById(R.id.pv_setup_pattern), Z_PATTERN);
        finishWithRecoveryEmail(setup);

        UnlockAppActivity unlock = startUnlock();
        PatternView pattern = unlock.findViewById(R.id.pv_pattern_view);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        // Down the left column and one step right: four cells that differ from the stored Z.
        draw(pattern, 0, 0, 1, 0, 2, 0, 2, 1);
        assertRefused(unlock);
        draw(pattern, Z_PATTERN);
        assertUnlocked(unlock);
    }

    @Test
    public void passcodeConfirmedAfterAMismatchLocksTheAppAndOnlyThatPasscodeUnlocks() {
        SetupPasswordActivity setup = startSetup("action_new_password");
        // Switches the setup screen from the pattern grid to the numeric keypad.
        setup.findViewById(R.id.layout_change_pass_type).performClick();
        idle();
        PasscodeView keypad = setup.findViewById(R.id.pv_setup_passcode);
        TextView step = setup.findViewById(R.id.tv_state_setup_passcode_step);
        String firstStep = step.getText().toString();
        type(keypad, true, 1, 2, 3);
        assertEquals(firstStep, step.getText().toString()); // fewer than four digits are not taken
        // The three digits typed above stay in the keypad, so this makes 1234, which is taken as
        // the first entry.
        type(keypad, true, 4);
        type(keypad, true, 1, 2, 3, 5);
        assertEquals(context.getString(R.string.passcode_not_matched), step.getText().toString());
        // The test expects the first entry to be kept after a mismatch, so typing 1234 once more
        // confirms it and moves on to the e-mail step.
        type(keypad, true, 1, 2, 3, 4);
        finishWithRecoveryEmail(setup);

        UnlockAppActivity unlock = startUnlock();
        PasscodeView passcode = unlock.findViewById(R.id.pv_passcode_view);
        assertEquals(View.VISIBLE, passcode.getVisibility());
        // There is no confirm click here; the test expects the fourth digit alone to start the
        // check.
        type(passcode, false, 4, 3, 2, 1);
        assertRefused(unlock);
        type(passcode, false, 1, 2, 3, 4);
        assertUnlocked(unlock);
    }

    @Test
    public void aScreenOpensTheUnlockScreenOnlyWhileTheLockIsOn() {
        // With the lock on and the app not unlocked, building the screen must start
        // UnlockAppActivity at once.
        SharedPreference.setBoolean(context, "ENABLE_PASSWORD", true);
        SharedPreference.setBoolean(context, "KEY_APP_IS_UNLOCKED", false);
        GrandAccessActivity locked = Robolectric.buildActivity(GrandAccessActivity.class).setup().get();
        assertEquals(UnlockAppActivity.class.getName(),
                shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
        // With the lock off, the same screen starts nothing.
        SharedPreference.setBoolean(context, "ENABLE_PASSWORD", false);
        GrandAccessActivity open = Robolectric.buildActivity(GrandAccessActivity.class).setup().get();
        assertNull(shadowOf(open).getNextStartedActivity());
    }

    @Test
    public void grandAccessStoresOnlyAValidRecoveryAddress() {
        GrandAccessActivity grant = Robolectric.buildActivity(GrandAccessActivity.class).setup().get();
        EditText email = grant.findViewById(R.id.edt_email);
        // An empty address is refused the same way as a malformed one.
        email.setText("");
        grant.findViewById(R.id.layout_submit).performClick();
        assertEquals(context.getString(R.string.msg_email_incorrect_format), ShadowToast.getTextOfLatestToast());
        assertFalse(grant.isFinishing());
        email.setText("bob@mail.test");
        grant.findViewById(R.id.layout_submit).performClick();
        assertEquals("bob@mail.test", SharedPreference.getString(context, "EMAIL_RESTORE", ""));
        assertTrue(grant.isFinishing());
    }

    @Test
    public void forgotPasswordAsksForARecoveryAddressWhenNoneIsStored() {
        // Robolectric gives each test fresh preferences, so no recovery address is stored and the
        // send button asks for one in a dialog.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        forgot.findViewById(R.id.view_send_verify_code).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("bob@");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // A malformed address keeps the dialog open; only a valid address closes it and is stored.
        assertTrue(dialog.isShowing());
        dialog.getInputEditText().setText("bob@mail.test");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("bob@mail.test", SharedPreference.getString(context, "EMAIL_RESTORE", ""));
    }

    @Test
    public void forgotPasswordCodeMailedToTheRecoveryAddressAllowsANewLock() throws Exception {
        // Each test starts its own server and stops it in finally, where it also clears the system
        // property that carries server.setting().
        LocalMailServer server = LocalMailServer.start(0, 0);
        try {
            server.addUser("ann@mail.test", "secret");
            server.addUser("bob@mail.test", "secret");
            System.setProperty("local.mail.server", server.setting());
            Account ann = new Account("ann@mail.test");
            ann.setPassword("secret");
            ann.setAccountType(4);
            AccountManager.setCurrentAccount(ann);
            SharedPreference.setString(context, "EMAIL_RESTORE", "bob@mail.test");

            UnlockAppActivity unlock = startUnlock();
            // A pattern is drawn before the forgot-password link is clicked, matching the
            // refused-entry state in which the other tests see that link shown.
            draw(unlock.findViewById(R.id.pv_pattern_view), Z_PATTERN);
            unlock.findViewById(R.id.tv_forgot_password).performClick();
            // Clicking the link only records the started intent; the test then builds
            // ForgotPasswordActivity from that intent itself.
            Intent forgotIntent = shadowOf(unlock).getNextStartedActivity();
            ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, forgotIntent).setup().get();
            forgot.findViewById(R.id.view_send_verify_code).performClick();
            String sent = context.getString(R.string.msg_verify_code_sent);
            // The send completes asynchronously, so the loop idles the main looper and sleeps 20
            // ms at a time, for up to 20 s, until the sent toast appears.
            long end = System.currentTimeMillis() + 20000;
            while (!sent.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                idle();
            }
            assertEquals(sent, ShadowToast.getTextOfLatestToast());
            MimeMessage mail = server.greenMail().getReceivedMessages()[0];
            assertEquals("bob@mail.test", mail.getAllRecipients()[0].toString());
            // The code is read from the first body part of the multipart mail, as the first run of
            // six digits.
            String body = ((MimeMultipart) mail.getContent()).getBodyPart(0).getContent().toString();
            Matcher code = Pattern.compile("\\d{6}").matcher(body);
            assertTrue(code.find());

            EditText input = forgot.findViewById(R.id.edt_code_to_reset_pass);
            // A code that is certain to be wrong: 000000, unless that is the real code, in which
            // case 111111.
            input.setText("000000".equals(code.group()) ? "111111" : "000000");
            forgot.findViewById(R.id.view_click_reset).performClick();
            assertEquals(context.getString(R.string.msg_verify_code_wrong), ShadowToast.getTextOfLatestToast());
            input.setText(code.group());
            forgot.findViewById(R.id.view_click_reset).performClick();
            Intent next = shadowOf(forgot).getNextStartedActivity();
            assertEquals(SetupPasswordActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("action_replace_password", next.getAction());

            // With a recovery address stored, the new pattern ends the setup, and the result
            // closes the forgot-password screen too.
            SetupPasswordActivity replace = Robolectric.buildActivity(SetupPasswordActivity.class, next).setup().get();
            draw(replace.findViewById(R.id.pv_setup_pattern), Z_PATTERN);
            draw(replace.findViewById(R.id.pv_setup_pattern), Z_PATTERN);
            assertEquals(Activity.RESULT_OK, shadowOf(replace).getResultCode());
            assertTrue(replace.isFinishing());
            // Results are not delivered between screens here, so each one is passed back by hand:
            // first the setup result to the forgot screen, which must then finish with RESULT_OK
            // itself.
            shadowOf(forgot).receiveResult(next, Activity.RESULT_OK, null);
            assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());
            assertTrue(forgot.isFinishing());
            // Then the forgot screen's result goes to the unlock screen, which is expected to mark
            // the app unlocked and finish.
            shadowOf(unlock).receiveResult(forgotIntent, Activity.RESULT_OK, null);
            assertUnlocked(unlock);
        } finally {
            // Closes the account manager's store before the server is stopped.
            app.email.presenter.AccountManager.getInstance().closeStore();
            server.stop();
            System.clearProperty("local.mail.server");
        }
    }
}
