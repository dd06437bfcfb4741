package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Play services' sign-in button (Google Sign-In, not rebuilt: it needs
 * Google's servers): a plain clickable frame.
 */
public class SignInButton extends FrameLayout {

    public static final int SIZE_WIDE = 1;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** The stand-in has one look whatever the size. */
    public void setSize(int size) {
    }
}
