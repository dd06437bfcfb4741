package config;

import android.content.Context;

/**
 * Stand-in for the maker's remote app config (not served). With no remote config here,
 * initialize() has nothing to fetch and each value keeps its default.
 */
public class AppConfig {

    private static AppConfig instance;

    private final boolean rateOptionEnabled = true;
    private final boolean proDialogEnabled = true;
    private final boolean proAppEnabled = true;
    private final boolean adsEnabled = true;
    private final String proUrl = "market://details?id=com.mail.hotmail.outlook.email.pro";
    private final long sessionTimeout = 60_000;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void initialize(Context context) {
    }

    public boolean isRateOptionEnabled() {
        return rateOptionEnabled;
    }

    public boolean isProDialogEnabled() {
        return proDialogEnabled;
    }

    public boolean isProAppEnabled() {
        return proAppEnabled;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public String getProUrl() {
        return proUrl;
    }

    /** How long a sign-in may take, in milliseconds. */
    public long getSessionTimeout() {
        return sessionTimeout;
    }
}
