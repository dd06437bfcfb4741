/*
 * Static helpers for the mail screens: date labels, progress dialog and toast display, email list
 * filtering and copying, MIME header decoding, quiet-hours checks and Paper storage lookups. Only
 * one progress dialog exists at a time, held in a static field. showProgress dismisses the
 * previous dialog before creating the next, and dismissProgress clears the field. Quiet hours are
 * stored as minutes since midnight under KEY_TIME_FROM and KEY_TIME_TO, and canNotifyNow reads
 * them together with the AppPreferences notification flags.
 */
package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.BlackContact;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.SignInConfigs;
import com.obralix.email2018.ui.main.adapter.MailAdapter;

import io.paperdb.Paper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeUtility;

import storage.AttachmentManager;
import callback.ApiCallback;

public class MailUtils {
    private static ProgressDialog progressDialog;

    /**
     * True only when both strings are non-empty and differ ignoring case; "A" and "a" give false,
     * and "" and "x" also give false.
     */
    public static boolean isDifferent(String s1, String s2) {
        if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
            return false;
        } else {
            return !s1.equalsIgnoreCase(s2);
        }
    }

    /**
     * Returns null for a missing or empty adapter. From position 10 onward, it collects up to 20
     * ids starting 10 before position; for example, position 25 with 100 emails gives indices 15
     * to 34. Below 10, it takes the first 15 ids, or fewer if the list is shorter.
     */
    public static ArrayList<String> getNearbyEmailIds(MailAdapter adapter, int position) {
        if (adapter == null || adapter.getItemCount() == 0) {
            return null;
        }
        ArrayList<String> ids = new ArrayList<>();
        int counter = 0;
        int max = 20;
        int min = 15;
        int len = adapter.getEmailCount();
        if (position >= 10) {
            for (int i = position - 10; i < len; i++) {
                ids.add(adapter.getEmail(i).emailId);
                counter++;
                if (counter >= max) {
                    break;
                }
            }
        } else {
            for (int i = 0; i < min; i++) {
                if (i < len) {
                    ids.add(adapter.getEmail(i).emailId);
                }
            }
        }
        return ids;
    }

    /**
     * Copies elements from index from to the end into a new list; a null list or a from past the
     * end gives an empty list, and from must not be negative.
     */
    public static <T> List<T> subListFrom(int from, List<T> list) {
        List<T> dest = new ArrayList<>();
        if (list == null || from >= list.size()) return dest;
        for (int i = from; i < list.size(); i++) {
            dest.add(list.get(i));
        }
        return dest;
    }

    /**
     * Picks a label by age. Today shows the time in 24-hour or 12-hour form per the device
     * setting, and yesterday shows the localized string. Another year gives "dd Month, yyyy", and
     * anything else gives "dd Month". A non-positive date or a null context returns "".
     */
    public static String formatEmailDate(Context context, long date) {
        if (date <= 0 || context == null) return "";
        if (isToday(date)) {
            SimpleDateFormat dateFormatter = DateFormat.is24HourFormat(context) ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("hh:mm a");
            return dateFormatter.format(date);
        }
        if (isYesterday(date)) {
            return context.getString(R.string.title_yesterday);
        }
        if (DateBounds.isOtherYear(date)) {
            SimpleDateFormat dayFormatter = new SimpleDateFormat("dd");
            SimpleDateFormat monthFormatter = new SimpleDateFormat("yyyy");
            return dayFormatter.format(date) + " " + getMonthName(context, date) + ", " + monthFormatter.format(date);
        }
        SimpleDateFormat dayFormatter = new SimpleDateFormat("dd");
        return dayFormatter.format(date) + " " + getMonthName(context, date);
    }

    /**
     * Produces a 12-hour time with seconds and marker, followed by day-month-year; a non-positive
     * time returns "".
     */
    public static String formatFullDate(long time) {
        if (time <= 0) return "";
        SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a dd-MM-yyyy");
        return format.format(time);
    }

    /**
     * Uses toggleSoftInput, so a keyboard that is already shown may be hidden instead.
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void showProgress(Context context, String msg) {
        try {
            // Dismissing first keeps the single static reference from dropping a dialog that is
            // still on screen.
            dismissProgress();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is logged and swallowed, so callers
            // never see an exception.
            AppLogger.logError("Utils showProgress failed ", e.getMessage());
            e.printStackTrace();
        }
    }

    public static void showProgressById(Context context, int resId) {
        showProgress(context, context.getString(resId));
    }

    public static void showToast(Context context, String msg) {
        if (msg == null
                || msg.isEmpty()
                || context == null)
            return;
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Centers the toast and moves it 230 pixels below center.
        toast.setGravity(Gravity.CENTER, 0, 230);
        toast.show();
    }

    public static void setItemBackground(int pos, View parent, View child) {
        // Alternates row backgrounds by position: even rows get the light selector and odd rows
        // the plain one.
        if (pos % 2 == 0) {
            ViewUtils.setBackground(R.drawable.retangle_white_light_selector, parent, child);
        } else {
            ViewUtils.setBackground(R.drawable.retangle_white_selector, parent, child);
        }
    }

    /**
     * Returns false when new-mail notification is off. When quiet hours are on, it also returns
     * false inside the window, with both ends included. With the defaults 1320 to 420 (start after
     * end), 23:30 (1410) and 06:59 (419) are quiet while 12:00 (720) notifies. Equal start and end
     * silence only that one minute.
     */
    public static boolean canNotifyNow() {
        if (!AppPreferences.getInstance().isNotifyNewMailEnabled())
            return false;

        if (AppPreferences.getInstance().isDisturbNotifyNewMailEnabled()) {
            int startTimeMinutes = getQuietStartMinutes();
            int endTimeMinutes = getQuietEndMinutes();

            Calendar cal = Calendar.getInstance();
            int nowMinutes = cal.get(Calendar.HOUR_OF_DAY) * 60
                    + cal.get(Calendar.MINUTE);

            // the quiet period may wrap past midnight
            if (startTimeMinutes == endTimeMinutes) {
                if (nowMinutes == startTimeMinutes)
                    return false;
            } else if (startTimeMinutes < endTimeMinutes) {
                if (nowMinutes >= startTimeMinutes
                        && nowMinutes <= endTimeMinutes)
                    return false;
            } else {
                if (nowMinutes >= startTimeMinutes
                        || nowMinutes <= endTimeMinutes)
                    return false;
            }
        }
        return true;
    }

    /**
     * Prepends a style block and a viewport tag, then turns each exact <blockquote type="cite">
     * into a div with a left border; other blockquote openings are left as they are.
     */
    public static String wrapEmailHtml(String content) {
        String style = "<style>body {word-break: break-all; word-break: break-word} img{display: inline;height: auto;max-width: 100%;}</style> <meta name=\"viewport\" content=\"width=device-width, \"user-scalable=yes\"/>";

        return (style + content).replace("<blockquote type=\"cite\">", "<div style=\"border-left: 1px solid #4b89dc;padding-left: 4px;margin-left:3px;margin-right: 1px;\">").
                replace("</blockquote>", "</div>");
    }

    public static void toggleFlagged(List<Email> emails) {
        for (Email email : emails) {
            email.isFlagged = !email.isFlagged;
        }
    }

    public static void toggleUnread(List<Email> emails) {
        for (Email email : emails) {
            email.isUnRead = !email.isUnRead;
        }
    }

    /**
     * Builds new Email objects with the copy constructor, so flipping flags on the copies leaves
     * the passed-in list's objects untouched.
     */
    public static List<Email> copyEmails(List<Email> emails) {
        List<Email> list = new ArrayList<>();
        for (Email email : emails) {
            list.add(new Email(email));
        }
        return list;
    }

    public static String formatDateTime(long date) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, MMM dd, HH:mm aa");
        return dateFormatter.format(new Date(date));
    }

    /**
     * Finds every encoded word of the form =?charset?encoding?text? and swaps it for
     * MimeUtility.decodeText's output; text outside those words, such as a "Re: " prefix, is kept.
     */
    public static String decodeMimeWords(String result) {
        Pattern p = Pattern.compile("=\\?([^?]+)\\?([^?]+)\\?([^?]+)\\?=");
        Matcher matcher = p.matcher(result);
        ArrayList<String> temp = new ArrayList<>();
        while (matcher.find())
            temp.add(matcher.group(0));
        try {
            if (temp.size() > 0) {
                for (String string : temp) {
                    // String.replace swaps every occurrence, so a repeated encoded word is fully
                    // decoded by its first list entry and later entries change nothing.
                    result = result.replace(string, MimeUtility.decodeText(string));
                }
            }
        } catch (Exception ex) {
            // words not yet decoded stay encoded
        }
        return result;
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception ignored) {
            }
            // Cleared even when dismiss threw, so the next showProgress starts fresh.
            progressDialog = null;
        }
    }

    /**
     * Keeps emails whose id is not a key of the map; the map's values are ignored.
     */
    public static List<Email> excludeEmails(List<Email> emails, HashMap<String, Long> emailIdDateMap) {
        List<Email> readList = new ArrayList<>();
        for (Email email : emails) {
            if (!emailIdDateMap.containsKey(email.emailId)) {
                readList.add(email);
            }
        }
        return readList;
    }

    public static List<Email> filterUnread(List<Email> emails) {
        List<Email> unReadList = new ArrayList<>();
        for (int i = 0; i < emails.size(); i++) {
            Email email = emails.get(i);
            if (email.isUnRead) {
                unReadList.add(email);
            }
        }
        return unReadList;
    }

    /**
     * Makes one entry per message from its sender, account and date; the same sender appearing
     * twice is not merged.
     */
    public static List<BlackContact> toBlackContacts(List<Email> spamMessages) {
        List<BlackContact> blackContacts = new ArrayList<>();
        for (Email spamMessage : spamMessages) {
            blackContacts.add(new BlackContact(spamMessage.fromAddress, spamMessage.accountEmail, spamMessage.dateLong));
        }
        return blackContacts;
    }

    /**
     * The class argument only fixes T; onSuccess does nothing.
     */
    public static <T> ApiCallback<T> emptyCallback(Class<T> tClass) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {

            }
        };
    }

    /**
     * Returns up to count leading ids. Because the count check runs after each add, a count of 0
     * or less still returns the first id when the list is non-empty.
     */
    public static ArrayList<String> getEmailIds(List<Email> emails, int count) {
        ArrayList<String> emailIds = new ArrayList<>();
        int i = 0;
        for (Email email : emails) {
            emailIds.add(email.emailId);
            i++;
            if (i >= count) {
                break;
            }
        }
        return emailIds;
    }

    /**
     * Turns the month index (0 to 11) from the default Calendar into an entry of month_names. If
     * the array is too short, it returns the index itself, for example "11" for December.
     */
    public static String getMonthName(Context context, long milliSecond) {
        Date date = new Date(milliSecond);
        date.setTime(milliSecond);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int m = cal.get(Calendar.MONTH);
        String monthName = "";
        try {
            String[] earthMonth = context.getResources().getStringArray(R.array.month_names);
            String currentMonth = earthMonth[m];
            monthName = currentMonth;
        } catch (ArrayIndexOutOfBoundsException e) {
            monthName += Integer.toString(m);
        }

        return monthName;
    }

    public static String getOrEmpty(HashMap<String, String> map, String key) {
        String v = map.get(key);
        return v != null ? v : "";
    }

    /**
     * Normalizes the domain with DomainUtils.getDomain and reads "KEY_CONFIG_SIGNIN" plus the
     * domain from Paper; it returns null when nothing is stored or any exception occurs.
     */
    public static SignInConfigs loadSignInConfigs(String domain) {
        try {
            domain = DomainUtils.getDomain(domain);
            String configKey = "KEY_CONFIG_SIGNIN" + domain;

            SignInConfigs configs = Paper.book().read(configKey, null);
            return configs;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Minutes since midnight, written by saveTimeFrom and saveTimeTo; canNotifyNow treats start
     * greater than end as a window over midnight.
     */
    public static int getQuietStartMinutes() {
        return Paper.book().read("KEY_TIME_FROM", 22 * 60); // 22 * 60 = 10pm * 60 minutes;
    }

    public static int getQuietEndMinutes() {
        return Paper.book().read("KEY_TIME_TO", 7 * 60); // 7*60 = 7am * 60 minutes
    }

    /**
     * Adds the UTF-16 code units, so "ab" gives 97 + 98 = 195.
     */
    public static int sumCharCodes(String word) {
        int sum = 0;
        for (int i = 0; i < word.length(); i++) {
            sum += word.charAt(i);
        }
        return sum;
    }

    /**
     * Tries adapter.indexOfEmail first and falls back to matching emailId across all items. It
     * returns 0 for a null or empty adapter and keeps the negative index when neither lookup finds
     * the email.
     */
    public static int findEmailPosition(MailAdapter adapter, Email email) {
        if (adapter == null || adapter.getItemCount() == 0) {
            return 0;
        }
        int pos = adapter.indexOfEmail(email);
        if (pos < 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (email != null && adapter.getEmail(i) != null
                        && email.emailId.equals(adapter.getEmail(i).emailId)) {
                    return i;
                }
            }
        }
        return pos;
    }

    /**
     * Call to check if the app is purchased.
     */
    public static boolean isAppPurchased() {
        return AttachmentManager.getInstance().getPreferences().getBoolean("IS_APP_PURCHASED");
    }

    public static boolean isToday(long date) {
        // Half-open range: a time equal to todayEnd counts as tomorrow.
        return DateBounds.getTodayStart() <= date && date < DateBounds.getTodayEnd();
    }

    /**
     * False for a null or empty argument array; true only when every argument is non-null.
     */
    public static boolean allNotNull(Object... objects) {
        if (objects == null || objects.length == 0)
            return false;

        for (Object object : objects) {
            if (object == null) {
                return false;
            }
        }
        return true;
    }

    public static boolean isRtl() {
        boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        AppLogger.log("Utils isRTL", isRtl);
        return isRtl;
    }

    /**
     * Matches when the sender equals a blacklisted address exactly (case-sensitive) and the
     * message is dated at or after that entry; older mail from the same sender is not matched.
     */
    public static boolean isBlacklisted(Email email, List<BlackContact> blackContacts) {
        for (BlackContact blackContact : blackContacts) {
            if (email.fromAddress != null && blackContact.blackEmail != null
                    && email.fromAddress.equals(blackContact.blackEmail)
                    && email.dateLong >= blackContact.dateLong)
                return true;
        }
        return false;
    }

    /**
     * Compares against four names ignoring case; a null folder throws NullPointerException.
     */
    public static boolean isSystemFolder(String folder) {
        if (folder.equalsIgnoreCase("Drafts") || folder.equalsIgnoreCase("template") || folder.equalsIgnoreCase("Archive") || folder.equalsIgnoreCase("Notes")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isYesterday(long date) {
        // Half-open range from the start of yesterday up to, but not including, the start of
        // today.
        return DateBounds.getYesterdayStart() <= date && date < DateBounds.getTodayStart();
    }

    public static void saveTimeFrom(int timeFrom) {
        Paper.book().write("KEY_TIME_FROM", timeFrom);
    }

    public static void saveTimeTo(int timeTo) {
        Paper.book().write("KEY_TIME_TO", timeTo);
    }
}
