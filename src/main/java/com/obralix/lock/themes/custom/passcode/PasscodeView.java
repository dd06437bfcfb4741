/*
 * Implements a keypad of ten digit buttons plus confirm and cancel. Each digit press appends to
 * enteredDigits and notifies every registered PasscodeListener of the new length. The passcode is
 * submitted automatically when the count reaches maxLength or 12, or by confirm once at least 4
 * digits are in. Submission does not clear the digits; they remain until cancel or
 * clearEnteredDigits. The button drawables come from a theme, loaded from ThemeManager at
 * construction and swapped through setTheme.
 */
package com.obralix.lock.themes.custom.passcode;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import res.Ids;
import res.Layouts;

import listeners.PasscodeListener;

import manager.ThemeManager;

import themes.Theme;

import java.util.ArrayList;

public class PasscodeView extends RelativeLayout {
    /**
     * Position i holds the button for digit i; setupListeners and updateNumberDrawables both
     * depend on this order.
     */
    public int[] numberButtonIds = {Ids.btn_number_0, Ids.btn_number_1, Ids.btn_number_2, Ids.btn_number_3,
            Ids.btn_number_4, Ids.btn_number_5, Ids.btn_number_6, Ids.btn_number_7, Ids.btn_number_8,
            Ids.btn_number_9};
    private ImageView[] imvNumbers;
    private ImageView imvConfirm, imvCancel;
    private Theme theme;
    /**
     * Notified in the order they were added; nothing prevents duplicates, and a listener added
     * twice is notified twice.
     */
    ArrayList<PasscodeListener> passcodeListeners = new ArrayList<>();
    ArrayList<Integer> enteredDigits;
    private OnCancelClickListener cancelListener;
    /**
     * At 0, the size after an append can never equal it, so until setMaxLength is called only the
     * 12-digit cap or confirm submits.
     */
    private int maxLength = 0;

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(Layouts.passcode_view, this);
        imvConfirm = findViewById(Ids.imv_confirm);
        imvCancel = findViewById(Ids.imv_cancel);
        imvNumbers = new ImageView[numberButtonIds.length];
        for (int i = 0; i < numberButtonIds.length; i++)
            imvNumbers[i] = findViewById(numberButtonIds[i]);

        imvConfirm.setVisibility(INVISIBLE);
        enteredDigits = new ArrayList<>();
        // Initial theme with id 1; setTheme compares ids against this one to decide whether to
        // rebuild.
        theme = ThemeManager.getInstance(getContext()).getTheme(ThemeManager.TYPE_PASSCODE, 1);
        setupListeners();
        updateNumberDrawables();
    }

    private void setupListeners() {
        for (int i = 0; i < numberButtonIds.length; i++) {
            // Each click listener captures its own copy of the index, which is the digit it
            // reports.
            final int digit = i;
            findViewById(numberButtonIds[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNumberClicked(digit);
                }
            });
        }

        imvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Brief press feedback only: without fill-after the button returns to full
                // opacity, and the submit check runs regardless.
                AlphaAnimation fade = new AlphaAnimation(1, 0.5f);
                fade.setDuration(100);
                v.startAnimation(fade);
                onConfirmClicked();
            }
        });

        imvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });
    }

    /**
     * Runs 11 times (indices 0 to 10), so both theme arrays need at least 11 entries. Pressed and
     * focused share the pressed image, and the empty state set is added last as the fallback,
     * because a StateListDrawable uses the first state that matches.
     */
    private void updateNumberDrawables() {
        // The index past the last digit styles the cancel button.
        for (int i = 0; i <= numberButtonIds.length; i++) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(theme.pressedDrawables[i]));
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(theme.pressedDrawables[i]));
            stateListDrawable.addState(new int[]{}, getResources().getDrawable(theme.normalDrawables[i]));
            if (i < numberButtonIds.length) imvNumbers[i].setImageDrawable(stateListDrawable);
            else imvCancel.setImageDrawable(stateListDrawable);
        }
    }

    private void onCancelClicked() {
        clearEnteredDigits();
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }


    private void onNumberClicked(int digit) {
        Log.w("PasscodeView", "onClickNumber mMaxLength : " + maxLength);
        // onInputStarted fires only for the first digit of an entry, that is, when the list is
        // empty before the append.
        if (enteredDigits.isEmpty()) {
            for (PasscodeListener listener : passcodeListeners) {
                listener.onInputStarted();
            }
        }
        enteredDigits.add(digit);

        for (PasscodeListener listener : passcodeListeners) {
            listener.onInputLengthChanged(enteredDigits.size());
        }

        // Example: with maxLength 6, the sixth press submits; a seventh press makes 7, which
        // matches neither limit, so nothing is sent again until 12 unless the digits are cleared.
        if (enteredDigits.size() == maxLength || enteredDigits.size() == 12) {
            notifyPasscodeSubmitted();
        }
    }

    public void onConfirmClicked() {
        // Fewer than 4 digits are ignored, and nothing is reported.
        if (enteredDigits.size() >= 4) {
            notifyPasscodeSubmitted();
        }
    }

    public void notifyPasscodeSubmitted() {
        for (PasscodeListener listener : passcodeListeners) {
            // The listeners receive the list's string form, e.g. digits 1, 2, 3, 4 arrive as "[1,
            // 2, 3, 4]".
            listener.onPasscodeEntered(enteredDigits.toString());
        }
    }

    public void setTheme(Theme theme) {
        // A theme with the same id skips the drawable rebuild.
        if (theme.getId() != this.theme.getId()) {
            this.theme = theme;
            updateNumberDrawables();
            invalidate();
        }
    }

    public void addPasscodeListener(PasscodeListener passcodeListener) {
        this.passcodeListeners.add(passcodeListener);
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public void clearEnteredDigits() {
        this.enteredDigits.clear();
    }

    public void setCancelButtonVisibility(boolean visible) {
        imvCancel.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setConfirmButtonVisible(boolean visible) {
        // Uses GONE, unlike the cancel button's INVISIBLE, so a hidden confirm button gives up its
        // layout space.
        imvConfirm.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setOnClickCancelListener(OnCancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface OnCancelClickListener {
        void onCancel();
    }


}
