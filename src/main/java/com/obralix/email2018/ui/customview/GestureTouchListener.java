/*
 * Passes each touch event of a view to a GestureDetector and routes confirmed single taps to
 * onSingleTap. The value onTouch returns is the detector's result, which decides whether the view
 * consumes the event.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;

    public GestureTouchListener(Context ctx) {
        this.gestureDetector = new GestureDetector(ctx, new SingleTapListener());
    }

    private final class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The detector confirms a single tap only after it has ruled out a double tap, so this
            // runs slightly after the finger lifts.
            onSingleTap();
            return super.onSingleTapConfirmed(e);
        }
    }

    public void onSingleTap() {
        throw null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
