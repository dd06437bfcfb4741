/*
 * Base for the app's screens that combines a passcode gate, connectivity and locale broadcast
 * handling, ad placement, a loading dialog and loading container, fragment helpers and tap-outside
 * keyboard hiding. The gate works across screens through the shared preference
 * "KEY_APP_IS_UNLOCKED". Each in-app navigation helper sets it before starting the next screen.
 * That screen's onStart sees it, skips the lock and clears it, while onStop re-arms lockRequired
 * unless the session is unlocked. Connectivity events reach the activity only between onResume and
 * onPause, while the receiver is registered and this activity is the static listener; a return to
 * connectivity may start an account check and a silent sign-in reported through SyncListener.
 */
package com.obralix.email2018.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.util.AppLog;
import app.util.ContextHelper;
import app.util.DomainUtils;
import app.util.MailUtils;
import app.util.NetworkChangeReceiver;
import app.util.NetworkUtils;

import app.email.presenter.AccountManager;
import ads.AdManager;
import callback.ApiCallback;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.LogUtils;
import com.google.android.material.snackbar.Snackbar;
import com.ironsource.mediationsdk.IronSource;
import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.passcode.UnlockAppActivity;
import com.obralix.email2018.passcode.forgot.ForgotPasswordActivity;
import com.obralix.email2018.passcode.setup.SetupPasswordActivity;
import com.obralix.email2018.ui.splash.SplashActivity;
import app.util.DebugLog;
import com.utility.SharedPreference;

public abstract class BaseActivity extends AppCompatActivity implements BaseView, NetworkChangeReceiver.NetworkStateListener {
    /**
     * Simple name of the concrete subclass, because getClass() is resolved at runtime and not at
     * BaseActivity.
     */
    public final String className = getClass().getSimpleName();
    protected androidx.appcompat.app.ActionBar actionBar;
    protected Snackbar snackbar;
    /**
     * Built in onCreate and used on each onResume to register connectivityReceiver for the
     * connectivity-change action.
     */
    IntentFilter connectivityFilter;
    private boolean keyboardAutoHide = true;
    /**
     * Armed in onCreate and by onStop. While it is true, onStart may show the unlock screen, and
     * unlockApp clears it.
     */
    private boolean lockRequired;
    /**
     * onStart sets this to false when the lock is skipped. While it is false, onStop re-arms the
     * lock for screens that are not special.
     */
    private boolean sessionUnlocked;
    /**
     * Last connectivity state this activity saw, starting at false, so onNetworkStateChanged can
     * detect a fresh connection.
     */
    private boolean networkAvailable = false;
    private NetworkChangeReceiver connectivityReceiver;
    private SyncListener syncListener;
    private MaterialDialog loadingDialog;
    /**
     * Subclasses set this to false to skip the passcode check in onStart entirely.
     */
    protected boolean checkLockOnStart = true;

    /**
     * Only flags the locale change on the application; the restart happens later, in the onResume
     * of whichever BaseActivity resumes.
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), Intent.ACTION_LOCALE_CHANGED)) {
                BaseApplication.getInstance().setLocaleChanged(true);
            }
        }
    };

    /**
     * Exceptions are caught because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private void unregisterLocaleReceiver() {
        try {
            unregisterReceiver(localeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void lockApp() {
        DebugLog.log("lockApp");
        lockRequired = true;
    }

    private void registerLocaleReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            registerReceiver(localeReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingContainer() {
        if (getLoadingContainer() != null)
            getLoadingContainer().setVisibility(View.VISIBLE);
    }

    public void setupBanner(ViewGroup adContainer) {
        MailUtils.isAppPurchased();
    }

    /**
     * Does nothing when the app is purchased or the container is null; otherwise the ad manager
     * places a banner in the container.
     */
    protected void loadBannerAd(ViewGroup adContainer) {
        if (MailUtils.isAppPurchased()) {
            return;
        }
        if (adContainer != null) {
            AdManager.getInstance().showBanner(adContainer);
        }
    }

