/*
 * A LinearLayout fixed to horizontal orientation and wrap-content size in both directions;
 * MultiLetterMailsView uses one per row of items.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class HorizontalLinearLayout extends LinearLayout {
    public HorizontalLinearLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
