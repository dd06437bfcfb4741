/*
 * Hosts a fingerprint lock screen: a RelativeLayout that inflates its layout into itself, finds
 * the background, lock icon, title, status text, fingerprint icon and back button, and exposes
 * setters and getters for them. Construction calls initViews, which runs the overridable
 * inflateLayout before any lookup, so a subclass can swap the layout as long as it provides the
 * same ids. Status messages go through showStatusAuthenText, which keeps its pending clear task in
 * a shared field so that each new message cancels the previous one's reset. The fingerprint icon
 * fades and grows in shortly after construction.
 */
package com.obralix.lock.themes.custom.fingerprint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import listeners.OnPasswordCheckListener;

import res.Drawables;
import res.Ids;
import res.Layouts;

public class FingerPrintViewWithIndicator extends RelativeLayout {
    public Button btnBack;
    private boolean alwaysHideIconAndBtnForgotPass = false;
    private ImageView imvFingerPrint;
    private ImageView imvLocked;
    private TextView tvTitleLocked;
    private TextView tvStatusAuthen;
    /**
     * Pending reset task of the latest status message, kept so the next message can remove it
     * before posting its own.
     */
    private Runnable clearStatusAuthen;

    public interface FingerPrintListener {

    }

    /**
     * Receives whatever is passed to setBackground, so the background is drawn on this inner view
     * instead of on the layout itself.
     */
    private View viewBackground;