    /**
     * Dismisses any dialog still showing first, so at most one loading dialog is visible. The new
     * one shows indeterminate progress and cannot be cancelled by the user, and any exception
     * while building or showing it is swallowed.
     */
    public void showLoadingDialog() {
        dismissLoadingDialog();
        try {
            loadingDialog = new MaterialDialog.Builder(this)
                    .cancelable(false)
                    .content(R.string.msg_dialog_please_wait).progress(true, 0)
                    .widgetColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every activity context passes through ContextHelper.wrapContext before the framework
        // attaches it.
        super.attachBaseContext(ContextHelper.wrapContext(newBase));
    }

    @Override
    public Context getContext() {
        // The activity serves as its own context for BaseView and presenters.
        return this;
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected, boolean wasConnected) {
        // Runs the account check only on a switch to connected that this activity had not yet
        // seen. With networkAvailable false and wasConnected false, an isConnected of true starts
        // it; a repeated true does not. The subclass hooks below run on every event.
        if (isConnected && !networkAvailable && isConnected != wasConnected) {
            AccountManager.getInstance().checkAccount(new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    // A true result only resets DomainUtils. Otherwise the current account is
                    // signed in again, reported through onSyncStart and then onSyncSuccess or
                    // onSyncFailure when a listener is set.
                    if (data) {
                        DomainUtils.reset();
                    } else {
                        if (syncListener != null) {
                            syncListener.onSyncStart();
                        }
                        app.account.AccountManager.signInWithCurrentAccount(new ApiCallback<Account>() {
                            @Override
                            public void onError(String message) {
                                super.onError(message);
                                if (syncListener != null) {
                                    syncListener.onSyncFailure();
                                }
                            }

                            @Override
                            public void onSuccess(Account data) {
                                DomainUtils.reset();

                                if (syncListener != null) {
                                    syncListener.onSyncSuccess();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(String message) {

                }
            });
        }
        if (isConnected) {
            onNetworkConnected();
        } else {
            onNetworkDisconnected();
        }
        // Recorded after the hooks so the next event is compared against this one.
        this.networkAvailable = isConnected;
    }

    public void onPrepared() {
    }

    protected void dismissSnackbar() {
        // The reference is kept when the snackbar is not showing.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    //dialog
    public void dismissLoadingDialog() {
        // Only dismisses; the reference stays until the next showLoadingDialog replaces it.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Focus is read before dispatch, so keyboard hiding applies only when an EditText had
            // focus as the touch arrived.
            View view = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(ev);
            if (view instanceof EditText && keyboardAutoHide) {
                // Re-read because the dispatched touch may have moved focus to another view.
                view = getCurrentFocus();
                int[] scrcoords = new int[2];
                view.getLocationOnScreen(scrcoords);
                // Converts the raw screen point into the focused view's parent coordinates so it
                // can be compared with getLeft, getRight, getTop and getBottom. Example: a view at
                // screen x 100 with left 20, tapped at raw x 50, gives x = 50 + 20 - 100 = -30,
                // which is left of the view, so the keyboard is hidden on release.
                float x = ev.getRawX() + view.getLeft() - scrcoords[0];
                float y = ev.getRawY() + view.getTop() - scrcoords[1];

                // Only a finger lift outside the view's bounds hides the soft keyboard; taps
                // inside keep it open.
                if (ev.getAction() == MotionEvent.ACTION_UP &&
                        (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y > view.getBottom()))
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow((getWindow().getCurrentFocus()).getWindowToken(), 0);
                    } catch (Exception e) {
                    }
            }
            return ret;
        } catch (Exception e) {
            // Any failure while dispatching reports the event as unhandled.
            return false;
        }
    }

    public void replaceFragment(int resContainerView, Fragment fragment) {
        // commitAllowingStateLoss lets this run after state is saved, at the cost of the change
        // possibly being lost on restore.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(resContainerView, fragment)
                .commitAllowingStateLoss();
    }

    public void addFragment(int resContainerView, Fragment fragment) {
        // A plain commit throws IllegalStateException if called after the activity's state has
        // been saved. Repeated calls stack fragments in the same container.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(resContainerView, fragment)
                .commit();
    }

    /**
     * May return null, in which case the loading-container helpers and banner loading do nothing.
     */
    protected abstract ViewGroup getLoadingContainer();

    @Override
    public void onBackPressed() {
        // Marks the next screen as in-app navigation, so its onStart skips the passcode screen.
        SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextHelper.wrapContext(this);
        // A fresh activity starts armed, so its first onStart shows the unlock screen when a
        // passcode is enabled and no navigation flag is set.
        lockRequired = true;

        connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Seeded with the current connectivity; registration waits for onResume.
        connectivityReceiver = new NetworkChangeReceiver(NetworkUtils.isConnected());
        registerLocaleReceiver();
    }

    @Override
    protected void onDestroy() {
        // Releases any progress shown through MailUtils and the locale receiver registered in
        // onCreate.
        MailUtils.dismissProgress();
        unregisterLocaleReceiver();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLog.log("BaseActivity onLowMemory : finishAffinity");
        // Finishes this activity and those below it in the task that share its affinity.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume: the listener is cleared and the receiver unregistered, so no
        // connectivity events reach a paused activity.
        NetworkChangeReceiver.clearListener();
        unregisterReceiver(connectivityReceiver);
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading container doubles as the banner container.
        loadBannerAd(getLoadingContainer());
        app.account.AccountManager.signOutIfExpired();
        registerReceiver(connectivityReceiver, connectivityFilter);
        NetworkChangeReceiver.setListener(this);

        LogUtils.d("isLocaleChanged: " + BaseApplication.getInstance().isLocaleChanged());
        // A locale change flagged by localeReceiver restarts the app from the splash screen.
        if (BaseApplication.getInstance().isLocaleChanged()) {
            restartApp();
        }
        IronSource.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (checkLockOnStart) {
            boolean isEnabled = SharedPreference.getBoolean(this, "ENABLE_PASSWORD", false);
            // With a passcode enabled and no navigation flag, the unlock screen is launched unless
            // this is a special screen. The lock is then disarmed, so later onStart calls of this
            // instance do not launch it again until onStop re-arms it.
            if (shouldLock()) {
                if (isEnabled && !isSpecialActivity()) {
                    DebugLog.log("start pass screen");
                    startActivity(new Intent(this, UnlockAppActivity.class));
                }
                unlockApp();
            } else {
                // Reached when the lock is disarmed, the navigation flag is set or no passcode is
                // enabled. The flag is consumed here, so only the first start after an in-app
                // navigation skips the lock.
                DebugLog.log("clear session unlock");
                SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", false);
                setSessionUnlocked(false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Re-arms the lock for the next onStart, so returning from outside the app asks for the
        // passcode. Special screens never re-arm it.
        if (!isSessionUnlocked() && !isSpecialActivity()) {
            lockApp();
        }
    }

    public boolean isSessionUnlocked() {
        return sessionUnlocked;
    }

    //activity
    public void openActivity(Class<? extends Activity> activityClass) {
        // Setting the flag before starting lets the new screen's onStart skip the lock, and that
        // onStart then clears it. Example: A opens B; B starts with the flag true and clears it; A
        // stops and re-arms; Back from B sets the flag again, so A restarts unlocked.
        SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        Intent i = new Intent(this, activityClass);
        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void openActivityForResult(Class<? extends Activity> activityClass, int requestCode) {
        SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        Intent i = new Intent(this, activityClass);
        startActivityForResult(i, requestCode);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Same as openActivity, but without the fade transition.
     */
    public void openActivityDirect(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(this, activityClass);
        SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        startActivity(intent);
    }

    public void hideLoadingContainer() {
        if (getLoadingContainer() != null && getLoadingContainer().getVisibility() == View.VISIBLE) {
            getLoadingContainer().setVisibility(View.GONE);
        }
    }

    protected void onNetworkConnected() {
    }

    protected void onNetworkDisconnected() {
    }

    /**
     * The unlock, password setup, password recovery and splash screens are exempt both from
     * showing the unlock screen and from re-arming the lock.
     */
    protected boolean isSpecialActivity() {
        boolean isSpecial = false;
        if (this instanceof UnlockAppActivity
                || this instanceof SetupPasswordActivity
                || this instanceof ForgotPasswordActivity
                || this instanceof SplashActivity) {
            isSpecial = true;
        }
        DebugLog.log("isSpecialActivity : " + isSpecial);
        return isSpecial;
    }

    public void setSyncListener(SyncListener syncListener) {
        this.syncListener = syncListener;
    }

    public boolean shouldLock() {
        // All three must hold: the lock is armed, no navigation flag is set and a passcode is
        // enabled.
        boolean isUnLocked = SharedPreference.getBoolean(getContext(), "KEY_APP_IS_UNLOCKED", false);
        boolean enabled = SharedPreference.getBoolean(this, "ENABLE_PASSWORD", false);
        return lockRequired && !isUnLocked && enabled;
    }

    public void unlockApp() {
        DebugLog.log("unLockApp");
        lockRequired = false;
    }

    public void setSessionUnlocked(boolean sessionUnlocked) {
        this.sessionUnlocked = sessionUnlocked;
    }

    protected void restartApp() {
        // The flag is cleared first so the splash screen's onResume does not restart again.
        BaseApplication.getInstance().setLocaleChanged(false);

        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every existing activity in the task, so the
        // screens are rebuilt starting from the splash screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected void showInterstitialAd() {
        // Both ad helpers return without showing anything when the app is purchased.
        if (MailUtils.isAppPurchased()) {
            return;
        }
        AdManager.getInstance().showInterstitial(this);
    }

    protected void loadNativeAd(View adContainer) {
        if (MailUtils.isAppPurchased()) {
            return;
        }
        AdManager.getInstance().showNative(adContainer, R.drawable.splash_screen);
    }

    /**
     * Receives the silent sign-in that onNetworkStateChanged starts after connectivity returns.
     * Only one listener is held, set through setSyncListener.
     */
    public interface SyncListener {
        void onSyncStart();

        void onSyncSuccess();

        void onSyncFailure();
    }
}
