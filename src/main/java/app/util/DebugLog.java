/*
 * Writes messages under one tag; isEnabled tells callers whether debug output for that tag is
 * switched on.
 */
package app.util;

import android.util.Log;

/**
 * Logcat logger for debugging. Every method joins its arguments with spaces.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    /**
     * None of the log methods check this flag, so callers must test it themselves to skip building
     * messages.
     */
    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(Object... args) {
        Log.d(TAG, AppLog.join(args));
    }

    public static void logInfo(Object... args) {
        Log.i(TAG, AppLog.join(args));
    }

    public static void logError(Object... args) {
        Log.e(TAG, AppLog.join(args));
    }

    public static void trace(Object... args) {
        Log.v(TAG, AppLog.join(args));
    }
}
