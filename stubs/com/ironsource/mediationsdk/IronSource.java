package com.ironsource.mediationsdk;

import android.app.Activity;

/**
 * Stand-in for the IronSource ad mediation SDK (not served). No ad is mediated, so the lifecycle
 * calls have nothing to pause or resume.
 */
public class IronSource {

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
