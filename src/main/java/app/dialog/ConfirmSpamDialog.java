/*
 * Spam-confirmation dialog fragment. newInstance keeps the folder type code in the arguments.
 * onCreateDialog uses it to ask either "not spam" for type 3 or "spam" for any other type. OK
 * stores the "don't ask again" flag in Paper when ticked, then runs the optional listener; Cancel
 * does nothing.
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
 * Asks before mails are marked as spam, or, from the spam folder (type 3), as not spam. With
 * "don't ask again" ticked, OK also stores KEY_DONT_ASK_CONFIRM_SPAM.
 */
public class ConfirmSpamDialog extends DialogFragment {

    private Runnable onConfirmListener;

    public static ConfirmSpamDialog newInstance(int folderTypeId) {
        ConfirmSpamDialog dialog = new ConfirmSpamDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_FOLDER_TYPE", folderTypeId);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnConfirmListener(Runnable onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Type 3 is the code EmailPresenter.folderType gives junk folders; any other value,
        // including 0 from missing arguments, asks the spam question.
        boolean isSpamFolder = requireArguments().getInt("BUNDLE_KEY_FOLDER_TYPE") == 3;
        View view = View.inflate(requireContext(), R.layout.dialog_confirm_dont_ask, null);
        CheckBox cbDontAsk = view.findViewById(R.id.cb_dont_ask_again);
        return new AlertDialog.Builder(requireContext())
                .setMessage(isSpamFolder ? R.string.msg_confirm_not_spam : R.string.msg_confirm_spam)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Written only on OK, so cancelling never turns the question off.
                    if (cbDontAsk.isChecked()) {
                        Paper.book().write("KEY_DONT_ASK_CONFIRM_SPAM", true);
                    }
                    // Without a listener, OK still stores the tick and closes the dialog.
                    if (onConfirmListener != null) {
                        onConfirmListener.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
