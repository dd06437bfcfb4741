/*
 * Builds an alert dialog with OK and Cancel buttons. Only OK runs the Runnable set through
 * setOnConfirmed.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mail.hotmail.outlook.email.R;

/**
 * Asks the user to confirm signing out; the confirmed action runs on OK.
 */
public class ConfirmDialog extends DialogFragment {

    /**
     * Held only as a field on this instance, not in the fragment arguments. It must be set on the
     * instance that is shown.
     */
    private Runnable onConfirmed;

    public static ConfirmDialog newInstance() {
        return new ConfirmDialog();
    }

    public void setOnConfirmed(Runnable onConfirmed) {
        this.onConfirmed = onConfirmed;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.msg_confirm_sign_out)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // With no action set, OK only closes the dialog.
                    if (onConfirmed != null) {
                        onConfirmed.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
