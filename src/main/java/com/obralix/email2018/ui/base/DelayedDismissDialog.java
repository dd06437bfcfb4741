/*
 * Delays every dismiss by 150 ms on a Handler for the calling thread's looper, printing any
 * failure instead of throwing it.
 */
package com.obralix.email2018.ui.base;

import android.os.Handler;

public class DelayedDismissDialog  extends BaseDialogFragment {

    private void dismissSafely() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        new Handler().postDelayed(() -> {
            dismissSafely();
        }, 150);
    }
}
