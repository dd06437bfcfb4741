/*
 * Each public method turns its arguments into one message with join and writes it under the same
 * tag, differing only in log level.
 */
package app.util;

import android.util.Log;

/**
 * Logcat logger. Every method joins its arguments with spaces.
 */
public class AppLog {

    private static final String TAG = "AppLog";

    /**
     * Each argument goes through StringBuilder.append, so null becomes "null". A space is added
     * only once the builder is non-empty: join("a", 1) gives "a 1", join("", "b") gives "b", and
     * no arguments give "".
     */
    static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(arg);
        }
        return sb.toString();
    }

    public static void log(Object... args) {
        Log.d(TAG, join(args));
    }

    public static void logArgs(Object... args) {
        Log.d(TAG, join(args));
    }

    public static void d(Object... args) {
        Log.d(TAG, join(args));
    }

    public static void debug(Object... args) {
        Log.d(TAG, join(args));
    }

    public static void i(Object... args) {
        Log.i(TAG, join(args));
    }

    public static void info(Object... args) {
        Log.i(TAG, join(args));
    }

    public static void verbose(Object... args) {
        Log.v(TAG, join(args));
    }

    /**
     * String.valueOf turns a null message into "null"; the stack trace is still logged.
     */
    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
