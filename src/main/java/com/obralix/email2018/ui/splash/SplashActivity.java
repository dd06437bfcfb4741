/*
 * Entry screen that routes launches on to the main screen. A launcher start is dropped when the
 * app's task already has other activities. Otherwise it clears the unlocked flag, initialises
 * files and job scheduling, and opens MainActivity. It then stacks the unlock screen on top if a
 * password is enabled, and finishes itself.
 */
package com.obralix.email2018.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import app.util.AppLog;
import app.util.FileUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.passcode.UnlockAppActivity;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.main.MainActivity;
import com.utility.SharedPreference;

import scheduler.JobScheduler;

public class SplashActivity extends BaseActivity {
    public long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher intent arriving while this is not the task root means the app is already
        // running, so finishing avoids a second copy on top of the existing screens.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            AppLog.log("SplashActivity onCreate SplashActivity is not the root.  Finishing Activity instead of launching.");
            finish();
            return;
        }

        // Resetting the flag on each fresh launch means the unlock state is re-evaluated for every
        // launch. ThemeStoreActivity sets it back to true.
        SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", false);
        setContentView(R.layout.activity_splash);
        FileUtils.init();
        JobScheduler.register(this, 0);
        openActivity(MainActivity.class);
        // UnlockAppActivity is started after MainActivity, so it sits above MainActivity in the
        // back stack.
        if (SharedPreference.getBoolean(this, "ENABLE_PASSWORD", false)) {
            Intent lockPass = new Intent(this, UnlockAppActivity.class);
            startActivity(lockPass);
        }
        finish();
    }

    @Override
    public void onNetworkStateChanged(boolean isInternetAvailable, boolean isChecking) {
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        return null;
    }

}
