/*
 * Hosts the sign-in screens in one container, starting with SelectAccountToSignInFragment, and
 * wraps them in ad handling for users who have not purchased the app. At creation it may show a
 * splash ad through SplashAdController with a fake progress overlay. It also registers a banner
 * listener that shows or hides the bottom banner; purchased users skip both. onConfigsReceived,
 * finishWithAccount and a RESULT_OK for request 4426 end the activity with RESULT_OK, and
 * finishWithAccount also stores the account as current. KEY_APP_IS_UNLOCKED is set to true on
 * create, on destroy and on any 4426 result.
 */
package com.obralix.email2018.ui.signin;

import ads.AdManager;
import ads.AdsConfig;
import splash.AdsNavigator;
import splash.SplashAdController;
import app.account.AccountManager;
import app.util.BannerManager;
import app.util.MailUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.SignInConfigs;
import com.obralix.email2018.ui.base.BaseActivity;
import com.utility.SharedPreference;

public class SignInHomeActivity extends BaseActivity implements SignInFragment.OnSignInConfigsListener, SplashAdController.SplashAdListener {

    @BindView(R.id.frm_container) FrameLayout frmContainer;
    @BindView(R.id.fr_bottom_banner) ViewGroup frBottomBanner;
    @BindView(R.id.fr_fake_progress) ViewGroup frFakeProgress;
    @BindView(R.id.iv_splash) View ivSplash;

    /**
     * Main-looper handler used to apply banner visibility changes coming from the listener.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private FirebaseAnalytics analytics;

    public void showSignInFragment(int mailType, int outlookType) {
        addFragment(R.id.frm_container, SignInFragment.newInstance(mailType, outlookType));
    }

    @Override public void hideSplash() {
        if (ivSplash != null) {
            ivSplash.setVisibility(View.GONE);
        }
    }

    @Override public void onAdsShown() {
        AdsNavigator.showAds(this);
    }

    @Override public void onAdsHidden() {
        AdsNavigator.hideAds(this);
    }

    @Override protected ViewGroup getLoadingContainer() {
        return frBottomBanner;
    }

    @Override public void onBannerClosed() {
    }

    private BannerManager.BannerListener bannerListener = new BannerManager.BannerListener() {

        private void setBannerHidden(boolean hidden) {
            if (frBottomBanner != null) {
                if (hidden) {
                    // Alpha and visibility are set together, so a hidden banner is both
                    // transparent and takes no layout space.
                    frBottomBanner.setAlpha(0f);
                    frBottomBanner.setVisibility(View.GONE);
                } else {
                    frBottomBanner.setAlpha(1f);
                    frBottomBanner.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override public void onVisibilityChanged(boolean hidden) {
            // Posted to the main looper so the view change runs on the UI thread whatever thread
            // reports it.
            handler.post(() -> setBannerHidden(hidden));
        }
    };

    private SplashAdController splashAdController;

    /**
     * Purchased users get no splash at all; otherwise the splash image and fake progress stay
     * shown until onSplashFinished hides them.
     */
    private void showSplashAd() {
        if (!MailUtils.isAppPurchased()) {
            ivSplash.setVisibility(View.VISIBLE);
            frFakeProgress.setVisibility(View.VISIBLE);

            splashAdController = AdManager.getInstance().getSplashAd(this, this);

            if (splashAdController != null) {
                splashAdController.setCloseable(true);
                splashAdController.load();
                splashAdController.setImage(R.drawable.splash_screen);
            } else {
                // With no controller, the splash is finished at once so the image and progress do
                // not stay on screen.
                onSplashFinished();
            }
        }
    }

    @Override public void onSplashFinished() {
        this.hideSplash();
        if (frFakeProgress != null) {
            frFakeProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void addFragment(int containerId, Fragment fragment) {
        // replace plus addToBackStack lets Back return to the previous fragment;
        // commitAllowingStateLoss avoids the exception a normal commit throws after state is
        // saved.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void observeBanner() {
        if (!MailUtils.isAppPurchased()) {
            //REGISTER OBSERVE BANNER CHANGES
            BannerManager.register(this, bannerListener);
        }
    }

    @Override public void onConfigsReceived(SignInConfigs configs) {
        setResult(RESULT_OK);
        finish();
    }

    public void finishWithAccount(Account account) {
        AccountManager.setCurrentAccount(account);
        setResult(RESULT_OK);
        finish();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4426) {
            // The flag is set for any result of this request; the activity finishes only when the
            // result is RESULT_OK.
            SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", Boolean.TRUE);
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frm_container);
        // Back is ignored while the account-select fragment's splash is showing.
        if (fragment instanceof SelectAccountToSignInFragment && ((SelectAccountToSignInFragment) fragment).splashScreenView.getVisibility() == View.VISIBLE) {
            return;
        }
        super.onBackPressed();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Written before super.onCreate, so the flag is already true when the base onCreate runs.
        SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", Boolean.TRUE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_home);
        ButterKnife.bind(this);

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            replaceFragment(R.id.frm_container, new SelectAccountToSignInFragment());
        }

        observeBanner();
        if (AdsConfig.getInstance().isSplashEnabled()) {
            showSplashAd();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in observeBanner.
        BannerManager.unregister(bannerListener);
        SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", Boolean.TRUE);
    }

    @Override protected void onPause() {
        super.onPause();
        if (AdManager.getInstance().bannerAdView != null) {
            AdManager.getInstance().bannerAdView.setPaused(true);
        }
        if (!MailUtils.isAppPurchased()) {
            if (splashAdController != null) {
                splashAdController.pause();
            }
        }
    }

    @Override protected void onResume() {
        // The shared banner is unpaused before super.onResume and paused in onPause, tracking
        // whether this activity is in the foreground.
        if (AdManager.getInstance().bannerAdView != null) {
            AdManager.getInstance().bannerAdView.setPaused(false);
        }
        super.onResume();
        if (!MailUtils.isAppPurchased()) {
            if (splashAdController != null) {
                splashAdController.resume();
            }
        }
    }
}
