/*
 * Runs the draw-and-confirm steps of pattern lock setup. Each finished pattern goes to
 * SetupPatternPresenter, which decides whether to reject it, ask for it again or accept it; the
 * presenter calls back through SetupPatternView. Once the two drawings match, the pattern is saved
 * and the host SetupPasswordActivity moves to step 2. The fragment also serves as the activity's
 * back-press handler, and its host must be a SetupPasswordActivity.
 */
package app.passcode.setup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.passcode.setup.SetupPasswordActivity;
import com.obralix.lock.themes.custom.pattern.PatternView;
import com.obralix.lock.themes.custom.view.ScaledImageView;
import com.utility.SharedPreference;

import locksetup.LockStepHandler;
import patternlock.OnPasswordListener;

public class SetupPatternFragment extends Fragment implements OnPasswordListener, SetupPatternView, LockStepHandler {
    private ScaledImageView iconView;
    private TextView messageView;
    private PatternView patternView;
    private Context context;
    private MaterialDialog dialog;
    private View rootView;
    private SetupPatternPresenter presenter;

    /**
     * Set once the first pattern is accepted; from then on back press shows the confirmation
     * dialog instead of leaving.
     */
    private boolean confirmMode = false;

    private void initViews() {
        patternView = (PatternView) rootView.findViewById(R.id.pv_setup_pattern);
        messageView = (TextView) rootView.findViewById(R.id.tv_state_setup_pattern);
        iconView = (ScaledImageView) rootView.findViewById(R.id.img_setup_pattern_default_icon);
        iconView.setVisibility(View.VISIBLE);
        // After a restore in the confirm step (state 2), the prompt to draw again is shown again.
        if (presenter.state == 2) {
            showDrawAgain();
        }

    }

    /**
     * Confirming marks the app as unlocked in shared preferences and closes the activity;
     * cancelling only dismisses the dialog.
     */
    private void showSuccessDialog() {
        dialog = new MaterialDialog.Builder(context)
                .content(context.getString(R.string.msg_confirm_state_setup_pass))
                .negativeText(context.getString(R.string.cancel))
                .positiveText(context.getString(R.string.ok)).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        SharedPreference.setBoolean(getContext(), "KEY_APP_IS_UNLOCKED", Boolean.TRUE);
                        getActivity().finish();
                    }
                }).build();

        dialog.show();
    }

    @Override
    public void onPasswordSet(String pattern) {
        // The pattern is cleared and saved before the activity moves on to step 2.
        patternView.clearPattern();
        presenter.savePassword(pattern);


        ((SetupPasswordActivity) context).goToStep(2, false);
    }

    @Override
    public boolean handleBackPressed() {
        // Returning true tells the activity the back press was handled here.
        if (confirmMode) {
            showSuccessDialog();
            return true;
        } else {
            return false;
        }


    }

    @Override
    public void showInvalidPattern() {
        messageView.setText(getText(R.string.warning_pattern_not_acceptable));
        patternView.clearPattern();

    }

    @Override
    public void showDrawAgain() {
        confirmMode = true;
        messageView.setText(getText(R.string.draw_pattern_again));
        patternView.clearPattern();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter must exist before initViews, which reads presenter.state;
        // savedInstanceState restores the first drawing.
        rootView = inflater.inflate(R.layout.fragment_setup_pattern, container, false);
        context = getContext();
        presenter = new SetupPatternPresenter(context, savedInstanceState);
        presenter.attachView(this);
        ((SetupPasswordActivity) context).setLockStepHandler(this);
        initViews();
        setListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        ((SetupPasswordActivity) context).getChangeTypeLayout().setVisibility(View.VISIBLE);
        ((SetupPasswordActivity) context).setLockStepHandler(this);
        // Re-registers as the back handler each time the screen resumes.
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    @Override
    public void showPatternMismatch() {
        messageView.setText(getText(R.string.pattern_not_matched));
        patternView.clearPattern();
    }

    private void setListeners() {
        patternView.setOnPasswordListener(this);
    }

    @Override
    public void onPatternComplete(String code) {
        // Every completed drawing goes to the presenter; progress events are ignored.
        presenter.onPatternEntered(code);
    }

    @Override
    public void onPatternProgress(int count) {

    }

    @Override
    public void clearMessage() {
        messageView.setText("");
    }


}
