/*
 * Shows a rotating sign-in status message inside an inflated progress layout. Callers turn it on
 * or off with startProgress, which replaces any running CountDownTimer with a new one. Each tick
 * shows the message for the current statusStep, and setStatus moves statusStep forward. The timer
 * is also cancelled when the view is detached from a window.
 */
package com.obralix.email2018.ui.signin.customview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DateBounds;

import com.mail.hotmail.outlook.email.R;

public class SplashScreenView extends RelativeLayout {

    private LayoutInflater inflater;
    private View progressView;
    /**
     * Holds the only running timer. It is null when idle, which lets cancelTimer be called any
     * number of times.
     */
    private CountDownTimer timer;

    private TextView statusText;

    /**
     * Index into the message sequence. Values 0 to 3 pick distinct messages, and anything higher
     * shows the waiting message.
     */
    private int statusStep;

    public SplashScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }


    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    public void initViews() {
        setClickable(true);
        // With attachToRoot true, the layout's children are added to this view, so the status
        // TextView is found within this view's own hierarchy.
        progressView = inflater.inflate(R.layout.splash_progress_layout, this, true);
        statusText = progressView.findViewById(R.id.tv_status);
    }

    public void startProgress(boolean start) {
        // Cancelling first keeps two timers from both advancing statusStep when startProgress is
        // called twice.
        cancelTimer();
        if (!start)
            return;
        statusStep = 0;
        // Runs for DateBounds.toMillis(12) with a tick every DateBounds.toMillis(2). Successive
        // ticks show connecting, authenticating, checking credentials and still checking, and
        // every tick after that shows please waiting.
        timer = new CountDownTimer(DateBounds.toMillis(12), DateBounds.toMillis(2)) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getVisibility() == View.VISIBLE) {
                    switch (statusStep) {
                        case 0:
                            setStatus(R.string.status_connecting);
                            break;

                        case 1:
                            setStatus(R.string.status_authenticating);
                            break;
                        case 2:
                            setStatus(R.string.status_checking_credentials);
                            break;

                        case 3:
                            setStatus(R.string.status_still_checking);
                            break;

                        default:
                            setStatus(R.string.status_please_waiting);
                            break;
                    }
                } else {
                    // While the view is hidden, the final message is shown and statusStep does not
                    // advance.
                    this.onFinish();
                }
            }

            @Override
            public void onFinish() {
                statusText.setText(getContext().getString(R.string.status_please_waiting));
            }
        };
        timer.start();
    }


    public void setStatus(int status) {
        statusText.setText(getContext().getString(status));
        // Every call advances the sequence, including calls from outside the timer.
        statusStep++;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }
}
