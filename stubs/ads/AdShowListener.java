package ads;

/**
 * Stand-in for the maker's ad library (not served): listener of an interstitial ad being shown.
 * Every method has an empty default.
 */
public interface AdShowListener {

    default void onAdOpened() {
    }

    default void onAdClicked() {
    }

    default void onAdClosed() {
    }

    default void onAdFailedToShow(String errorMessage) {
    }
}
