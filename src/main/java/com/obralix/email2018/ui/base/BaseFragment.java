/*
 * Fragment base that wraps its context through ContextHelper on attach. It routes activity starts
 * through the host BaseActivity, setting the navigation flag so the started screen skips the
 * passcode lock.
 */
package com.obralix.email2018.ui.base;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.ContextHelper;
import app.util.MailUtils;

import com.utility.SharedPreference;

public class BaseFragment extends Fragment {
    public final String className = getClass().getSimpleName();

    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(ContextHelper.wrapContext(context));
        this.context = ContextHelper.wrapContext(context);
    }

    @Override
    public void startActivity(Intent intent) {
        FragmentActivity parent = getActivity();
        // Outside a BaseActivity host, the start is silently dropped.
        if (parent instanceof BaseActivity) {
            SharedPreference.setBoolean(parent, "KEY_APP_IS_UNLOCKED", true);
            ((BaseActivity) parent).startActivity(intent);
        }
    }

    protected void showToast(String msg) {
        MailUtils.showToast(context, msg);
    }
}
