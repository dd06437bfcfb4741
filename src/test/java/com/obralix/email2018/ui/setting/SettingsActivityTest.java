/*
 * Drives the settings screen under Robolectric. Each test builds the activity with setup(), clicks
 * its rows and then checks one of three things: the state a second, freshly built screen reads
 * back, the values held in shared preferences, or the intents the screen started. The helpers let
 * the main looper run before reading Robolectric's record of started activities and dialogs, so
 * each check sees the effect of the click just made. Stored values outlive a single screen within
 * a test, and the restart checks depend on that. The more-apps test clears two static fields by
 * reflection before and after it runs, so no cached value carries over.
 */
package com.obralix.email2018.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.util.AppPreferences;
import appinfo.LocalAppInfoServer;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.passcode.setup.SetupPasswordActivity;
import com.utility.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The settings screen: its switches, the app lock and recovery e-mail, and the intents of its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Package id used to build the expected store links for this app. The pro row's link is
     * checked against a variant of it.
     */
    private static final String STORE_ID = "com.mail.hotmail.outlook.email";

    /**
     * Used for row clicks whose handler posts work or that are followed directly by another click.
     */
    private static void click(View view) {
        view.performClick();
        // ButterKnife's debouncing lets the next click through once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the checked state of the SwitchCompat with this id. It throws ClassCastException if
     * the id names another kind of view.
     */
    private static boolean checked(SettingsActivity screen, int id) {
        return ((SwitchCompat) screen.findViewById(id)).isChecked();
    }

    /**
     * Takes the next intent Robolectric recorded from startActivity on this screen, or null if
     * there is none. Each call consumes one intent, so calls must follow the clicks in the same
     * order.
     */
    private static Intent next(SettingsActivity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void switchesSurviveARestart() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        boolean resize = checked(settings, R.id.switch_enable_resize);
        boolean avatar = checked(settings, R.id.switch_enable_avatar);
        click(settings.findViewById(R.id.btn_enable_resize));
        click(settings.findViewById(R.id.btn_enable_avatar));

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(!resize, checked(again, R.id.switch_enable_resize));
        assertEquals(!avatar, checked(again, R.id.switch_enable_avatar));
        // The resize choice is also visible through the AppPreferences singleton, so the screen
        // and that store agree.
        assertEquals(!resize, AppPreferences.getInstance().isResizeEnabled());
        // The version row and the report subject checked in rowsStartTheirIntents carry the same
        // version text.
        assertEquals("Version 1.25_fixcrash", ((TextView) again.findViewById(R.id.tv_version)).getText().toString());
        // Nothing ever marks the app purchased, so the pro row shows.
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_pro_app).getVisibility());
    }

    @Test
    public void appLockShowsOnOnlyOnceTheLockIsStored() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        click(settings.findViewById(R.id.btn_sercu_password));
        Intent setup = next(settings);
        assertEquals(SetupPasswordActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("action_new_password", setup.getAction());

        // Back without a stored lock: the switch is off again and the recovery row hidden.
        controller.pause().resume();
        assertFalse(checked(settings, R.id.switch_enable_sercu));
        assertEquals(View.GONE, settings.findViewById(R.id.recover_email_layout).getVisibility());

        // What the lock setup leaves once the lock is stored.
        SharedPreference.setBoolean(settings, "ENABLE_PASSWORD", true);
        controller.pause().resume();
        assertTrue(checked(settings, R.id.switch_enable_sercu));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.recover_email_layout).getVisibility());

        // A blank entry and a malformed address each raise their own toast and leave EMAIL_RESTORE
        // unset. A valid address is stored and copied into the row's text.
        settings.findViewById(R.id.recover_email_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_content);
        // Whitespace-only input gets the enter-email toast rather than the format one, so it is
        // treated as empty.
        input.setText("  ");
        dialog.findViewById(R.id.btn_change_recover).performClick();
        assertEquals(settings.getString(R.string.msg_enter_email), ShadowToast.getTextOfLatestToast());
        input.setText("not-an-address");
        dialog.findViewById(R.id.btn_change_recover).performClick();
        assertEquals(settings.getString(R.string.msg_email_incorrect_format), ShadowToast.getTextOfLatestToast());
        // Neither rejected entry reached storage.
        assertEquals("", SharedPreference.getString(settings, "EMAIL_RESTORE", ""));
        input.setText("me@mail.test");
        dialog.findViewById(R.id.btn_change_recover).performClick();
        assertEquals("me@mail.test", SharedPreference.getString(settings, "EMAIL_RESTORE", ""));
        assertEquals("me@mail.test", ((TextView) settings.findViewById(R.id.email_recover)).getText().toString());
    }

    @Test
    public void rowsStartTheirIntents() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings.findViewById(R.id.btn_privacy));
        assertView(next(settings), "https://emailapi.example/policy/privacy.html");
        click(settings.findViewById(R.id.btn_legal));
        assertView(next(settings), "https://emailapi.example/policy/tos.html");
        click(settings.findViewById(R.id.btn_pro_app));
        assertView(next(settings), "market://details?id=com.mail.hotmail.outlook.email.pro");

        click(settings.findViewById(R.id.btn_share_app));
        Intent share = chosen(next(settings));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text only has to contain the store page link, so the wording around it does
        // not matter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + STORE_ID));

        click(settings.findViewById(R.id.btn_report));
        Intent report = chosen(next(settings));
        assertEquals(Intent.ACTION_SEND, report.getAction());
        assertArrayEquals(new String[]{"support@mailapp.example"}, report.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Report problem for Email_v1.25_fixcrash", report.getStringExtra(Intent.EXTRA_SUBJECT));

        // Rate opens an AlertDialog. Its positive button leads to this app's store page and its
        // neutral button to a feedback mail.
        click(settings.findViewById(R.id.btn_rate_app));
        rateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the dialog button run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertView(next(settings), "market://details?id=" + STORE_ID);
        // A second click opens a new dialog, which rateDialog picks up as the latest one.
        click(settings.findViewById(R.id.btn_rate_app));
        rateDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent feedback = chosen(next(settings));
        assertArrayEquals(new String[]{"support@mailapp.example"}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback: Email", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void moreAppsOpensTheStorePathOfTheAppInfoServerOrFallsBack() throws Exception {
        LocalAppInfoServer server = LocalAppInfoServer.start(0);
        server.addApp(STORE_ID, "developer?id=Local+Apps");
        System.setProperty("local.appinfo.server", server.setting());
        // Clearing the client singleton and the cached marketId makes the next screen build a
        // client from the new property and ask the server.
        forget(api.ApiClient.class, "instance");
        forget(SettingsActivity.class, "marketId");
        try {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            click(settings.findViewById(R.id.btn_more_apps));
            // awaitNext is used rather than next because the answer arrives from a background
            // request.
            assertView(awaitNext(settings), "market://developer?id=Local+Apps");

            // Stopping the server makes the request fail. marketId is cleared again so the screen
            // asks once more instead of reusing the path cached by the first click.
            server.stop();
            forget(SettingsActivity.class, "marketId");
            click(settings.findViewById(R.id.btn_more_apps));
            assertView(awaitNext(settings), "market://developer?id=Example+Apps+Studio");
        } finally {
            // Runs even when an assertion fails, so a later test gets neither the property nor a
            // client bound to this server.
            server.stop();
            System.clearProperty("local.appinfo.server");
            forget(api.ApiClient.class, "instance");
        }
    }

    private static void assertView(Intent intent, String uri) {
        // Checks that the intent is ACTION_VIEW with exactly this data URI.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    private static Intent chosen(Intent chooser) {
        // Asserts ACTION_CHOOSER and returns the inner intent stored under EXTRA_INTENT, whose
        // action and extras the caller then checks.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static AlertDialog rateDialog() {
        // Drains the looper first so the dialog shown by the rate row exists. The cast to the
        // androidx AlertDialog fails if the latest dialog is of another kind.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The answer comes back over the network, then on the main looper. */
    private static Intent awaitNext(SettingsActivity screen) throws InterruptedException {
        // Waits up to 500 rounds of idling plus a 10 ms sleep, about five seconds. peek leaves the
        // intent in place for next to take, and if nothing came, next returns null.
        for (int i = 0; i < 500 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return next(screen);
    }

    /** The app-info client and the cached store path live as long as the process. */
    private static void forget(Class<?> owner, String field) throws Exception {
        // getDeclaredField finds only fields declared on owner itself, and set with a null target
        // works only for static fields.
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
