package com.obralix.email2018.ui.setting.noti;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.util.AppPreferences;
import app.util.MailUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.base.BaseActivity;

import java.util.Locale;

/**
 * New-mail notification settings: on / off, sound, and the quiet hours in which
 * MailUtils.canNotifyNow holds notifications back.
 */
public class NotificationActivity extends BaseActivity {

    private FrameLayout viewBannerAds;
    private TextView tvQuietFrom;
    private TextView tvQuietTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        getSupportActionBar().setTitle(getString(R.string.title_notification));
        viewBannerAds = findViewById(R.id.view_banner_ads);
        tvQuietFrom = findViewById(R.id.tv_quiet_from);
        tvQuietTo = findViewById(R.id.tv_quiet_to);

        AppPreferences preferences = AppPreferences.getInstance();
        SwitchCompat switchNotify = findViewById(R.id.switch_notify_new_mail);
        switchNotify.setChecked(preferences.isNotifyNewMailEnabled());
        // The checked state is restored before the listener is attached, so restoring it does not
        // trigger a save.
        switchNotify.setOnCheckedChangeListener((button, isChecked) -> preferences.setNotifyNewMailEnabled(isChecked));
        SwitchCompat switchSound = findViewById(R.id.switch_notify_sound);
        switchSound.setChecked(preferences.isNotifySoundEnabled());
        switchSound.setOnCheckedChangeListener((button, isChecked) -> preferences.setNotifySoundEnabled(isChecked));
        SwitchCompat switchQuiet = findViewById(R.id.switch_quiet_hours);
        switchQuiet.setChecked(preferences.isDisturbNotifyNewMailEnabled());
        switchQuiet.setOnCheckedChangeListener((button, isChecked) -> preferences.setDisturbNotifyNewMailEnabled(isChecked));

        // The picker opens at the currently saved start. The flag tells the callback which end to
        // store.
        findViewById(R.id.btn_quiet_from).setOnClickListener(v -> pickTime(MailUtils.getQuietStartMinutes(), true));
        findViewById(R.id.btn_quiet_to).setOnClickListener(v -> pickTime(MailUtils.getQuietEndMinutes(), false));
        showQuietHours();
    }

    /**
     * Minutes since midnight are split into the picker's hour and minute, for example 1350 opens
     * at 22:30. The trailing true selects a 24-hour clock.
     */
    private void pickTime(int minutes, boolean from) {
        new TimePickerDialog(this, (picker, hour, minute) -> {
            if (from) {
                // The pick is stored as minutes since midnight, for example 7:05 becomes 425.
                MailUtils.saveTimeFrom(hour * 60 + minute);
            } else {
                MailUtils.saveTimeTo(hour * 60 + minute);
            }
            // Both labels are read back from MailUtils so they show what was actually stored.
            showQuietHours();
        }, minutes / 60, minutes % 60, true).show();
    }

    private void showQuietHours() {
        tvQuietFrom.setText(formatMinutes(MailUtils.getQuietStartMinutes()));
        tvQuietTo.setText(formatMinutes(MailUtils.getQuietEndMinutes()));
    }

    private static String formatMinutes(int minutes) {
        // Zero-padded hours and minutes, for example 425 gives "07:05" and 0 gives "00:00".
        return String.format(Locale.getDefault(), "%02d:%02d", minutes / 60, minutes % 60);
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        return viewBannerAds;
    }
}
