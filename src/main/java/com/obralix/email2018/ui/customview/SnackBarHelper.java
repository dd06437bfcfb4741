/*
 * Shows one undo snackbar at a time through static state. showWithUndo dismisses any bar still on
 * screen, builds a long snackbar with an undo action and shows it. The undo action calls onAction.
 * Any other dismissal calls onDismiss once and records the time, so wasRecentlyDismissed can tell
 * whether a bar closed within the last three seconds.
 */
package com.obralix.email2018.ui.customview;

import android.view.View;

import app.util.AppLog;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.mail.hotmail.outlook.email.R;

public class SnackBarHelper {

    public interface SnackBarCallback {
        void onAction();

        void onDismiss();
    }

    /**
     * Wall-clock millis of the last non-action dismissal; 0 until the first one.
     */
    private static long lastDismissedAt;
    /**
     * The single bar currently tracked; replaced by each showWithUndo, never cleared.
     */
    private static Snackbar snackBar;

    public static void dismissCurrent() {
        if (isShowing()) {
            snackBar.dismiss();
        }
    }

    public static void showWithUndo(View parent, String message, SnackBarCallback callback) {
        // Dismissing the previous bar first triggers its own dismiss callback, so its onDismiss
        // runs for that bar's callback.
        dismissCurrent();
        snackBar = Snackbar
                .make(parent, message, BaseTransientBottomBar.LENGTH_LONG)
                .setAction(R.string.action_undo, (view) -> onUndoClicked(callback, view))
                .addCallback(new Snackbar.Callback() {
                    // A bar dismissed by hand and then again by the next bar's show is reported
                    // dismissed twice; only the first report counts.
                    private boolean reported;

                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        AppLog.debug("SnackBarForActionWithMail", "onDismissed : ", event);
                        // Tapping undo dismisses the bar with DISMISS_EVENT_ACTION, which is
                        // excluded so undo does not also count as a dismissal.
                        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION && !reported) {
                            reported = true;
                            setLastDismissedAt(System.currentTimeMillis());
                            callback.onDismiss();
                        }
                    }
                });
        snackBar.show();
    }

    public static boolean wasRecentlyDismissed() {
        // Inclusive 3000 ms window: after a dismissal at 10000, the result is true at 13000 and
        // false at 13001.
        return System.currentTimeMillis() - lastDismissedAt <= 3000;
    }

    static void setLastDismissedAt(long lastDismissedAt) {
        SnackBarHelper.lastDismissedAt = lastDismissedAt;
    }

    private static boolean isShowing() {
        return snackBar != null && snackBar.isShown();
    }

    private static void onUndoClicked(SnackBarCallback callback, View v) {
        callback.onAction();
    }
}
