package ads;

import android.view.View;

/**
 * Stand-in for the maker's ad library (not served): a banner that never gets an ad. load() reports
 * "no fill" to the listener, and there is no view to show.
 */
public class BannerAd {

    /** The code the ad network gives when it has no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private BannerAdListener listener;

    public void load() {
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public View getView() {
        return null;
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /** No ad is playing, so there is nothing to pause or resume. */
    public void setPaused(boolean paused) {
    }

    public void destroy() {
        listener = null;
    }
}
