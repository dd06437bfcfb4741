/*
 * Builds and posts the new-mail notification for one account's email list.
 * showNewEmailsNotification is the entry point. It stops unless NewMailUtils finds an email not
 * yet notified; otherwise it builds the notification, records the list as notified, stores the
 * notification id under that email's id for a later cancel, and posts through showNotification.
 * buildNotification and showNotification each read the sound preference to choose the channel id
 * "channel_sound_on" or "channel_sound_off", so the notification lands on the channel that
 * showNotification creates. One email gives a detailed notification that opens the detail screen,
 * while several give an inbox-style summary that opens the main screen.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.util.AppLogger;
import app.util.AppPreferences;
import app.util.DebugLog;
import app.util.MailUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.detail.MailDetailActivity;
import com.obralix.email2018.ui.main.MainActivity;

import java.util.List;

import badge.BadgeHelper;

public class NewMailNotificationBuilder {

    /**
     * emails must not be empty, because the single-email branch reads emails.get(0). Every
     * fromName shown must be non-null, since its length bounds the bold span.
     */
    public static Notification buildNotification(List<Email> emails, Context context,
                                                 int layout,
                                                 int notifyId,
                                                 Account account) {
        String channelId = AppPreferences.getInstance().isNotifySoundEnabled()
                ? "channel_sound_on" : "channel_sound_off";

        DebugLog.log("NewMailNotificationBuilder initNotification", notifyId);
        Notification notification;

        //Set up an intent so that tapping the notification returns to this app:
        Intent intent = createContentIntent(emails, context);

        //Create the PendingIntent:
        PendingIntent resultPendingIntent = null;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_MUTABLE is used there.
        // Earlier versions use FLAG_UPDATE_CURRENT, which replaces the extras of a matching
        // existing PendingIntent. Every call uses request code 0.
        if (Build.VERSION.SDK_INT >= 31) {
            resultPendingIntent =
                    PendingIntent.getActivity(context,
                            0,
                            intent,
                            PendingIntent.FLAG_MUTABLE);
        } else {
            resultPendingIntent =
                    PendingIntent.getActivity(context,
                            0,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(context, channelId);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mBuilder.setSmallIcon(R.drawable.ic_mail_outline_white_24dp);
        mBuilder.setAutoCancel(true);
        // Sound on uses every default (sound, vibration, lights), and sound off uses vibration
        // only. From Android O these defaults give way to the channel's settings.
        if (AppPreferences.getInstance().isNotifySoundEnabled()) {
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        mBuilder.setSubText(account.getAccountEmail());
        // With more than one email the title is the count plus the new_messages string, and each
        // email becomes one inbox-style line.
        if (emails.size() > 1) {
            mBuilder.setContentText(account.getAccountEmail());
            mBuilder.setContentTitle(emails.size() + " " + context.getString(R.string.new_messages));

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            // At most five email lines are shown, followed by a bold line built from R.string.and,
            // the remaining count and R.string.more. Eight emails give five lines and then a line
            // with the count 3.
            if (emails.size() > 5) {
                int extra = emails.size() - 5;
                for (int i = 0; i < 5; i++) {
                    Email mail = emails.get(i);
                    SpannableString spannableString = new SpannableString(mail.fromName + " " + mail.subject);
                    // Only the sender name is bold: the span runs from 0 to fromName.length, and
                    // the subject after the space stays plain.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, mail.fromName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inboxStyle.addLine(spannableString);
                }
                String moreMes = context.getString(R.string.and) + " " + extra + " " + context.getString(R.string.more);
                SpannableString spannableString = new SpannableString(moreMes);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, moreMes.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                inboxStyle.addLine(spannableString);

            } else {
                for (Email mail : emails) {
                    SpannableString spannableString = new SpannableString(mail.fromName + " " + mail.subject);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, mail.fromName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inboxStyle.addLine(spannableString);
                }
            }
            mBuilder.setStyle(inboxStyle);

        } else {
            // A single email uses its sender as the title and its subject as the text, and the
            // expanded view shows the full subject.
            Email email = emails.get(0);

            mBuilder.setContentTitle(email.fromName);
            mBuilder.setContentText(email.subject);
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(email.subject));
        }

        notification = mBuilder.build();
        return notification;
    }

    /**
     * When MailUtils.canNotifyNow is false nothing happens, not even the badge update. The badge
     * count is the size of the list being notified. From Android O the channel for the current
     * preference is created before notify. Creating a channel whose id already exists is allowed
     * and does not change that channel's importance or sound.
     */
    private static void showNotification(Context context, int notifyId, Notification notification, int newMailsCount) {
        if (!MailUtils.canNotifyNow()) {
            AppLogger.log("NewMailNotificationBuilder showNotification disabled");
            return;
        }

        BadgeHelper.setCount(context, newMailsCount);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (AppPreferences.getInstance().isNotifySoundEnabled()) {
                NotificationChannel channel = new NotificationChannel(
                        "channel_sound_on",
                        "Sound on",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            } else {
                NotificationChannel channel = new NotificationChannel(
                        "channel_sound_off",
                        "Sound off",
                        NotificationManager.IMPORTANCE_LOW);
                // The sound-off channel has low importance with sound, lights and vibration all
                // disabled.
                channel.setSound(null, null);
                channel.enableLights(false);
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
            }
        }
        notificationManager.notify(notifyId, notification);
    }

    public static void showNewEmailsNotification(Context context, List<Email> emails, Account account) {
        Email uninformedEmail = NewMailUtils.findUninformedEmail(emails);
        if (uninformedEmail == null) {
            AppLogger.log("NewMailNotificationBuilder showNotificationForNewEmails : all email are informed");
            return;
        }

        // The millisecond clock cast to int keeps only its low 32 bits and can be negative. The
        // value is the notification id and is stored under the first uninformed email's id, so
        // NewMailUtils.cancelNotification can later cancel it by email id.
        int currentTime = (int) System.currentTimeMillis();
        Notification notification = NewMailNotificationBuilder.buildNotification(
                emails,
                context,
                R.layout.notification_new_email,
                currentTime,
                account
        );

        // The whole list is recorded as notified, not only the email that triggered the
        // notification, and this happens before the notification is posted.
        NewMailUtils.markEmailsInformed(emails);
        NewMailUtils.savePushId(uninformedEmail.emailId, currentTime);
        NewMailNotificationBuilder.showNotification(context, currentTime, notification, emails.size());
    }

    /**
     * Several emails open MainActivity with no extras. One email opens MailDetailActivity with up
     * to 20 ids, its own id and folder, and a from-notification flag. Setting the action to the
     * email id makes intents for different emails unequal under Intent.filterEquals, so they do
     * not share one PendingIntent even though the request code is 0.
     */
    private static Intent createContentIntent(List<Email> emails, Context context) {
        Intent intent;
        if (emails.size() > 1) {
            intent = new Intent(context, MainActivity.class);
        } else {
            intent = new Intent(context, MailDetailActivity.class);
            intent.putExtra("LIST_MAILS_ID", MailUtils.getEmailIds(emails, 20));
            intent.putExtra("PASS_EMAIL_ID_IN_REALM", emails.get(0).emailId);
            intent.putExtra("pass_email_folder_name", emails.get(0).folderName);
            intent.putExtra("EXTRA_START_FROM_NOTIFICATION", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(emails.get(0).emailId);
        }
        return intent;
    }

}
