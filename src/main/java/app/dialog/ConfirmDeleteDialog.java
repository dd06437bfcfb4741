/*
 * Delete-confirmation dialog fragment. newInstance stores the mail count in the arguments, which
 * the fragment keeps when it is recreated. onCreateDialog reads the count back for a plural
 * message. OK writes the "don't ask again" flag to Paper when ticked, then runs the optional
 * listener. Cancel does neither.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mail.hotmail.outlook.email.R;

import io.paperdb.Paper;

/**
 * Asks before mails are deleted. With "don't ask again" ticked, OK also stores
 * KEY_DONT_ASK_CONFIRM_DELETE, and later deletes go on without this dialog.
 */
public class ConfirmDeleteDialog extends DialogFragment {

    private Runnable onConfirmListener;

    public static ConfirmDeleteDialog newInstance(int count) {
        ConfirmDeleteDialog dialog = new ConfirmDeleteDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_COUNT", count);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnConfirmListener(Runnable onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // newInstance always sets this key; a dialog built without it reads 0.
        int count = requireArguments().getInt("BUNDLE_KEY_COUNT");
        View view = View.inflate(requireContext(), R.layout.dialog_confirm_dont_ask, null);
        CheckBox cbDontAsk = view.findViewById(R.id.cb_dont_ask_again);
        // getQuantityString uses count twice: once to pick the plural form and once to fill the
        // number in, e.g. count 3 gives the plural text with 3.
        return new AlertDialog.Builder(requireContext())
                .setMessage(getResources().getQuantityString(R.plurals.msg_confirm_delete, count, count))
                .setView(view)
                .setPositiveButton(R.string.action_delete, (dialog, which) -> {
                    // The flag is written only on OK; cancelling keeps the dialog for later
                    // deletes.
                    if (cbDontAsk.isChecked()) {
                        Paper.book().write("KEY_DONT_ASK_CONFIRM_DELETE", true);
                    }
                    // The listener is optional; without one, OK still closes the dialog and stores
                    // the tick.
                    if (onConfirmListener != null) {
                        onConfirmListener.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
