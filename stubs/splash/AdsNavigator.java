package splash;

import android.app.Activity;

/**
 * Stand-in for the maker's ad library (not served): moves the screen around a shown splash ad.
 * The splash stand-in never shows an ad, so there is nothing to move.
 */
public class AdsNavigator {

    public static void showAds(Activity activity) {
    }

    public static void hideAds(Activity activity) {
    }
}
