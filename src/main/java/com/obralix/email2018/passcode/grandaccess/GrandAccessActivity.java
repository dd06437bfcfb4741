/*
 * Asks for a restore email, prefilled with the saved address. On submit it checks the format,
 * saves the address under "EMAIL_RESTORE" and moves on to MainActivity. An invalid address shows a
 * message and keeps the user on this screen. The cursor is shown when the field is touched and
 * hidden when the keyboard's Done action fires.
 */
package com.obralix.email2018.passcode.grandaccess;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.util.EmailValidator;
import apputils.EmailUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.main.MainActivity;
import com.utility.FileUriUtils;
import com.utility.SharedPreference;

@Deprecated
public class GrandAccessActivity extends BaseActivity implements View.OnClickListener {

    private EditText emailInput;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_grand_access);
        context = this;
        findViews();
        setupListeners();
    }

    private void findViews() {
        emailInput = findViewById(R.id.edt_email);
    }

    private void setupListeners() {

        emailInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                emailInput.setCursorVisible(true);
                // Returning false leaves the touch unconsumed, so the EditText still handles focus
                // and caret placement as usual.
                return false;
            }
        });

        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    emailInput.setCursorVisible(false);
                    // Returning true marks Done as handled and skips the editor's default handling
                    // for it. Any other action returns false and keeps the default.
                    return true;
                }

                return false;
            }
        });

        emailInput.setText(EmailUtils.getSavedEmail(context));
    }

    private void submitEmail() {
        String enteredEmail = emailInput.getText().toString();
        if (validateEmail(enteredEmail)) {
            // ForgotPasswordActivity and SetupPasswordActivity read this key to decide whether a
            // restore email exists.
            SharedPreference.setString(context, "EMAIL_RESTORE", enteredEmail);
            // finish only marks the activity to close, so the startActivity call after it still
            // launches MainActivity.
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    private boolean validateEmail(String newEmail) {
        if (!EmailValidator.isValidEmail(newEmail)) {
            // An invalid address shows the format message and returns false, so submitEmail
            // neither saves it nor leaves the screen.
            FileUriUtils.showMessage(context, getString(R.string.msg_email_incorrect_format));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_submit) {
            submitEmail();
        }
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        return null;
    }
}
