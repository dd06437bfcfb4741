package com.obralix.email2018.passcode.setup;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app lock: its type (0 pattern, 1 passcode) and the secret in the form the input view
 * reports it (pattern JSON, or the digit list's toString form).
 */
public class PasscodeStorage {
    private static final String PREFS_NAME = "passcode_storage";
    private static final String KEY_PASSWORD_TYPE = "password_type";
    private static final String KEY_PASSWORD = "password";
    private final SharedPreferences preferences;

    public PasscodeStorage(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setPasswordType(int type) {
        preferences.edit().putInt(KEY_PASSWORD_TYPE, type).apply();
    }

    public int getPasswordType() {
        return preferences.getInt(KEY_PASSWORD_TYPE, 0);
    }

    public void savePassword(String password) {
        preferences.edit().putString(KEY_PASSWORD, password).apply();
    }

    /**
     * Empty when no lock was set.
     */
    public String getSavedPasscode(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_PASSWORD, "");
    }
}
