package badge;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Shows the count of new mails on the launcher icon, where the launcher supports badges.
 */
public class BadgeHelper {

    public static void setCount(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }
}
