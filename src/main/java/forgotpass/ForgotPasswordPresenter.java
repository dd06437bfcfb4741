/*
 * Sends a verification code by e-mail from the current account to the address stored under
 * EMAIL_RESTORE. It remembers that code only after the send succeeds, and accepts a typed code
 * once when it matches. Sign-in and sending are chained callbacks, so a failure at either step
 * shows its message as a toast and leaves any earlier code in force.
 */
package forgotpass;

import android.content.Context;
import android.widget.Toast;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Contact;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.base.BasePresenter;
import com.utility.SharedPreference;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;

import app.account.AccountManager;
import callback.ApiCallback;

/**
 * Mails a one-time code to the recovery e-mail (EMAIL_RESTORE) from the current account; the
 * password may be reset once the same code is typed back.
 */
public class ForgotPasswordPresenter extends BasePresenter<ForgotPasswordView> {
    private final Context context;
    /**
     * Null until a send succeeds, and null again after a correct code is used.
     */
    private String verifyCode;

    public ForgotPasswordPresenter(Context context) {
        this.context = context;
    }

    public void requestVerifyCode() {
        // Always six digits with leading zeros, for example 4271 becomes "004271".
        final String code = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
        final Email email = new Email();
        email.toAddress = new ArrayList<>();
        // The recipient is the stored recovery address, or an empty string when none is saved.
        email.toAddress.add(new Contact(SharedPreference.getString(context, "EMAIL_RESTORE", "")));
        email.subject = context.getString(R.string.title_verify_code_mail);
        email.body = context.getString(R.string.msg_verify_code_mail, code);
        // The mail goes out only after signing in with the current account succeeds.
        AccountManager.signInWithCurrentAccount(new ApiCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                app.email.presenter.AccountManager.getInstance().sendEmail(email, new ApiCallback<Email>() {
                    @Override
                    public void onSuccess(Email sent) {
                        // Replaces any earlier code, so only the most recent sent code is
                        // accepted.
                        verifyCode = code;
                        showMessage(context.getString(R.string.msg_verify_code_sent));
                    }

                    @Override
                    public void onError(Email item, String message) {
                        showMessage(message);
                    }
                });
            }

            @Override
            public void onError(String message) {
                showMessage(message);
            }
        });
    }

    /**
     * A code is accepted once; a wrong one leaves the sent code valid.
     */
    public void sendResetCode(String code) {
        // Surrounding spaces in the typed code are ignored. Before any code has been sent, every
        // input is rejected.
        if (verifyCode != null && verifyCode.equals(code.trim())) {
            // Cleared before notifying the view, so the same code cannot unlock a second reset.
            verifyCode = null;
            if (getView() != null) getView().onResetAllowed();
        } else {
            showMessage(context.getString(R.string.msg_verify_code_wrong));
        }
    }

    private void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
