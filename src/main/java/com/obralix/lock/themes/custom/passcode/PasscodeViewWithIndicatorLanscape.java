/*
 * Landscape variant of the passcode screen: it keeps all behavior of PasscodeViewWithIndicator and
 * only inflates the landscape layout, which must provide the same ids.
 */
package com.obralix.lock.themes.custom.passcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import res.Layouts;

public class PasscodeViewWithIndicatorLanscape extends PasscodeViewWithIndicator {
    public PasscodeViewWithIndicatorLanscape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View inflateLayout() {
        return LayoutInflater.from(getContext()).inflate(Layouts.passcode_view_with_indicator_landscape, this);
    }
}
