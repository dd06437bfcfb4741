/*
 * Re-exports the app's view ids used in the lock view layouts as constants with the same names, so
 * lock view code reads them from this class instead of from R.
 */
package res;

import com.mail.hotmail.outlook.email.R;

/**
 * View ids of the lock views' layouts.
 */
public final class Ids {
    public static final int btn_back = R.id.btn_back;
    public static final int btn_forgot_pass = R.id.btn_forgot_pass;
    /**
     * The ten digit key ids, from 0 to 9, one for each keypad button.
     */
    public static final int btn_number_0 = R.id.btn_number_0;
    public static final int btn_number_1 = R.id.btn_number_1;
    public static final int btn_number_2 = R.id.btn_number_2;
    public static final int btn_number_3 = R.id.btn_number_3;
    public static final int btn_number_4 = R.id.btn_number_4;
    public static final int btn_number_5 = R.id.btn_number_5;
    public static final int btn_number_6 = R.id.btn_number_6;
    public static final int btn_number_7 = R.id.btn_number_7;
    public static final int btn_number_8 = R.id.btn_number_8;
    public static final int btn_number_9 = R.id.btn_number_9;
    /**
     * Ids of the cancel, confirm, fingerprint and locked images in the lock layouts.
     */
    public static final int imv_cancel = R.id.imv_cancel;
    public static final int imv_confirm = R.id.imv_confirm;
    public static final int imv_finger_print = R.id.imv_finger_print;
    public static final int imv_locked = R.id.imv_locked;
    public static final int indicator_view = R.id.indicator_view;
    public static final int passcode_view = R.id.passcode_view;
    public static final int status_view = R.id.status_view;
    public static final int tv_passcode = R.id.tv_passcode;
    public static final int tv_status_authen = R.id.tv_status_authen;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_title_locked = R.id.tv_title_locked;
    public static final int view_background = R.id.view_background;
}
