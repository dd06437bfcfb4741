package com.obralix.email2018.ui.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

/**
 * Draws a pulsing ripple inside clipBounds while active, and an exit animation for one second
 * after endRipple.
 */
final class RippleEffect {

    private final Paint paint = new Paint();
    private final RectF layerRect = new RectF();
    private boolean active;
    private float progress;
    private int baseColor;
    private int lightColor;
    private int midColor;
    private int highColor;
    private long startTime;
    private long exitStartTime;
    private View host;
    private Rect clipBounds = new Rect();
    /**
     * Interpolator used to scale the ripples.
     */
    private static final Interpolator interpolator = InterpolatorFactory.create();

    public RippleEffect(View host) {
        this.host = host;
        baseColor = 0xb3000000;
        midColor = 0x80000000;
        highColor = 0x4d000000;
        lightColor = 0x1a000000;
    }

    /**
     * Draws a subtle light background against which the ripple can be
     * seen.
     *
     * @param canvas    the {@link Canvas} within which to draw
     * @param centerX   the center x-axis location of the ripple
     * @param centerY   the center y-axis location of the ripple
     */
    private void drawBackgroundCircle(Canvas canvas, int centerX, int centerY) {
        paint.setColor(baseColor);
        // The radius is progress times half the width, so progress 1 spans the full width.
        canvas.drawCircle(centerX, centerY, progress * centerX, paint);
    }

    /**
     * Draws a ripple using the following parameters.
     *
     * @param canvas    the {@link Canvas} within which to draw
     * @param centerX   the center x-axis location of the ripple
     * @param centerY   the center y-axis location of the ripple
     * @param rippleColor  the {@link android.graphics.Paint} color
     * @param normalizedAnimatedTime the normalized animated time
     */
    private void drawRipple(Canvas canvas, float centerX, float centerY,
                            int rippleColor, float normalizedAnimatedTime){

        paint.setColor(rippleColor);
        /*
         * Translate the animation to the center X, Y of the clicked item
         */
        canvas.save();
        // The canvas is scaled about the center by the interpolated time, so the circle drawn with
        // radius centerX appears at that scaled size.
        canvas.translate(centerX, centerY);
        float degrees = interpolator.getInterpolation(normalizedAnimatedTime);

        // Scale the width/height of the canvas about the pivot X, Y
        canvas.scale(degrees, degrees);

        // Draw the circle at 0,0 which is now the center x, y
        canvas.drawCircle(0, 0, centerX, paint);
        canvas.restore();
    }

