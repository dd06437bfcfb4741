package com.obralix.lock.themes.custom.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image of the lock setup screen, scaled to fit its bounds while keeping its proportions.
 */
public class ScaledImageView extends AppCompatImageView {
    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }
}
