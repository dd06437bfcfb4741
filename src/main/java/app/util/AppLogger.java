package app.util;

import android.util.Log;

/**
 * Logcat logger of the background mail checks. Every method joins its arguments with spaces.
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    public static void log(Object... args) {
        Log.d(TAG, AppLog.join(args));
    }

    public static void d(Object... args) {
        Log.d(TAG, AppLog.join(args));
    }

    public static void debug(Object... args) {
        Log.d(TAG, AppLog.join(args));
    }

    public static void i(Object... args) {
        Log.i(TAG, AppLog.join(args));
    }

    public static void info(Object... args) {
        Log.i(TAG, AppLog.join(args));
    }

    public static void logError(Object... args) {
        Log.e(TAG, AppLog.join(args));
    }
}
