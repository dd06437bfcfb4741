package ads;

import android.app.Activity;

/**
 * Stand-in for the maker's ad library (not served): app-open and interstitial ads. No ad is ever
 * loaded, so each request reports its failure at once and the waiting flow goes on.
 */
public class AdController {

    static final String NO_AD = "No ad loaded";

    private OpaListener opaListener;

    public void setOpaListener(OpaListener opaListener) {
        this.opaListener = opaListener;
    }

    public void showOpa(OpaListener listener) {
        setOpaListener(listener);
        if (opaListener != null) {
            opaListener.onFailed(NO_AD);
        }
    }

    public void showInterstitial(Activity activity, AdShowListener listener) {
        if (listener != null) {
            listener.onAdFailedToShow(NO_AD);
        }
    }

    /** No ad is showing: nothing to pause or resume. */
    public void pause(Activity activity) {
    }

    public void resume() {
    }

    public void destroyAd() {
        opaListener = null;
    }
}
