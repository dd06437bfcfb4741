package adview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the maker's ad library (not served): puts an ad view into a container, or hides
 * the container when there is no ad view.
 */
public class AdViewUtils {

    public static void showAdView(ViewGroup container, View adView) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        if (adView == null) {
            container.setVisibility(View.GONE);
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }
}
