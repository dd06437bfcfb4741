/*
 * Exercises the notification settings screen and checks that MailUtils.canNotifyNow follows it.
 * The test sets the two notification switches and a quiet-hours window chosen through time
 * pickers. The window is built around the current hour, so the present moment falls inside it
 * whatever time the test runs. A second screen must read back the same switches and start minute,
 * and the settings screen's notification summary must read the on string.
 */
package com.obralix.email2018.ui.setting.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.util.AppPreferences;
import app.util.MailUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.setting.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Before
    public void setUp() {
        AppPreferences.getInstance().setNotifyNewMailEnabled(false);
        AppPreferences.getInstance().setNotifySoundEnabled(false);
        AppPreferences.getInstance().setDisturbNotifyNewMailEnabled(false);
    }

    private static SwitchCompat switchOf(NotificationActivity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void switchesSurviveARestartAndRuleTheNotifier() {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        switchOf(screen, R.id.switch_notify_new_mail).performClick();
        switchOf(screen, R.id.switch_notify_sound).performClick();
        assertTrue(MailUtils.canNotifyNow());

        // Quiet hours from the current hour to the next one.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        screen.findViewById(R.id.btn_quiet_from).performClick();
        setTime(hour, 0);
        screen.findViewById(R.id.btn_quiet_to).performClick();
        // From hour:00 to the next hour:59 always covers the current minute. At hour 23 the modulo
        // makes the end 00:59, so the window then crosses midnight.
        setTime((hour + 1) % 24, 59);
        // The from label is zero-padded to two digits, e.g. hour 9 shows as 09:00.
        assertEquals(String.format("%02d:00", hour), ((TextView) screen.findViewById(R.id.tv_quiet_from)).getText().toString());
        switchOf(screen, R.id.switch_quiet_hours).performClick();
        assertFalse(MailUtils.canNotifyNow());

        NotificationActivity again = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertTrue(switchOf(again, R.id.switch_notify_new_mail).isChecked());
        assertTrue(switchOf(again, R.id.switch_notify_sound).isChecked());
        assertTrue(switchOf(again, R.id.switch_quiet_hours).isChecked());
        // The start is kept in minutes since midnight: hour 9 gives 540.
        assertEquals(hour * 60, MailUtils.getQuietStartMinutes());

        // Turning quiet hours off again lets notifications through even inside the window.
        switchOf(again, R.id.switch_quiet_hours).performClick();
        assertTrue(MailUtils.canNotifyNow());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(settings.getString(R.string.noti_on), ((TextView) settings.findViewById(R.id.tvState_Notification)).getText().toString());
    }

    private static void setTime(int hour, int minute) {
        // The latest dialog must be a TimePickerDialog. Idling after the positive button lets the
        // time be applied before the labels are read.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
