/*
 * Callbacks SetupPatternPresenter uses to drive the pattern setup screen.
 */
package app.passcode.setup;

import com.obralix.email2018.ui.base.MvpView;

public interface SetupPatternView extends MvpView {
    void onPasswordSet(String pass);

    void showInvalidPattern();

    void showDrawAgain();

    void showPatternMismatch();
}
