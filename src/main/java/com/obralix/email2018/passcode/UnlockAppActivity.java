/*
 * Shows a lock screen that asks for the saved passcode or pattern and closes once the right one is
 * entered. onCreate builds the LockHelper before initViews, because initViews reads the lock type
 * and the saved passcode from it to pick the input view. The keypad and the pattern view both
 * report finished input to this activity, which sends each entry to verifyPasscode. A match sets
 * the shared "KEY_APP_IS_UNLOCKED" flag and finishes. The forgot-password link opens
 * ForgotPasswordActivity for a result, and a RESULT_OK reply sets the same flag and finishes too.
 */
package com.obralix.email2018.passcode;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.passcode.forgot.ForgotPasswordActivity;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.lock.themes.custom.passcode.PasscodeStatusView;
import com.obralix.lock.themes.custom.passcode.PasscodeView;
import com.obralix.lock.themes.custom.pattern.PatternView;
import app.util.AppLog;
import com.utility.FileUriUtils;
import com.utility.SharedPreference;

import listeners.PasscodeListener;
import locksetup.LockHelper;
import patternlock.OnPasswordListener;

public class UnlockAppActivity extends BaseActivity implements OnPasswordListener, PasscodeListener, View.OnClickListener {

    private PasscodeView passcodeView;
    private PasscodeStatusView passcodeStatusView;
    private PatternView patternView;
    private TextView forgotPasswordText;

    private LockHelper lockHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_pass_code);

        lockHelper = new LockHelper(this);
        initViews();
        setupPasscodeListeners();
    }

    private void initViews() {
        forgotPasswordText = findViewById(R.id.tv_forgot_password);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the paint flags the layout already set and adds an
        // underline, so the text reads as a link.
        forgotPasswordText.setPaintFlags(forgotPasswordText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPasswordText.setOnClickListener(this);
        patternView = findViewById(R.id.pv_pattern_view);
        passcodeStatusView = findViewById(R.id.tv_state_setup_passcode);
        passcodeView = findViewById(R.id.pv_passcode_view);
        passcodeStatusView.setIsSettingUpPassword(true);
        passcodeStatusView.setupWithPassCodeView(passcodeView);

        passcodeView.setConfirmButtonVisible(true);
        passcodeView.setCancelButtonVisibility(true);

        // lock type 1 uses the passcode view, any other type the pattern view
        if (lockHelper.getLockType() == 1) {
            passcodeView.setVisibility(View.VISIBLE);
            passcodeStatusView.setVisibility(View.VISIBLE);
            patternView.setVisibility(View.GONE);
            String savePasscode = lockHelper.getStore().getSavedPasscode(getContext());
            // The keypad's max length is the number of comma-separated parts in the saved
            // passcode, so a saved "1,2,3,4" gives 4. An empty saved string still splits into one
            // part, giving 1.
            int length = savePasscode.split(",").length;
            passcodeView.setMaxLength(length);
        } else {
            passcodeView.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the status view's space in the layout, so the
            // pattern view is laid out as if the status line were there.
            passcodeStatusView.setVisibility(View.INVISIBLE);
            patternView.setVisibility(View.VISIBLE);
        }
    }

    private void setupPasscodeListeners() {
        passcodeView.addPasscodeListener(this);
        patternView.setOnPasswordListener(this);

        passcodeView.setOnClickCancelListener(new PasscodeView.OnCancelClickListener() {
            @Override
            public void onCancel() {
                // Cancelling only resets the prompt text; clearing the digits is left to the
                // keypad itself.
                passcodeStatusView.setText(getString(R.string.enter_passcode));
            }
        });
    }

    private void verifyPasscode(String passcode) {
        AppLog.log("");
        // The prompt is reset before the comparison, so a success and a failure both start from
        // the same text.
        passcodeStatusView.setText(getString(R.string.enter_passcode));
        // check password is same as the saved password
        if (TextUtils.equals(passcode, lockHelper.getStore().getSavedPasscode(getContext()))) {
            forgotPasswordText.setVisibility(View.GONE);
            // Both views are cleared whichever one is visible, so neither keeps stale input.
            passcodeView.clearEnteredDigits();
            patternView.clearPattern();
            // The flag is written before finish, so anything reading it after this screen closes
            // sees the app as unlocked.
            SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", Boolean.TRUE);
            AppLog.log("unlock app done!");
            finish();
        } else {
            FileUriUtils.showMessage(this, getString(R.string.please_try_again));
            // A failed attempt reveals the forgot-password link, and it is hidden again on
            // success.
            forgotPasswordText.setVisibility(View.VISIBLE);
            passcodeView.clearEnteredDigits();
            patternView.clearPattern();
        }
    }

    @Override
    public void onPatternProgress(int length) {
    }

    @Override
    public void onPatternComplete(String password) {
        verifyPasscode(password);
    }

    /**
     * The keypad's counterpart of onPatternComplete: the typed passcode is checked the same way.
     */
    @Override
    public void onPasscodeEntered(String passcode) {
        verifyPasscode(passcode);
    }

    @Override
    public void onInputStarted() {
        // Starting new input clears the status text, so the previous prompt or message goes away.
        clearMessage();
    }

    @Override
    public void onInputLengthChanged(int length) {
    }

    @Override
    protected void onStart() {
        AppLog.log("");
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppLog.log("");
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so Back never
        // dismisses the lock screen.
        moveTaskToBack(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 1024 is the request code onClick uses for ForgotPasswordActivity. Its RESULT_OK
            // unlocks the app the same way a correct entry does.
            if (requestCode == 1024) {
                SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", Boolean.TRUE);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        return null;
    }

    @Override
    public void clearMessage() {
        passcodeStatusView.clearText();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_forgot_password) {
            Intent intent = new Intent(this, ForgotPasswordActivity.class);
            startActivityForResult(intent, 1024);
        }
    }
}