    /**
     * Draws the ripple to a given canvas.
     *
     * @param canvas {@link Canvas} to draw ripple
     */
    void draw(Canvas canvas) {

        int width = clipBounds.width();
        int height = clipBounds.height();
    /*
     * Radius is the X value for width / 2
     */
        int centerX = width / 2;
        int centerY = height / 2;
        // Every return path restores to this count, undoing the clip and any layer.
        int count = canvas.save();
        canvas.clipRect(clipBounds);

        /*
        * If state is not active and exitStartTime is 0, draw the fixed background and return
        */
        if (!active && exitStartTime <= 0) {
            /*
             * If state is not active and progress is within a defined range, draw the background ripple
             */
            if (progress > 0 && progress <= 1) {
                drawBackgroundCircle(canvas, centerX, centerY);
            }
            canvas.restoreToCount(count);
            return;
        }
    /*
     * Compute the position within the current animation cycle
     */
        long now = AnimationUtils.currentAnimationTimeMillis();
        long currentTime = now - startTime;
        long totalDuration = 2000; // Total duration for the animation set
        long phaseDuration = 500; // Duration for each animation phase
        // A cycle lasts 2000 ms and tX runs 0 to 100 over it, 25 per 500 ms phase. For example,
        // 2500 ms after start gives cyclesX 500, cyclesY 1 and tX 25.
        long cyclesX = currentTime % totalDuration; // time elapsed in the current cycle
        long cyclesY = currentTime / totalDuration; // total amount of cycles completed
        float tX = (float) cyclesX / ((float) phaseDuration / 25); // scale the cycle into the range [0, 100]
        float degrees = 0;
        boolean needRestore = false;

        if (!active){

        /*
         * Compute the progress of the exit animation
         */
            long currentTimeY = now - exitStartTime;
            // The exit runs for 1000 ms and tZ is the elapsed fraction, so 400 ms gives 0.4.
            if (currentTimeY < 1000){
                float tXX =  (float) currentTimeY % 1000;
                float tY = tXX / ((float) 10);
                float tZ = tY / 100;

                // Half width of the visible layer, growing from the center
                degrees = centerX *  (interpolator.getInterpolation(tZ));
                /*
                 * Draw into a transparent layer limited to a band around the center
                 * while the exit animation is running
                 */
                layerRect.set(centerX - degrees, 0, centerX + degrees, height);
                // The layer has alpha 0 and stays on the stack until the restore below or at the
                // end.
                canvas.saveLayerAlpha(layerRect, 0, 0);
                needRestore = true;
            }
            else{
                // Once the exit has run 1000 ms, resetting exitStartTime returns later draws to
                // the idle branch.
                exitStartTime = 0;
                canvas.restoreToCount(count);
                return;
            }
        }

        // The whole first cycle is filled with baseColor. Later cycles change the fill every 500
        // ms phase.
        if (cyclesY == 0) {
            canvas.drawColor(baseColor);
        } else if (tX >= 0 && tX < 25) {
            canvas.drawColor(lightColor);
        } else if (tX >= 25 && tX < 50) {
            canvas.drawColor(baseColor);
        } else if (tX >= 50 && tX < 75) {
            canvas.drawColor(midColor);
        } else {
            canvas.drawColor(highColor);
        }

        /*
         * Perform ripple draw operations
         * Draw the a number of ripples in a period of time
         */

        if (tX >= 0 && tX <= 25){
            drawRipple(canvas, centerX, centerY, baseColor,(2 * (25 + tX)) / 100);
        }
        if (tX >= 0 && tX <= 50) {
            drawRipple(canvas, centerX, centerY, midColor, (2 * tX) / 100);
        }
        if (tX >= 25 && tX <= 75) {
            drawRipple(canvas, centerX, centerY, highColor, (2 * (tX-25)) / 100);
        }
        if (tX >= 50 && tX <= 100) {
            drawRipple(canvas, centerX, centerY, lightColor,  (2 * (tX-50)) / 100);
        }
        if (tX >= 75 && tX <= 100) {
            drawRipple(canvas, centerX, centerY, baseColor,  (2 * (tX-75)) / 100);
        }

        /*
         * If the background should be showing, render that
         */
        if (progress > 0 && needRestore) {
            canvas.restoreToCount(count);
            count = canvas.save();
            canvas.clipRect(clipBounds);
            drawBackgroundCircle(canvas, centerX, centerY);
        }

        ViewCompat.postInvalidateOnAnimation(host);

        canvas.restoreToCount(count);
    }

    /**
     * Sets the bounds of the clipping region.
     *
     */
    void setBounds(int l, int t, int r, int b) {
        clipBounds.left = l;
        clipBounds.top = t;
        clipBounds.right = r;
        clipBounds.bottom = b;
    }

    /**
     * Sets the colors with which the ripple effect should be rendered
     *
     * @param base   the darkest color used in the gradient
     * @param mid    the second color reading from darkest to lightest
     * @param high   the third color reading from darkest to lightest
     * @param light  the lightest color used in the gradient
     */
    void setColors(int base, int mid, int high, int light){
        baseColor = base;
        midColor = mid;
        highColor = high;
        lightColor = light;
    }

    /**
     * Starts a ripple
     */
    void startRipple() {
        // A restart is ignored while active. Otherwise progress resets and the cycle clock starts
        // now.
        if (!active) {
            progress = 0;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            active = true;
            host.postInvalidate();
        }
    }

    /**
     * Enables the exit animation for a ripple
     */
    void endRipple() {
        // Only an active ripple can end. The next draw after this enters the exit branch.
        if (active) {
            progress = 0;
            exitStartTime = AnimationUtils.currentAnimationTimeMillis();
            active = false;
            host.postInvalidate();
        }
    }
}
