/*
 * Hides the main screen's sending-status strip by setting it to GONE once its hide animation ends.
 * The start and repeat callbacks do nothing, and a missing strip is skipped.
 */
package com.obralix.email2018.ui.main;

import android.view.View;
import android.view.animation.Animation;

class HideProgressListener implements Animation.AnimationListener {
    final MainActivity activity;

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activity.llProgress != null) {
            activity.llProgress.setVisibility(View.GONE);
        }
    }

    HideProgressListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
