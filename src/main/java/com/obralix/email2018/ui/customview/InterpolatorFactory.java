package com.obralix.email2018.ui.customview;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Ease-in-out curve (cubic Bezier 0.4, 0, 0.2, 1) for the ripple strip.
 */
final class InterpolatorFactory {

    static Interpolator create() {
        return new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    }
}
