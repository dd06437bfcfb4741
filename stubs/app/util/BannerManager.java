package app.util;

import android.content.Context;

/**
 * Stand-in for the maker's banner observer (ad library, not served). No banner is ever shown, so
 * a listener is told at once that the banner is hidden, and nothing is kept for later.
 */
public class BannerManager {

    public interface BannerListener {
        void onVisibilityChanged(boolean hidden);
    }

    public static void register(Context context, BannerListener listener) {
        listener.onVisibilityChanged(true);
    }

    public static void unregister(BannerListener listener) {
    }
}