    public FingerPrintViewWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * inflateLayout must run first; if the inflated layout lacks one of these ids, findViewById
     * returns null and the next call on that view throws NullPointerException.
     */
    private void initViews() {
        inflateLayout();
        viewBackground = findViewById(Ids.view_background);
        imvLocked = findViewById(Ids.imv_locked);
        tvTitleLocked = findViewById(Ids.tv_title_locked);
        tvStatusAuthen = findViewById(Ids.tv_status_authen);
        // INVISIBLE keeps the line's space in the layout, and it makes the first status message
        // pass the visibility check that triggers the fade-in.
        tvStatusAuthen.setVisibility(View.INVISIBLE);
        imvFingerPrint = findViewById(Ids.imv_finger_print);
        // Posting through the view defers the reveal until its queue runs the task, so the icon is
        // forced visible and given a 250 ms fade-and-grow 50 ms later instead of inside the
        // constructor.
        imvFingerPrint.postDelayed(new Runnable() {
            @Override
            public void run() {
                imvFingerPrint.setVisibility(View.VISIBLE);
                animateViewWithDuration(imvFingerPrint, true, 250);
            }
        }, 50);
        btnBack = findViewById(Ids.btn_back);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button only forwards to onBackClicked, a public method that subclasses
                // can override.
                onBackClicked();
            }
        });
    }

    /**
     * Same animation as animateViewWithDuration with a fixed 200 ms. ScaleAnimation built from
     * four values pivots at the view's top-left corner, so the view grows from 80% or shrinks to
     * nothing toward that corner. Fill-after is not set, so after a fade-out the view snaps back
     * to full opacity unless the caller also hides it.
     */
    public void animateView(View view, boolean isIn) {
        AnimationSet animationSet = new AnimationSet(true);
        if (isIn) {
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
            animationSet.addAnimation(fadeInAnimation);
            ScaleAnimation growAnimation = new ScaleAnimation(0.8f, 1, 0.8f, 1);
            animationSet.addAnimation(growAnimation);
        } else {
            AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
            animationSet.addAnimation(fadeOutAnimation);
            ScaleAnimation shrinkAnimation = new ScaleAnimation(1, 0, 1, 0);
            animationSet.addAnimation(shrinkAnimation);
        }
        animationSet.setDuration(200);
        view.startAnimation(animationSet);
    }

    /**
     * Builds the same fade plus scale set as animateView, but the duration in milliseconds comes
     * from the caller; the fingerprint reveal uses 250.
     */
    public void animateViewWithDuration(View view, boolean isIn, long duration) {
        AnimationSet animationSet = new AnimationSet(true);
        if (isIn) {
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
            animationSet.addAnimation(fadeInAnimation);
            ScaleAnimation growAnimation = new ScaleAnimation(0.8f, 1, 0.8f, 1);
            animationSet.addAnimation(growAnimation);
        } else {
            AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
            animationSet.addAnimation(fadeOutAnimation);
            ScaleAnimation shrinkAnimation = new ScaleAnimation(1, 0, 1, 0);
            animationSet.addAnimation(shrinkAnimation);
        }
        animationSet.setDuration(duration);
        view.startAnimation(animationSet);
    }

    /**
     * Shows the text and the status icon. After duration ms it clears the text, hides the line and
     * restores the default icon; a newer message cancels the earlier one's clearing. The fade-in
     * runs only when the line was not already visible, so repeated calls just replace the text.
     */
    public void showStatusAuthenText(String statusText, long duration) {
        tvStatusAuthen.setText(statusText);
        // The check has to come before setVisibility; otherwise the line would always read as
        // visible and never fade in.
        if (tvStatusAuthen.getVisibility() != View.VISIBLE) animateView(tvStatusAuthen, true);
        tvStatusAuthen.setVisibility(View.VISIBLE);
        // Swaps in the status icon for as long as the message shows; the reset task puts the plain
        // fingerprint icon back.
        imvFingerPrint.setImageDrawable(ContextCompat.getDrawable(getContext(), Drawables.ic_fingerprint_status));

        // Example: message A at t=0 with 2000 ms, then B at t=1500; A's task is removed, so B
        // stays until t=3500 instead of being cleared at t=2000.
        tvStatusAuthen.removeCallbacks(clearStatusAuthen);
        clearStatusAuthen = new Runnable() {
            @Override
            public void run() {
                tvStatusAuthen.setText("");
                tvStatusAuthen.setVisibility(View.INVISIBLE);
                imvFingerPrint.setImageDrawable(ContextCompat.getDrawable(getContext(), Drawables.ic_fingerprint));
            }
        };
        tvStatusAuthen.postDelayed(clearStatusAuthen, duration);
    }

    /**
     * Only a true value acts: it hides the lock icon and the title. Passing false later does not
     * make them visible again.
     */
    public void setAlwaysHideIconAndBtnForgotPass(boolean alwaysHideIconAndBtnForgotPass) {
        this.alwaysHideIconAndBtnForgotPass = alwaysHideIconAndBtnForgotPass;

        if (alwaysHideIconAndBtnForgotPass) {
            if (imvLocked != null)
                imvLocked.setVisibility(View.INVISIBLE);

            if (tvTitleLocked != null)
                tvTitleLocked.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the message for a fixed 2000 ms.
     */
    public void setStatusAuthenText(String statusText) {
        showStatusAuthenText(statusText, 2000);
    }

    public void setStatusAuthenTextColor(int color) {
        tvStatusAuthen.setTextColor(color);
    }

    public void setStatusAuthenTextColor(ColorStateList colors) {
        tvStatusAuthen.setTextColor(colors);
    }

    public void onBackClicked() {

    }

    /**
     * Called from the superclass constructor path, before a subclass's own fields are initialized,
     * so overrides must not depend on subclass state. With this view as root, inflate attaches the
     * layout and returns this view.
     */
    protected View inflateLayout() {
        return LayoutInflater.from(getContext()).inflate(Layouts.finger_print_view_with_indicator, this);
    }

    public Button getBtnBack() {
        return btnBack;
    }

    public View getIconAppLocked() {
        return imvLocked;
    }

    public ImageView getImvFingerPrint() {
        return imvFingerPrint;
    }

    public ImageView getImvLocked() {
        return imvLocked;
    }

    public ImageView getFingerPrintIcon() {
        return imvFingerPrint;
    }

    public TextView getTvTitleLocked() {
        return tvTitleLocked;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setBackground(Drawable drawable) {
        // Overrides the layout's own background so that callers style the inner background view.
        viewBackground.setBackgroundDrawable(drawable);
    }

    public void setIconLocked(Drawable drawable) {
        imvLocked.setImageDrawable(drawable);
    }

    public void setFingerPrintListener(FingerPrintListener listener) {
    }

    public void setOnPasswordCheckListener(OnPasswordCheckListener onPasswordCheckListener) {
    }

    public void setTextBtnBack(String text) {
        btnBack.setText(text);
    }

    public void setTitleLocked(String text) {
        tvTitleLocked.setText(text);
    }

    public void setImageFingerPrint(Drawable drawable) {
        imvFingerPrint.setImageDrawable(drawable);
    }
}
