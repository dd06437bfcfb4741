/*
 * Lets a user who forgot their lock reset it. The reset button passes the typed code to the
 * presenter. The verify button asks the presenter for a code, or first shows the email dialog when
 * no restore email is saved under "EMAIL_RESTORE". When the presenter calls onResetAllowed, the
 * app is marked unlocked and SetupPasswordActivity opens with the replace action, and its
 * RESULT_OK is passed back to this screen's caller.
 */
package com.obralix.email2018.passcode.forgot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import apputils.DialogUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.passcode.setup.SetupPasswordActivity;
import com.obralix.email2018.ui.base.BaseActivity;
import app.util.AppLog;
import com.utility.SharedPreference;

import forgotpass.ForgotPasswordPresenter;
import forgotpass.ForgotPasswordView;

public class ForgotPasswordActivity extends BaseActivity implements ForgotPasswordView, View.OnClickListener {

    private EditText emailCodeInput;
    private ForgotPasswordPresenter presenter;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);
        context = this;

        presenter = new ForgotPasswordPresenter(this);
        // attachView here pairs with detachView in onDestroy, so the presenter has this view
        // attached only between the two calls.
        presenter.attachView(this);
        initViews();
    }

    private void initViews() {
        emailCodeInput = findViewById(R.id.edt_code_to_reset_pass);
        LinearLayout verifyCodeLayout = findViewById(R.id.view_send_verify_code);
        LinearLayout resetLayout = findViewById(R.id.view_click_reset);
        resetLayout.setOnClickListener(this);
        verifyCodeLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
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
    protected ViewGroup getLoadingContainer() {
        return null;
    }

    @Override
    public void onResetAllowed() {
        SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", Boolean.TRUE);
        Intent intent = new Intent(this, SetupPasswordActivity.class);
        intent.setAction("action_replace_password");
        // 1025 is the request code that onActivityResult checks before passing the result on.
        startActivityForResult(intent, 1025);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1025 && resultCode == RESULT_OK) {
            // Passing RESULT_OK on lets UnlockAppActivity, which started this screen with request
            // 1024, mark the app unlocked and close.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_click_reset: // click reset button
                presenter.sendResetCode(emailCodeInput.getText().toString());
                break;

            case R.id.view_send_verify_code: // send verify code
                // With "" as the default, a missing key and an empty saved value both lead to the
                // email dialog.
                String restoreEmail = SharedPreference.getString(this, "EMAIL_RESTORE", "");
                if (restoreEmail.isEmpty()) {
                    DialogUtils.showEmailDialog(this);
                } else {
                    presenter.requestVerifyCode();
                }
                break;
        }

    }
}
