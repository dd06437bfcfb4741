/*
 * Shows the dialog that asks for the app lock's recovery e-mail, prefilled with the stored one.
 * Input is trimmed and checked by EmailValidator, and only a valid address is written to shared
 * preferences under the key that EmailUtils reads back.
 */
package apputils;

import android.content.Context;
import android.text.InputType;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mail.hotmail.outlook.email.R;
import com.utility.SharedPreference;

import app.util.EmailValidator;

/**
 * Dialogs of the app lock screens.
 */
public class DialogUtils {
    /**
     * Asks for the recovery e-mail and stores a valid one; an invalid one is refused and the
     * dialog stays open.
     */
    public static void showEmailDialog(final Context context) {
        // autoDismiss(false) keeps the dialog open after any button press, so each path closes it
        // itself: the input callback after saving and the negative handler on cancel.
        new MaterialDialog.Builder(context)
                .content(R.string.msg_recovery_email)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .input("", EmailUtils.getSavedEmail(context), false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String email = input.toString().trim();
                        if (EmailValidator.isValidEmail(email)) {
                            // Overwrites any earlier recovery address.
                            SharedPreference.setString(context, "EMAIL_RESTORE", email);
                            dialog.dismiss();
                        } else {
                            // An invalid address only shows a toast; the dialog stays open with
                            // the text so it can be corrected.
                            Toast.makeText(context, R.string.msg_email_incorrect_format, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .autoDismiss(false)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
