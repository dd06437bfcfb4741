package app.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

    /**
     * Timestamp code of the "mail sent" event (TimestampedFlag) that the main screen waits for.
     */
    public static final long SEND_MAIL_EVENT = 1;

    /**
     * A short dim and back, for tapped buttons.
     */
    public static final Animation clickAnimation = createClickAnimation();

    private static Animation createClickAnimation() {
        Animation animation = new AlphaAnimation(1f, 0.5f);
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /**
     * Fades the view in or out. Its visibility is left to the caller.
     */
    public static void animateVisibility(View view, boolean visible) {
        Animation animation = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        animation.setDuration(250);
        view.startAnimation(animation);
    }

    /**
     * Makes the view visible and slides it up into place.
     */
    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Slides the view down out of place. The listener decides what happens at the end, e.g. GONE.
     */
    public static void hideView(View view, Animation.AnimationListener listener) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(300);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
