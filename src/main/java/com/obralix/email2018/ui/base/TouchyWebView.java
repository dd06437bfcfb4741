/*
 * WebView that asks its parents not to intercept touches while it handles a gesture, so an
 * enclosing scrolling container does not take over pinches or scrolls of content larger than the
 * view. It counts fingers in onTouchEvent and decides again on every touch event. onOverScrolled
 * hands touches back to the parent when scrolling hits an edge. Each decision's inputs are also
 * written to the debug log.
 */
package com.obralix.email2018.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchyWebView extends WebView {
    /**
     * Fingers currently down: raised by ACTION_DOWN and ACTION_POINTER_DOWN, lowered by ACTION_UP
     * and ACTION_POINTER_UP, and reset to 0 by ACTION_CANCEL. A value of two means a pinch.
     */
    private int activePointers = 0;

    public TouchyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        Log.d("HaiPN", "onOverScrolled computeVerticalScrollRange : " + computeVerticalScrollRange());
        Log.d("HaiPN", "onOverScrolled getMeasuredHeight : " + getMeasuredHeight());
        Log.d("HaiPN", "onOverScrolled scrollY : " + scrollY);

        Log.d("HaiPN", "onOverScrolled computeHorizontalScrollRange : " + computeHorizontalScrollRange());
        Log.d("HaiPN", "onOverScrolled getMeasuredWidth : " + getMeasuredWidth());
        Log.d("HaiPN", "onOverScrolled scrollX : " + scrollX);

        Log.d("HaiPN", "onOverScrolled clampedX : " + clampedX);
        Log.d("HaiPN", "onOverScrolled clampedY : " + clampedY);

        // A pinch keeps the touches. Otherwise they are kept only when content extends beyond the
        // view on both axes and the view is scrolled away from 0 on both. Example: vertical range
        // 2000, height 800 and scrollY 1200 give 2000 > 2000, which is false, so a clamped edge
        // hands touches back to the parent.
        if (activePointers == 2) {
            requestDisallowInterceptTouchEvent(true);
        } else if (computeVerticalScrollRange() > getMeasuredHeight() + scrollY && computeHorizontalScrollRange() > getMeasuredWidth() + scrollX && scrollX != 0 && scrollY != 0) {
            requestDisallowInterceptTouchEvent(true);
        } else if (clampedX || clampedY) {
            requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                activePointers--;
                break;
            case MotionEvent.ACTION_DOWN:
                activePointers++;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointers++;
                break;
            case MotionEvent.ACTION_CANCEL:
                activePointers = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                activePointers--;
                break;
        }
        Log.d("HaiPN", "onTouchEvent computeVerticalScrollRange : " + computeVerticalScrollRange());
        Log.d("HaiPN", "onTouchEvent getMeasuredHeight : " + getMeasuredHeight());
        Log.d("HaiPN", "onTouchEvent getScrollY : " + getScrollY());

        Log.d("HaiPN", "onTouchEvent computeHorizontalScrollRange : " + computeHorizontalScrollRange());
        Log.d("HaiPN", "onTouchEvent getMeasuredWidth : " + getMeasuredWidth());
        Log.d("HaiPN", "onTouchEvent getScrollX: " + getScrollX());
        // Content larger than the view on either axis keeps touches here; content that fits lets
        // the parent scroll.
        if (activePointers == 2) {
            requestDisallowInterceptTouchEvent(true);
        } else if (computeVerticalScrollRange() > getMeasuredHeight() || computeHorizontalScrollRange() > getMeasuredWidth()) {
            requestDisallowInterceptTouchEvent(true);
        } else {
            requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(event);
    }

}
