/*
 * Reads and writes single booleans and strings in the app-private file that the PreferenceManager
 * default also uses, so both share the same values. Each call looks the file up again from the
 * given context. Writes use apply, so they are saved in the background without blocking.
 */
package com.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small app settings (unlock state, passcode switch, restore address) in the default
 * SharedPreferences file.
 */
public class SharedPreference {

    private static SharedPreferences prefs(Context context) {
        // The package name plus "_preferences" in private mode is the same name the default shared
        // preferences file takes.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply changes the in-memory value at once and writes it to disk later, so a read right
        // after sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
