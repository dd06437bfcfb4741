/*
 * Hosts lock setup in one fragment container. It swaps between a pattern fragment and a passcode
 * fragment and, at step 2, either shows a replace-password fragment or ends the flow.
 * currentLockType and currentStep decide what goToStep shows. Both are saved in
 * onSaveInstanceState and read back in initViews, and after a restore no fragment is replaced. The
 * change-type button flips the lock type. A LockStepHandler must be registered through
 * setLockStepHandler before Back is pressed.
 */
package com.obralix.email2018.passcode.setup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.base.BaseActivity;
import app.util.AppLog;
import com.utility.SharedPreference;

import locksetup.LockStepHandler;
import replacepass.ReplacePasswordFragment;
import setupoption.SetupPasscodeFragment;
import app.passcode.setup.SetupPatternFragment;

public class SetupPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    private LinearLayout changeTypeLayout;
    private FrameLayout container;
    private TextView changeTypeText;
    private ImageView changeTypeIcon;

    /**
     * Steps 0 and 1 show the lock-type fragment, and step 2 shows the replace-password fragment or
     * finishes. initViews overwrites this value before it is used.
     */
    private int currentStep = 0;

    /**
     * switchLockType treats 1 as passcode and anything else as pattern. initViews sets 0 on a
     * fresh start, so pattern setup is shown first.
     */
    private int currentLockType = 1;

    private LockStepHandler lockStepHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        context = getContext();
        initViews(savedInstanceState);
    }

    private void initViews(Bundle savedInstanceState) {
        AppLog.log("");
        if (savedInstanceState == null) {
            currentLockType = 0;
            currentStep = 0;
        } else {
            // Both reads default to 0, so a bundle without these keys behaves like a fresh start.
            currentLockType = savedInstanceState.getInt("current_lock_type", 0);
            currentStep = savedInstanceState.getInt("current_step", 0);
        }
        container = findViewById(R.id.fr_container_setup);
        changeTypeLayout = findViewById(R.id.layout_change_pass_type);
        changeTypeText = findViewById(R.id.tv_change_pass_type);
        changeTypeIcon = findViewById(R.id.img_change_pass_type);

        changeTypeText.setText(getText(R.string.passcode));
        changeTypeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_change_to_passcode));

        changeTypeLayout.setOnClickListener(this);
        changeTypeText.setText(getText(R.string.passcode));
        changeTypeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_change_to_passcode));
        // Passing fromRestore as true after recreation keeps the label in sync but adds no
        // fragment, leaving the ones the FragmentManager restored in place.
        goToStep(currentStep, savedInstanceState != null);
    }

    public String getIntentAction() {
        return getIntent().getAction();
    }

    public LinearLayout getChangeTypeLayout() {
        return changeTypeLayout;
    }

    public void replaceFragment(Fragment fragment, boolean animate) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fr_container_setup, fragment);
        // With animate true, the transaction joins the back stack, so Back returns to the previous
        // fragment. Otherwise the whole back stack is popped first, so the new fragment has
        // nothing behind it.
        if (animate) {
            transaction.addToBackStack(null);
        } else {
            popBackStack();
        }
        transaction.commit();
    }

    private void popBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Popping to entry 0 inclusive removes every entry. The pop is queued before the
            // commit below, so it runs first.
            fragmentManager.popBackStack(
                    fragmentManager.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    // false only when replacing the password while a restore e-mail is already saved
    public boolean needsRestoreEmail() {
        String restoreEmail = SharedPreference.getString(getContext(), "EMAIL_RESTORE", "");
        // Calling equals on the literal keeps a null intent action from throwing; a null action
        // simply counts as not replacing.
        return !"action_replace_password".equals(getIntentAction()) || restoreEmail.isEmpty();
    }

    public void switchLockType(int lockType, boolean fromRestore) {
        currentLockType = lockType;
        if (lockType == 1) {
            // The label and icon name the other type, the one the button switches to. With type 1
            // the passcode fragment is shown and the button offers pattern.
            changeTypeText.setText(getText(R.string.pattern));
            changeTypeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pattern));
            if (!fromRestore) {
                replaceFragment(new SetupPasscodeFragment(), false);
            }
        } else {
            changeTypeText.setText(getText(R.string.passcode));
            changeTypeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_change_to_passcode));
            if (!fromRestore) {
                replaceFragment(new SetupPatternFragment(), false);
            }
        }
    }

    public void goToStep(int step, boolean fromRestore) {
        currentStep = step;
        switch (step) {
            // Steps 0 and 1 do the same thing. A step outside 0 to 2 is recorded but changes
            // nothing on screen.
            case 0:
                switchLockType(currentLockType, fromRestore);
                break;
            case 1:
                switchLockType(currentLockType, fromRestore);
                break;
            case 2:
                if (needsRestoreEmail()) {
                    // Hiding the change-type button keeps the lock type from being switched while
                    // the replace-password fragment is showing.
                    getChangeTypeLayout().setVisibility(View.GONE);
                    if (!fromRestore) {
                        replaceFragment(new ReplacePasswordFragment(), false);
                    }
                } else {
                    // When the password is being replaced and a restore email is already saved,
                    // the flow ends here with RESULT_OK, the result ForgotPasswordActivity waits
                    // for on request 1025.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    public void setLockStepHandler(LockStepHandler lockStepHandler) {
        this.lockStepHandler = lockStepHandler;
    }

    @Override
    public void onBackPressed() {
        // A handler returning true consumes Back; otherwise the default handling pops a fragment
        // or closes the activity.
        if (!lockStepHandler.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_change_pass_type:
                // Type 0 switches to 1 and any other type switches to 0. Passing false replaces
                // the fragment at once, without a back-stack entry.
                switchLockType(currentLockType == 0 ? 1 : 0, false);
                break;
        }
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These are the keys initViews reads back, so a recreated activity resumes at the same
        // step and lock type.
        outState.putInt("current_lock_type", currentLockType);
        outState.putInt("current_step", currentStep);
        super.onSaveInstanceState(outState);
        AppLog.log("");
    }

    @Override
    protected void onStart() {
        AppLog.log("");
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppLog.log("");
        super.onStop();
    }
}
