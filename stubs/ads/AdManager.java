package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import splash.SplashAdController;

/**
 * Stand-in for the maker's ad manager (not served). It loads and shows no ad: the banner and the
 * controller it hands out report "no ad" to their listeners, and show calls leave the containers
 * empty.
 */
public class AdManager {

    private static AdManager instance;

    public BannerAd bannerAd;
    /** The banner view on screen; stays null, as no banner is ever shown. */
    public BannerAd bannerAdView;

    private AdController adController;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public BannerAd getBannerAd() {
        if (bannerAd == null) {
            bannerAd = new BannerAd();
        }
        return bannerAd;
    }

    public AdController getAdController() {
        if (adController == null) {
            adController = new AdController();
        }
        return adController;
    }

    public SplashAdController getSplashAd(Activity activity, SplashAdController.SplashAdListener listener) {
        return new SplashAdController(listener);
    }

    /** No banner to put in the container. */
    public void showBanner(ViewGroup adContainer) {
    }

    /** No interstitial to show. */
    public void showInterstitial(Activity activity) {
    }

    /** No native ad to put in the container. */
    public void showNative(View adContainer, int placeholderResId) {
    }

    public void release() {
        bannerAd = null;
        bannerAdView = null;
        adController = null;
    }
}
