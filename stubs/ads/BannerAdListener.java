package ads;

/**
 * Stand-in for the maker's ad library (not served): banner listener. A class with empty methods,
 * as callers override some of them and call super.
 */
public class BannerAdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }
}
