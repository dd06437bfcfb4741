package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mail.hotmail.outlook.email.R;

import io.paperdb.Paper;

/**
 * The in-app rate prompt. It asks for a store rating once the app has been started a few times,
 * again a few starts after "later", and never again after "rate" or "no thanks".
 */
public class RateDialogUtils {

    private static final String KEY_LAUNCHES = "RATE_DIALOG_LAUNCHES";
    private static final String KEY_DONE = "RATE_DIALOG_DONE";
    private static final int LAUNCHES_BEFORE_PROMPT = 3;

    /** countLaunch: this call counts as one start of the app. */
    public static boolean shouldShow(Activity activity, boolean countLaunch) {
        if (Paper.book().read(KEY_DONE, false)) {
            return false;
        }
        int launches = Paper.book().read(KEY_LAUNCHES, 0);
        if (countLaunch) {
            launches++;
            Paper.book().write(KEY_LAUNCHES, launches);
        }
        return launches >= LAUNCHES_BEFORE_PROMPT;
    }

    public static void show(Activity activity, MaterialDialog.SingleButtonCallback callback) {
        new MaterialDialog.Builder(activity)
                .title(R.string.rate_dialog_title)
                .content(R.string.rate_dialog_message)
                .positiveText(R.string.rate_dialog_rate)
                .neutralText(R.string.rate_dialog_later)
                .negativeText(R.string.rate_dialog_never)
                .onAny((dialog, which) -> {
                    if (which == DialogAction.NEUTRAL) {
                        Paper.book().write(KEY_LAUNCHES, 0);
                    } else {
                        Paper.book().write(KEY_DONE, true);
                    }
                    callback.onClick(dialog, which);
                })
                .show();
    }

    /** The app's page in the store app, or on the store's web site when no store app is there. */
    public static void openStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
