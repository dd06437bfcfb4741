/*
 * Combines the PasscodeView keypad with a PasscodeStatusView, a lock icon, a title and a
 * forgot-password button in one layout. The constructor inflates through the overridable
 * inflateLayout, links the status indicator to the keypad, and then registers this view as the
 * keypad's cancel listener. When cancel is pressed, the keypad clears its digits first and this
 * view then resets the indicator. setPasswordLength and setTheme push the same value to both
 * children so the keypad and indicator agree.
 */
package com.obralix.lock.themes.custom.passcode;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.Ids;
import res.Layouts;

import listeners.OnPasswordCheckListener;
import listeners.PasscodeListener;

import themes.Theme;

import app.util.ViewUtils;

public class PasscodeViewWithIndicator extends RelativeLayout implements PasscodeView.OnCancelClickListener {
    PasscodeView passcodeView;
    PasscodeStatusView statusView;
    ImageView iconAppLocked;
    Button btnForgotPass;
    TextView tvTitle;
    private boolean alwaysHideIconAndBtnForgotPass = false;

    public PasscodeViewWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }

    private void initViews() {
        View rootView = inflateLayout();
        passcodeView = rootView.findViewById(Ids.passcode_view);
        statusView = rootView.findViewById(Ids.status_view);
        // Links the indicator to the keypad before any digits can be entered.
        statusView.setupWithPassCodeView(passcodeView);
        // Starts with empty text, the state in which the status view's watcher shows the
        // indicator.
        statusView.setText("");

        iconAppLocked = rootView.findViewById(Ids.imv_locked);
        tvTitle = rootView.findViewById(Ids.tv_title);
        // Uses INVISIBLE, so the title still takes its space when ViewUtils says it should not
        // show.
        if (!ViewUtils.shouldShowTitle(getContext())) tvTitle.setVisibility(INVISIBLE);
        btnForgotPass = rootView.findViewById(Ids.btn_forgot_pass);
        // OR-ing the underline flag keeps the button's existing paint flags.
        btnForgotPass.setPaintFlags(btnForgotPass.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnForgotPass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Only a true value acts: it hides the lock icon and the forgot-password button, and a later
     * false does not show them again.
     */
    public void setAlwaysHideIconAndBtnForgotPass(boolean alwaysHideIconAndBtnForgotPass) {
        this.alwaysHideIconAndBtnForgotPass = alwaysHideIconAndBtnForgotPass;

        if (alwaysHideIconAndBtnForgotPass) {
            if (iconAppLocked != null)
                iconAppLocked.setVisibility(INVISIBLE);

            if (btnForgotPass != null)
                btnForgotPass.setVisibility(INVISIBLE);
        }
    }

    /**
     * The keypad uses the length as its auto-submit count and the indicator as its length, so both
     * need the same value.
     */
    public void setPasswordLength(int length) {
        passcodeView.setMaxLength(length);
        statusView.setLength(length);
    }

    public void setTheme(Theme theme) {
        passcodeView.setTheme(theme);
        statusView.setTheme(theme);
    }

    private void initListeners() {
        passcodeView.setOnClickCancelListener(this);
    }

    @Override
    public void onCancel() {
        statusView.resetIndicator();
    }

    protected View inflateLayout() {
        return LayoutInflater.from(getContext()).inflate(Layouts.passcode_view_with_indicator, this);
    }

    public View getIconAppLocked() {
        return iconAppLocked;
    }

    public void setConfirmButtonVisible(boolean visible) {
        passcodeView.setConfirmButtonVisible(visible);
    }

    public void setIconAppLocked(Drawable drawable) {
        iconAppLocked.setImageDrawable(drawable);
    }

    public void setOnPasswordCheckListener(OnPasswordCheckListener onPasswordCheckListener) {
    }

    /**
     * Adds rather than replaces, so each call registers another listener on the keypad.
     */
    public void setOnPasswordListener(PasscodeListener passcodeListener) {
        passcodeView.addPasscodeListener(passcodeListener);
    }
}
