/*
 * Fills a field with the stored recovery address and checks the trimmed text when the user
 * submits. A valid address is saved under EMAIL_RESTORE, ENABLE_PASSWORD is set to true, and the
 * host activity finishes with RESULT_OK. An invalid address only shows a toast. While resumed, the
 * fragment registers itself as the setup activity's back handler.
 */
package replacepass;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.passcode.setup.SetupPasswordActivity;
import com.utility.SharedPreference;

import app.util.EmailValidator;
import locksetup.LockStepHandler;

/**
 * Last step of the lock setup: the recovery e-mail that receives the code when the password is
 * forgotten. Submitting a valid address stores it and turns the lock on.
 */
public class ReplacePasswordFragment extends Fragment implements LockStepHandler, View.OnClickListener {
    private EditText emailInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grand_access, container, false);
        emailInput = rootView.findViewById(R.id.edt_email);
        // Pre-fills the previously saved address, or "" when none was stored.
        emailInput.setText(SharedPreference.getString(getContext(), "EMAIL_RESTORE", ""));
        rootView.findViewById(R.id.layout_submit).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SetupPasswordActivity) getActivity()).setLockStepHandler(this);
    }

    @Override
    public void onClick(View v) {
        String email = emailInput.getText().toString().trim();
        // The trimmed text is both what gets checked and what gets stored.
        if (!EmailValidator.isValidEmail(email)) {
            Toast.makeText(getContext(), R.string.msg_email_incorrect_format, Toast.LENGTH_SHORT).show();
            return;
        }
        // The address is written before the lock flag, and both are written before the activity
        // finishes.
        SharedPreference.setString(getContext(), "EMAIL_RESTORE", email);
        SharedPreference.setBoolean(getContext(), "ENABLE_PASSWORD", true);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Back leaves the setup without turning the lock on.
     */
    @Override
    public boolean handleBackPressed() {
        // Returning false leaves back unconsumed, so the activity's own back handling runs.
        return false;
    }
}
