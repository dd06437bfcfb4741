package localsignin;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Shared by the sign-in stand-ins (MSAL, Google Sign-In), which stand for services that need
 * Microsoft's or Google's servers. Where the real service would ask the user, this signs in the
 * account that the local setting names: the system properties {@code signin.account} (e-mail)
 * and {@code signin.password} (that account's password on the local mail server). Without the
 * setting it asks for both in a dialog. The password is then handed out as the access token,
 * which is what the local mail server checks an XOAUTH2 token against.
 */
public final class LocalSignIn {

    public static final String KEY_ACCOUNT = "signin.account";
    public static final String KEY_PASSWORD = "signin.password";

    public interface Listener {
        void onSignedIn(String email, String token);

        void onCancel();
    }

    private LocalSignIn() {
    }

    public static void ask(Activity activity, Listener listener) {
        String email = System.getProperty(KEY_ACCOUNT);
        if (!TextUtils.isEmpty(email)) {
            listener.onSignedIn(email, System.getProperty(KEY_PASSWORD, ""));
            return;
        }
        EditText emailField = new EditText(activity);
        emailField.setHint("E-mail");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        EditText passwordField = new EditText(activity);
        passwordField.setHint("Password");
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(emailField);
        form.addView(passwordField);

        new AlertDialog.Builder(activity)
                .setView(form)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String typed = emailField.getText().toString().trim();
                    if (TextUtils.isEmpty(typed)) {
                        listener.onCancel();
                    } else {
                        listener.onSignedIn(typed, passwordField.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }
}
