/*
 * Shows the typed passcode text and an IndicatorView in the same place and keeps them exclusive: a
 * text watcher shows the indicator while the text is empty, and hides and resets it once there is
 * text. Length and theme are stored here and passed on to the indicator, and setupWithPassCodeView
 * links the indicator to a PasscodeView. Initialization inflates first and then installs the
 * watcher, because the watcher attaches to the text view found during inflation.
 */
package com.obralix.lock.themes.custom.passcode;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.Ids;
import res.Layouts;

import com.obralix.lock.themes.custom.IndicatorView;

import themes.Theme;

public class PasscodeStatusView extends RelativeLayout {
    private TextView tvPasscode;
    private IndicatorView indicatorView;
    private Theme theme;

    public PasscodeStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Initialize the view by inflating the layout XML and setting up views.
     */
    private void initViews() {
        // Inflate the layout XML for this view
        LayoutInflater.from(getContext()).inflate(Layouts.passcode_status_view, this);
        tvPasscode = findViewById(Ids.tv_passcode);
        indicatorView = findViewById(Ids.indicator_view);
    }

    private void init(AttributeSet attrs) {
        initViews();
        // Must follow initViews, since tvPasscode is null until the layout is inflated.
        setupTextWatcher();
    }

    public void clearText() {
        setText("");
    }

    /**
     * Public field mirrored into the indicator only through setLength; writing it directly leaves
     * the indicator on the old length.
     */
    public int length = 0;

    public void setLength(int length) {
        this.length = length;
        indicatorView.setLength(length);

    }

    public void setTheme(Theme theme) {
        this.theme = theme;
        indicatorView.setTheme(theme);

    }

    /**
     * Set up a TextWatcher to handle text changes in the TextView.
     */
    private void setupTextWatcher() {
        tvPasscode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: clearText sets "" and the length becomes 0, so the indicator becomes
                // visible again.
                if (s.length() == 0) {
                    indicatorView.setVisibility(VISIBLE);
                } else {
                    indicatorView.setVisibility(INVISIBLE);

                    // Runs on every change that leaves text, so the indicator is reset before it
                    // next appears.
                    indicatorView.reset();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void resetIndicator() {

        indicatorView.reset();
    }

    public int getLength() {
        return length;
    }

    public void setConfirmButtonVisible(boolean visible) {
        indicatorView.setConfirmButtonVisible(visible);
    }

    public void setIsSettingUpPassword(boolean isSettingUpPassword) {
        indicatorView.setIsSettingUpPassword(isSettingUpPassword);
    }

    public void setText(CharSequence newText) {

        // Goes through the text watcher above, so every call also updates whether the indicator is
        // shown.
        tvPasscode.setText(newText);

    }

    public void setTextColor(int color) {
        tvPasscode.setTextColor(color);
    }

    public void setupWithPassCodeView(PasscodeView passcodeView) {
        indicatorView.setupWithPasscodeView(passcodeView);
    }
}
