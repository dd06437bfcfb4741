/*
 * Base for preference wrappers: the subclass names the file, and the constructor opens it in
 * private mode and keeps one shared Editor for writes.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public abstract class BasePreferences {

    protected abstract String getPreferencesName();

    protected Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    BasePreferences(Context context) {
        this.context = context.getApplicationContext();
        // Called from the constructor before subclass fields are set, so getPreferencesName must
        // return a constant.
        preferences = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
}
