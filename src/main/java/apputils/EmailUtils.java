package apputils;

import android.content.Context;

import com.utility.SharedPreference;

/**
 * The recovery e-mail of the app lock.
 */
public class EmailUtils {
    /**
     * Empty when none was stored.
     */
    public static String getSavedEmail(Context context) {
        return SharedPreference.getString(context, "EMAIL_RESTORE", "");
    }
}
