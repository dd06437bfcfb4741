package ads;

/**
 * Stand-in for the maker's remote ad switches (not served). With no remote config here, each
 * switch keeps its default, on; the ad stand-ins then report "no ad" so every flow goes on.
 */
public class AdsConfig {

    private static AdsConfig instance;

    private final boolean interstitialEnabled = true;
    private final boolean popupEnabled = true;
    private final boolean splashEnabled = true;

    public static synchronized AdsConfig getInstance() {
        if (instance == null) {
            instance = new AdsConfig();
        }
        return instance;
    }

    public boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    public boolean isPopupEnabled() {
        return popupEnabled;
    }

    public boolean isSplashEnabled() {
        return splashEnabled;
    }
}
