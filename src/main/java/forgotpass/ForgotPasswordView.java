package forgotpass;

import com.obralix.email2018.ui.base.MvpView;

/**
 * The forgot-password screen, told when the typed code was accepted.
 */
public interface ForgotPasswordView extends MvpView {
    void onResetAllowed();
}
