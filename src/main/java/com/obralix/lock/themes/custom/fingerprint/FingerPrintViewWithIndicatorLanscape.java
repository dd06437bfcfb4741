/*
 * Landscape variant of the fingerprint view: it keeps every behavior of
 * FingerPrintViewWithIndicator and only overrides inflateLayout to load the landscape layout,
 * which must provide the same ids.
 */
package com.obralix.lock.themes.custom.fingerprint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import res.Layouts;

public class FingerPrintViewWithIndicatorLanscape extends FingerPrintViewWithIndicator {
    public FingerPrintViewWithIndicatorLanscape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View inflateLayout() {
        return LayoutInflater.from(getContext()).inflate(Layouts.finger_print_view_with_indicator_landscape, this);
    }
}
