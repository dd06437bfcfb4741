package rate;

import android.app.Activity;

/**
 * Stand-in for the maker's rate library (not served; its review flow goes through Google Play).
 * No review flow is started here, so on exit the app goes straight to its own exit dialog.
 */
public class RateUtils {

    /** Returns true when a review flow was started and the caller should wait for it. */
    public static boolean sendFeedbackEmail(Activity activity, int mode, String feedbackEmail, String appName) {
        return false;
    }

    public static boolean isRateReady() {
        return false;
    }

    public static boolean shouldShowRateDialog() {
        return false;
    }

    /** No flow can run, so a caller waiting for one stops waiting. */
    public static boolean isRateBlocked() {
        return true;
    }
}
