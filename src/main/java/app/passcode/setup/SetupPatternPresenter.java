/*
 * Holds the two-step pattern setup state for SetupPatternFragment. State 1 stores the first valid
 * pattern; state 2 compares the next one with it. The first pattern and state survive recreation
 * through saveState and the constructor.
 */
package app.passcode.setup;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obralix.email2018.passcode.setup.PasscodeStorage;
import com.obralix.email2018.ui.base.BasePresenter;

import java.util.List;

import pattern.PatternCell;

public class SetupPatternPresenter extends BasePresenter<SetupPatternView> {

    /**
     * 1 means waiting for the first drawing, 2 means waiting for the confirmation.
     */
    int state = 1;
    private String typedPassword = "";
    private Context context;

    public SetupPatternPresenter(Context context, Bundle savedState) {
        this.context = context;
        if (savedState != null) {
            state = savedState.getInt("state", 1);
            typedPassword = savedState.getString("typed_password", "");
        }
    }

    private boolean isValidPattern(String pattern) {
        // The pattern string is JSON for a list of cells; 3 cells are rejected and 4 or more are
        // accepted.
        List<PatternCell> patternArray = new Gson().fromJson(pattern, new TypeToken<List<PatternCell>>() {
        }.getType());
        if (patternArray.size() < 4) {
            return false;
        } else {
            return true;
        }
    }

    public void onPatternEntered(String pass) {
        // An invalid drawing does not change the state, so the same step is repeated.
        if (!isValidPattern(pass)) {
            getView().showInvalidPattern();
            return;
        }
        if (state == 1) {
            typedPassword = pass;
            getView().showDrawAgain();
            state = 2;
        } else if (state == 2) {
            if (isPatternMatching(pass)) {
                getView().onPasswordSet(pass);
            } else {
                getView().showPatternMismatch();
            }
        }
    }

    public void savePassword(String pass) {
        PasscodeStorage passwordHandler = new PasscodeStorage(context);
        // Stores the pattern under password type 0.
        passwordHandler.setPasswordType(0);
        passwordHandler.savePassword(pass);
    }

    public void saveState(Bundle savedInstance) {
        savedInstance.putString("typed_password", typedPassword);
        savedInstance.putInt("state", state);
    }


    private boolean isPatternMatching(String pass) {
        return typedPassword.equals(pass);
    }

}
