package splash;

/**
 * Stand-in for the maker's splash ad (not served). No splash ad is loaded: load() ends the splash
 * at once through onSplashFinished, so the screen behind it shows.
 */
public class SplashAdController {

    public interface SplashAdListener {
        void hideSplash();

        void onAdsShown();

        void onAdsHidden();

        void onBannerClosed();

        void onSplashFinished();
    }

    private final SplashAdListener listener;

    public SplashAdController(SplashAdListener listener) {
        this.listener = listener;
    }

    /** No ad is shown, so there is no close button to offer. */
    public void setCloseable(boolean closeable) {
    }

    public void load() {
        if (listener != null) {
            listener.onSplashFinished();
        }
    }

    /** The app's own splash image stays as it is: no ad is drawn over it. */
    public void setImage(int drawableResId) {
    }

    /** No ad is playing: nothing to pause or resume. */
    public void pause() {
    }

    public void resume() {
    }
}
