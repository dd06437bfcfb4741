/*
 * Runs the two-entry passcode setup inside SetupPasswordActivity. The keypad view reports each
 * finished entry to onPasscodeEntered, which stores the first entry in firstPasscode and compares
 * the second against it. A match saves the passcode as type 1 through PasscodeStorage and asks the
 * activity for step 2. firstPasscode is carried across recreation in the saved-instance bundle.
 * onResume registers the fragment as the activity's LockStepHandler, so handleBackPressed can drop
 * the first entry.
 */
package setupoption;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.passcode.setup.PasscodeStorage;
import com.obralix.email2018.passcode.setup.SetupPasswordActivity;
import com.obralix.lock.themes.custom.passcode.PasscodeStatusView;
import com.obralix.lock.themes.custom.passcode.PasscodeView;

import listeners.PasscodeListener;
import locksetup.LockStepHandler;

/**
 * Passcode setup (lock type 1): enter a passcode, then enter it again to confirm. A mismatch
 * keeps the first passcode, so only the confirmation is retried.
 */
public class SetupPasscodeFragment extends Fragment implements PasscodeListener, LockStepHandler {
    private TextView messageView;
    private PasscodeStatusView statusView;
    private PasscodeView passcodeView;
    /**
     * Empty while the first entry is awaited; once set, the next entry is treated as the
     * confirmation. Both onPasscodeEntered and handleBackPressed branch on it.
     */
    private String firstPasscode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setup_passcode, container, false);
        messageView = rootView.findViewById(R.id.tv_state_setup_passcode_step);
        statusView = rootView.findViewById(R.id.status_setup_passcode);
        passcodeView = rootView.findViewById(R.id.pv_setup_passcode);
        // The status indicator is put in setup mode and bound to the keypad view before the
        // listeners below are attached.
        statusView.setIsSettingUpPassword(true);
        statusView.setupWithPassCodeView(passcodeView);
        passcodeView.setConfirmButtonVisible(true);
        passcodeView.setCancelButtonVisibility(true);
        passcodeView.addPasscodeListener(this);
        // Cancel clears only the indicator and keeps firstPasscode, so a cancel during
        // confirmation stays in the confirmation step.
        passcodeView.setOnClickCancelListener(new PasscodeView.OnCancelClickListener() {
            @Override
            public void onCancel() {
                statusView.resetIndicator();
            }
        });
        // Reads under the same key that onSaveInstanceState writes; with no saved value the
        // fragment starts in the first step.
        if (savedInstanceState != null) {
            firstPasscode = savedInstanceState.getString("first_passcode", "");
        }
        // After a restore that had a first entry, the confirmation prompt replaces the layout's
        // own text.
        if (!firstPasscode.isEmpty()) {
            messageView.setText(R.string.enter_passcode_again);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // On each resume the activity's lock-type switcher is shown again, and this fragment
        // becomes the activity's step handler again.
        super.onResume();
        ((SetupPasswordActivity) getActivity()).getChangeTypeLayout().setVisibility(View.VISIBLE);
        ((SetupPasswordActivity) getActivity()).setLockStepHandler(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("first_passcode", firstPasscode);
    }

    @Override
    public void onPasscodeEntered(String passcode) {
        // Keypad and indicator are cleared on every entry, whatever the outcome, so each attempt
        // starts from nothing.
        passcodeView.clearEnteredDigits();
        statusView.resetIndicator();
        // Example: entering 1234 stores it as firstPasscode. Entering 1243 next reaches the
        // mismatch branch, so 1234 has to be entered again to finish.
        if (firstPasscode.isEmpty()) {
            firstPasscode = passcode;
            messageView.setText(R.string.enter_passcode_again);
        } else if (firstPasscode.equals(passcode)) {
            // The passcode is stored only when both entries are equal. The type is set first, then
            // the passcode is saved, then the activity moves on.
            PasscodeStorage storage = new PasscodeStorage(getContext());
            storage.setPasswordType(1);
            storage.savePassword(passcode);
            ((SetupPasswordActivity) getActivity()).goToStep(2, false);
        } else {
            messageView.setText(R.string.passcode_not_matched);
        }
    }

    /**
     * Intentionally empty: only the finished entry matters to this fragment.
     */
    @Override
    public void onInputStarted() {
    }

    @Override
    public void onInputLengthChanged(int length) {
    }

    /**
     * While confirming, back returns to the first entry.
     */
    @Override
    public boolean handleBackPressed() {
        // In the first step the back press is not consumed, so the activity handles it.
        if (firstPasscode.isEmpty()) {
            return false;
        }
        // Clearing firstPasscode returns the flow to the first entry, and the keypad, indicator
        // and prompt are reset to match.
        firstPasscode = "";
        passcodeView.clearEnteredDigits();
        statusView.resetIndicator();
        messageView.setText(R.string.enter_passcode);
        return true;
    }
}
