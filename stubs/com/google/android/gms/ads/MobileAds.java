package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads (not rebuilt: it needs Google's ad servers). No ad SDK is
 * started.
 */
public class MobileAds {

    public static void initialize(Context context) {
    }
}
