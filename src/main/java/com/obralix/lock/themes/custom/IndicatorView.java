package com.obralix.lock.themes.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mail.hotmail.outlook.email.R;
import com.obralix.lock.themes.custom.passcode.PasscodeView;

import listeners.PasscodeListener;
import themes.Theme;

/**
 * A row of dots for the passcode: one filled dot per typed digit. With a known length the free
 * places are drawn as hollow dots; while a password is being set up the length is not known, so
 * only the typed digits are shown.
 */
public class IndicatorView extends View implements PasscodeListener {
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private int length;
    private int typed;
    private boolean settingUpPassword;
    private boolean confirmButtonVisible;
    private Theme theme;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRadius = 6 * getResources().getDisplayMetrics().density;
        filledPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        emptyPaint.setColor(Color.GRAY);
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setStrokeWidth(dotRadius / 3);
    }

    public void setLength(int length) {
        this.length = length;
        invalidate();
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
        invalidate();
    }

    public void reset() {
        typed = 0;
        invalidate();
    }

    /**
     * With the confirm button shown, more digits than the length may be typed, so the row grows
     * with them.
     */
    public void setConfirmButtonVisible(boolean visible) {
        confirmButtonVisible = visible;
        invalidate();
    }

    public void setIsSettingUpPassword(boolean isSettingUpPassword) {
        settingUpPassword = isSettingUpPassword;
        invalidate();
    }

    public void setupWithPasscodeView(PasscodeView passcodeView) {
        passcodeView.addPasscodeListener(this);
    }

    @Override
    public void onInputStarted() {
        typed = 0;
        invalidate();
    }

    @Override
    public void onInputLengthChanged(int length) {
        typed = length;
        invalidate();
    }

    @Override
    public void onPasscodeEntered(String passcode) {
    }

    private int dotCount() {
        if (settingUpPassword || length <= 0) return typed;
        return confirmButtonVisible ? Math.max(length, typed) : length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (dotRadius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = dotCount();
        float step = dotRadius * 3;
        float x = (getWidth() - step * (count - 1)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += step) {
            canvas.drawCircle(x, y, dotRadius, i < typed ? filledPaint : emptyPaint);
        }
    }
}
