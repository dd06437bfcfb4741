/*
 * Re-exports the lock view layout ids from the app's R class under the same names; the indicator
 * layouts come in portrait and landscape variants.
 */
package res;

import com.mail.hotmail.outlook.email.R;

/**
 * Layouts of the lock views.
 */
public final class Layouts {
    public static final int finger_print_view_with_indicator = R.layout.finger_print_view_with_indicator;
    public static final int finger_print_view_with_indicator_landscape = R.layout.finger_print_view_with_indicator_landscape;
    public static final int passcode_status_view = R.layout.passcode_status_view;
    public static final int passcode_view = R.layout.passcode_view;
    public static final int passcode_view_with_indicator = R.layout.passcode_view_with_indicator;
    public static final int passcode_view_with_indicator_landscape = R.layout.passcode_view_with_indicator_landscape;
}
