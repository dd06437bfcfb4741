/*
 * Converts durations to milliseconds and computes day boundaries in the device's default time zone
 * and locale.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateBounds {

    /**
     * The 1000L operand makes the multiply long, so large second counts do not overflow int.
     */
    public static long toMillis(int seconds) {
        return seconds * 1000L;
    }

    public static long minutesToMillis(int minutes) {
        return minutes * 60 * 1000L;
    }

    /**
     * Local midnight at the start of today.
     */
    public static long getTodayStart() {
        // Zeroing each time field of the current moment keeps the date and gives local midnight of
        // today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Local midnight at the end of today (start of tomorrow), exclusive.
     */
    public static long getTodayEnd() {
        Calendar calendar = Calendar.getInstance();
        // Adding a calendar day, not 86,400,000 ms, still lands on midnight across daylight-saving
        // days of 23 or 25 hours.
        calendar.setTimeInMillis(getTodayStart());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static long getYesterdayStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTodayStart());
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTimeInMillis();
    }

    /**
     * Both years come from Calendar in the default zone; a timestamp from last 31 December is
     * another year.
     */
    public static boolean isOtherYear(long date) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(date);
        return calendar.get(Calendar.YEAR) != currentYear;
    }

    public static String format(long date) {
        // A new formatter per call avoids sharing SimpleDateFormat across threads; format(0) in
        // UTC gives "01/01/1970 00:00".
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(date));
    }
}
