/*
 * Runs the main mail screen: the folder drawer, the toolbar, the folder fragment container, a
 * search overlay, a sending-status strip and a bottom banner slot. Startup waits on consent:
 * onCreate shows a blocking overlay and puts most setup into postConsentAction, which
 * onConsentRequestDone runs before it starts the ads. The accountLoaded and adCompleted flags form
 * a handshake: whichever of onAccountChanged or onAdCompleted arrives second calls
 * checkPendingDialogs. NavigationViewModel holds the shared folder, theme and selection state, and
 * its observers keep the toolbar, drawer and action mode in step. Results from launched screens
 * and EventBus send events drive refreshes, interstitials and the status strip.
 */
package com.obralix.email2018.ui.main;

import ads.AdController;
import ads.AdShowListener;
import ads.BannerAd;
import ads.BannerAdListener;
import ads.OpaListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AnimationUtils;
import app.util.AppLog;
import app.util.AppPreferences;
import app.util.CollectionUtils;
import app.util.DomainUtils;
import app.util.FileUtils;
import app.util.MailUtils;
import app.util.NetworkUtils;
import app.util.PackageUtils;
import app.util.RateDialogUtils;
import app.util.ViewUtils;

import app.account.AccountManager;

import ads.AdManager;
import ads.AdsConfig;

import adview.AdViewUtils;

import callback.ApiCallback;

import app.auth.MicrosoftAuthHelper;

import config.AppConfig;

import app.mail.MainViewModel;

import app.mail.action.ActionWithMailHelper;
import app.mail.action.MainActionModeCallback;

import app.ui.folder.ArchiveFragment;
import app.ui.folder.DraftFragment;
import app.ui.folder.InboxFragment;
import app.ui.folder.OutboxFragment;
import app.ui.folder.ScheduledFragment;
import app.ui.folder.SentFragment;
import app.ui.folder.SpamFragment;
import app.ui.folder.TrashFragment;

import rate.RateUtils;

import theme.ThemeHelper;

import viewmodel.mail.NavigationViewModel;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.BarUtils;
import com.google.android.gms.ads.MobileAds;
import com.mail.hotmail.outlook.email.R;
import com.obralix.ads.ConsentManager;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailFolder;
import com.obralix.email2018.data.entity.ThemeObj;
import com.obralix.email2018.passcode.UnlockAppActivity;
import com.obralix.email2018.service.EmailJobService;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.base.COMPOSE_FROM;
import com.obralix.email2018.ui.main.adapter.MailAdapter;
import com.obralix.email2018.ui.base.TimestampedFlag;
import com.obralix.email2018.ui.compose.ComposeMailActivity;
import com.obralix.email2018.ui.main.customview.FilterSelectDialogFragment;
import com.obralix.email2018.ui.main.customview.MainNavigationView;
import com.obralix.email2018.ui.main.customview.MainToolbar;
import com.obralix.email2018.ui.signin.SignInHomeActivity;
import com.obralix.email2018.ui.theme.ThemeStoreActivity;
import app.util.DebugLog;
import com.utility.SharedPreference;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements MainToolbar.ToolBarListener, MainActionModeCallback.ModeListener {

    /**
     * Activity-scoped model created in onCreate through ViewModelProvider, so it outlives
     * configuration changes; observeViewModel wires every UI reaction to its LiveData fields.
     */
    public NavigationViewModel viewModel;
    @BindView(R.id.nav_view_content)
    MainNavigationView navigationView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.tool_bar)
    MainToolbar toolBar;
    @BindView(R.id.iv_splash)
    View ivSplash;

    @BindView(R.id.tv_compose)
    LinearLayout tvCompose;
    @BindView(R.id.tv_edit)
    LinearLayout tvEdit;
    @BindView(R.id.tv_settings)
    LinearLayout tvSettings;
    /**
     * Package-visible so HideProgressListener can hide it. onActivityResult shows it while a mail
     * is sending, and onMessageEvent or onAccountChanged hide it again.
     */
    @BindView(R.id.llProgress)
    View llProgress;
    @BindView(R.id.tvState)
    TextView tvState;
    @BindView(R.id.ln_notification_request)
    LinearLayoutCompat lnNotificationRequest;
    @BindView(R.id.iv_close_request_notification)
    ImageView ivCloseRequestNotification;

    /**
     * Non-null while the selection action mode is open. startEmailActionMode opens a mode only
     * when this is null, so it must be cleared whenever the mode ends.
     */
    public ActionMode actionMode;
    private MaterialDialog materialDialog;

    /**
     * One-shot request: the next onResume resets it to false and moves the whole task to the
     * background.
     */
    boolean moveToBackOnResume = false;

    /**
     * Drives pollRunnable; onDestroy removes all of its pending callbacks so the poll cannot
     * outlive the activity.
     */
    private Handler handler = new Handler();

    /**
     * First half of the dialog handshake. Set by the first valid onAccountChanged, and reset to
     * false when validateAccount finds no account or sign-in fails, so a later valid account can
     * fire the pending dialogs again.
     */
    private volatile boolean accountLoaded = false;
    /**
     * Set once the ad flow has ended; an account arriving after that shows the pending dialogs.
     */
    private boolean adCompleted = false;

    /**
     * The pro dialog currently shown by showProDialog; each of its buttons dismisses it and sets
     * this back to null.
     */
    private AlertDialog alertDialog;

    @BindView(R.id.ads_bottom_holder_main)
    FrameLayout adsBottomHolderMain;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;
    @BindView(R.id.ad_text_holder_main)
    TextView adTextHolderMain;
    @BindView(R.id.ad_attribution_main)
    AppCompatTextView adAttributionMain;
    /**
     * Blocking overlay. It is visible from onCreate until consent turns out not to be required or
     * the ad flow ends, and onBackPressed ignores back presses while it is visible.
     */
    @BindView(R.id.fr_fake_progress)
    ViewGroup frFakeProgress;

    private AdController adController;
    private BannerAd bannerAd;
    /**
     * Holds the deferred startup work built in onCreate. It sets itself to null at the end of its
     * run, so a null value means setup has already happened.
     */
    private Runnable postConsentAction = null;

    private ConsentManager consentManager = null;
    /**
     * Stays false until the consent callback arrives; until then onBackPressed does nothing once
     * the drawer is closed.
     */
    private boolean consentDone = false;
    /**
     * Computed from the launch counter inside postConsentAction and used once by
     * checkPendingDialogs, which resets it before showing the dialog.
     */
    private boolean shouldShowProDialog;

    /**
     * Looks up the fragment again on every call instead of caching it, so after replaceFragment it
     * returns the new folder fragment. It returns null when the container holds something else or
     * is empty.
     */
    private MailFragment findMailFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frm_container);
        if (fragment instanceof MailFragment) {
            return (MailFragment) fragment;
        }
        return null;
    }

    /**
     * Returns null while no search overlay is added, for example before onSearchClicked or after
     * its back-stack entry is popped.
     */
    private SearchFragment findSearchFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fl_search_container);
        return f instanceof SearchFragment ? (SearchFragment) f : null;
    }

    /**
     * The toggle links the drawer to the toolbar's navigation button; syncState sets the icon to
     * match the drawer's current open or closed state.
     */
    private void setupDrawer() {
        setSupportActionBar(toolBar.getToolBar());
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolBar.getToolBar(),
                R.string.open_drawer,
                R.string.close_drawer);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    /**
     * When the app is purchased, no ad is loaded and the ad flow is marked complete at once, so
     * the pending dialogs still depend only on the account. Otherwise the OPA and interstitial
     * chain starts now and the banner loads two seconds later.
     */
    private void initAds() {
        if (!MailUtils.isAppPurchased()) {
            MobileAds.initialize(this);
            initInterstitial();

            // Init ad banner view
            new Handler().postDelayed(() -> {
                loadAdAfterDelay();
            }, 2_000);
        } else {
            onAdCompleted();
        }
    }

    /**
     * Checks the purchase state again because this runs later from a delayed post or the
     * late-consent path. AdManager may have no banner, in which case nothing loads.
     */
    private void loadAdAfterDelay() {
        if (!MailUtils.isAppPurchased()) {
            bannerAd = AdManager.getInstance().getBannerAd();
            if (bannerAd != null) {
                bannerAd.load();
            }
        }
    }

    /**
     * Three outcomes. With no controller or no signed-in email, the ad flow finishes at once. With
     * interstitials disabled, the OPA is shown without a listener and the flow finishes at once.
     * Otherwise the listener runs the overlay and chains into showInterstitialAfterOpa.
     */
    private void initInterstitial() {
        adController = AdManager.getInstance().getAdController();
        if (adController != null && !TextUtils.isEmpty(AccountManager.getCurrentAccountEmail())) {
            AppLog.d("MainActivity initInterOPA");
            if (!AdsConfig.getInstance().isInterstitialEnabled()) {
                adController.showOpa(null);
                onAdCompleted();
            } else {
                adController.showOpa(new OpaListener() {
                    @Override
                    public void onStart() {
                        OpaListener.super.onStart();
                        // The overlay covers the screen while the OPA runs; onBackPressed ignores
                        // back presses for as long as it stays visible.
                        frFakeProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        OpaListener.super.onComplete();
                        // Completion is reported by showInterstitialAfterOpa once the interstitial
                        // closes or fails to show, not at this point.
                        showInterstitialAfterOpa();
                    }

                    @Override
                    public void onDismiss() {
                        OpaListener.super.onDismiss();
                        // Dismissal only removes the overlay and does not end the ad flow;
                        // completion comes from onComplete's interstitial, onFailed or onSkipped.
                        frFakeProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(String cause) {
                        OpaListener.super.onFailed(cause);
                        // A failed or skipped OPA ends the flow right away, with no interstitial
                        // attempt.
                        onAdCompleted();
                    }

                    @Override
                    public void onSkipped() {
                        OpaListener.super.onSkipped();
                        onAdCompleted();
                    }
                });
            }
        } else {
            onAdCompleted();
        }
    }

    //region Listeners
    private void setupDrawerListener() {
        toolBar.setToolBarListener(this);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                AppLog.d("MainActivity onDrawerStateChanged");
                // Runs on every state transition, so one drag can call this several times; the
                // dismiss must tolerate there being no snack.
                ActionWithMailHelper.dismissSnack();
            }
        });
    }
    //endregion

    //region init
    private void initViews() {
        setupDrawer();
        showNotificationRequestIfNeeded();
        lnNotificationRequest.findViewById(R.id.tv_notification_request).setOnClickListener(this::openNotificationSettings);
        ivCloseRequestNotification.setOnClickListener(this::onNotificationDismissed);
        // Starts hidden; only onActivityResult or onMessageEvent make the sending strip appear.
        llProgress.setVisibility(View.GONE);
        tvEdit.setOnClickListener(this::onEditClicked);
        tvCompose.setOnClickListener(this::onComposeClicked);
        tvSettings.setOnClickListener(this::onSettingsClicked);
    }

    /**
     * From Android O (API 26) the per-app notification settings page is opened with the package
     * extra; older versions fall back to the app details screen, addressed by a package URI.
     */
    private void openNotificationSettings(View view) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
        }
        // Marks the app as unlocked before leaving for the settings screen, as the other outgoing
        // launches here do; onStart clears the flag only when shouldLock() is false.
        SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        startActivity(intent);
        // The banner is hidden as soon as the user is sent to settings, whatever they then choose
        // there.
        lnNotificationRequest.setVisibility(View.GONE);
    }

    /**
     * Works as a toggle. If selection mode is open it closes; otherwise the first email is
     * selected at position 0 and treated as an avatar click, which starts selection. An empty list
     * only shows a toast.
     */
    private void onEditClicked(View v) {
        MailFragment fragment = findMailFragment();
        List<Email> emails = fragment.adapter.getEmails();
        if (emails.isEmpty()) {
            Toast.makeText(this, R.string.edit_empty_mail, Toast.LENGTH_SHORT).show();
        } else {
            if (actionMode != null) {
                finishActionMode();
            } else {
                findMailFragment().adapter.setEmailSelected(emails.get(0), true);
                findMailFragment().adapter.setCurrentPosition(0);
                findMailFragment().onAvatarClick(emails.get(0));
            }
        }
    }
    //endregion

    private void onConsentRequestDone(ConsentManager.ConsentResult consentResult) {
        Log.d("ConsentManager", "onConsentRequestDone: " + consentResult.isRequired() + " " + consentResult.getStatus());
        // Set first so back presses are handled as soon as any consent result arrives, whatever
        // its status.
        consentDone = true;
        if (!consentResult.isRequired()) {
            frFakeProgress.setVisibility(View.GONE);
            if (postConsentAction != null) {
                postConsentAction.run();
            }
        }
        switch (consentResult.getStatus()) {
            case CONSENT_GATHERED_IMMEDIATE:
            case CONSENT_GATHERED_NORMAL:
                if (postConsentAction != null) {
                    // Reached only when consent was required, because otherwise the earlier run
                    // has already set postConsentAction to null.
                    loadBannerAd(getLoadingContainer());
                    postConsentAction.run();
                }
                initAds();
                break;
            case CONSENT_GATHERED_TOO_LATE:
                loadAdAfterDelay();
                loadBannerAd(getLoadingContainer());
                break;
        }
    }

    /**
     * The field is nulled even when the mode was already gone, so the next startEmailActionMode
     * can open a fresh mode.
     */
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
        actionMode = null;
    }

    /**
     * The dialog opens with the fragment's current filter, and the chosen value goes straight back
     * to that same fragment through setFilterType. With no mail fragment nothing opens.
     */
    @Override
    public void onFilterClicked() {
        MailFragment fragment = findMailFragment();
        if (fragment == null) return;
        FilterSelectDialogFragment dialogFragment = FilterSelectDialogFragment.newInstance(fragment.getFilterType(), "");
        dialogFragment.setFilterListener(fragment::setFilterType);
        ViewUtils.showDialog(this, dialogFragment, "FilterSelectDialogFragment");
    }

    /**
     * Clears the list selection first, then adds SearchFragment over the list with fades and
     * pushes it on the back stack. onBackPressed's non-empty back-stack branch closes it.
     */
    @Override
    public void onSearchClicked() {
        if (findMailFragment() != null) {
            findMailFragment().clearSelectedEmails();
        }
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                .add(R.id.fl_search_container, new SearchFragment())
                .addToBackStack("")
                .commit();
    }

    /**
     * Reuses the preloaded banner view inside the dialog for unpurchased users. The checkbox
     * writes NEVER_SHOW_AGAIN_LIB_RATE, which onBackPressed and pollRunnable read to skip this
     * dialog on later exits.
     */
    public void showExitDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogDanger);

            builder.setTitle(R.string.msg_exit_app);
            View v = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);
            if (!MailUtils.isAppPurchased()) {
                AdViewUtils.showAdView(v.findViewById(R.id.ads_container_exit), (bannerAd != null) ? bannerAd.getView() : null);
            }
            AppCompatCheckBox checkBox = v.findViewById(R.id.cb_never_show_again);

            checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                Paper.book().write("NEVER_SHOW_AGAIN_LIB_RATE", isChecked);
            });
            // When the rate option is disabled the checkbox is hidden, so the flag keeps its
            // stored value.
            if (!AppConfig.getInstance().isRateOptionEnabled()) {
                checkBox.setVisibility(View.GONE);
            }

            builder.setView(v);
            builder.setPositiveButton(R.string.msg_yes, this::onExitConfirmed);

            builder.setNegativeButton(R.string.msg_no, MainActivity::onExitCancelled);

            // Any failure while building or showing the dialog is only printed, and the activity
            // stays open.
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Observer for the account LiveData. Invalid accounts are ignored entirely. A valid one
     * refreshes the drawer, switches folders when selectedFolder differs from the account email,
     * hides the sending strip, and on first arrival may fire the pending dialogs.
     */
    public void onAccountChanged(Account account) {
        if (AccountManager.isInvalidAccount(account)) {
            AppLog.d("MainActivity onAccountChanged : invalid");
            return;
        }
        AppLog.d("MainActivity onAccountChanged", account.getAccountEmail());
        navigationView.setAccount(account);
        navigationView.selectFolder(viewModel.folderName.getValue());
        if (!TextUtils.equals(viewModel.selectedFolder, account.getAccountEmail())) {
            switchToAccountFolder(account);
        }
        // Hides the strip with an animation and only then sets it to GONE, so a strip that is
        // already hidden is not animated again.
        if (llProgress.getVisibility() == View.VISIBLE) {
            AnimationUtils.hideView(llProgress, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llProgress.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Handshake: if the ad flow already finished, this account is the second event and shows
        // the dialogs now; otherwise onAdCompleted will show them later.
        if (!accountLoaded) {
            accountLoaded = true;
            if (adCompleted) {
                checkPendingDialogs();
            }
        }
    }

    /**
     * Callback from MainActionModeCallback when the mode closes. The selection map is replaced
     * only when it is non-empty, so closing with nothing selected does not emit a redundant value
     * to handleEmailMap.
     */
    @Override
    public void onActionModeFinished() {
        AppLog.d("MainActivity onDestroyActionMode");
        actionMode = null;
        if (!CollectionUtils.isEmpty(viewModel.selectedEmails.getValue())) {
            viewModel.selectedEmails.setValue(new HashMap<>());
        }
    }

    @Override
    public void onActionSelected(int action) {
        // Forwards the chosen action id unchanged; the mail fragment decides what it does to the
        // selected emails.
        findMailFragment().showSelectedEmailActions(action);
    }

    /**
     * Sync stops first. The list scroll state is reset only when the adapter exists and holds
     * emails, so an empty or unloaded list is left as it is.
     */
    public void onRefreshRequested() {
        MainViewModel.stopSync();
        MailFragment fragment = findMailFragment();
        if (fragment != null) {
            MailAdapter adapter = fragment.adapter;
            if (adapter != null && CollectionUtils.isNotEmpty(adapter.getEmails())) {
                fragment.resetRecyclerState();
            }
        }
    }

    /**
     * Opens the pro URL from AppConfig rather than a store rating page. Any failure, such as a
     * null URL or no app to handle it, is dropped silently.
     */
    public void openRateLink() {
        try {
            String proUrl = AppConfig.getInstance().getProUrl();
            Uri uri = Uri.parse(proUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
        }
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    /**
     * Clears the cached emails before sign-in. Code 111 returns to onActivityResult, where a
     * cancelled sign-in finishes this activity.
     */
    public void openSignIn() {
        MainViewModel.clearAllEmails();
        SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        openActivityForResult(SignInHomeActivity.class, 111);
    }

    /**
     * Only one mode can exist at a time. Its menu is built from the passed email's folder type and
     * read/flag state, so later selections do not change it.
     */
    public void startEmailActionMode(Email mail) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(new MainActionModeCallback(mail.getFolderType(), mail.isUnRead, mail.isFlagged, this));
        }
    }

    public void showRateDialog() {
        // Whether the dialog shows is up to RateDialogUtils; only the positive button acts, and it
        // opens the store.
        if (RateDialogUtils.shouldShow(this, true)) {
            RateDialogUtils.show(this, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        RateDialogUtils.openStore(MainActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Code 112 makes onActivityResult reload the current theme into the view model, and
     * onThemeChanged then restyles the drawer.
     */
    public void openThemeStore() {
        SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        startActivityForResult(new Intent(this, ThemeStoreActivity.class), 112);
    }

    /**
     * Publishes the folder name and title first, so the toolbar and drawer observers update, and
     * then swaps in the matching fragment. For example, type 3 gives SpamFragment, and any type
     * outside 1–7, including 8, gives ArchiveFragment.
     */
    public void switchMailFolder(EmailFolder folder) {
        AppLog.d("MainActivity switchMailFolder", folder.apiName);
        ActionWithMailHelper.dismissSnack();
        Account account = viewModel.getAccount().getValue();
        viewModel.folderName.setValue(folder.apiName);
        viewModel.folderTitle.setValue(folder.displayName);
        MailFragment fragment;
        // Stored before the switch because switchToAccountFolderInternal later reads it to decide
        // how to follow an account change.
        viewModel.folderType = folder.folderType;
        switch (viewModel.folderType) {
            case 1:
                fragment = new InboxFragment();
                break;
            case 2:
                fragment = new SentFragment();
                break;
            case 3:
                fragment = new SpamFragment();
                break;
            case 4:
                fragment = new DraftFragment();
                break;
            case 5:
                fragment = new TrashFragment();
                break;
            case 6:
                fragment = new OutboxFragment();
                break;
            case 7:
                fragment = new ScheduledFragment();
                break;
            default:
                fragment = new ArchiveFragment();
                break;
        }
        replaceFragment(R.id.frm_container, fragment);
    }

    /**
     * The unlock flag is set for every returning result. Code 124, from compose, shows an
     * interstitial and then falls into the 1001 handling. Code 111, from sign-in, finishes the
     * activity on cancel. Code 1101 reacts only to success. Code 112 reloads the theme.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        switch (requestCode) {
            case 45:
                refreshMailFragment();
                showAdAndRefresh();
                break;
            case 124:
                showAdAndRefresh();
                // falls through to show the sending state
            case 1001:
                // On success the strip shows the sending text and animates in only when it is
                // fully hidden, so a strip that is already visible keeps its state; any other
                // result hides it.
                if (resultCode == RESULT_OK) {
                    tvState.setText(R.string.sending_email);
                    if (llProgress.getVisibility() == View.GONE)
                        AnimationUtils.showView(llProgress);
                } else
                    llProgress.setVisibility(View.GONE);
                break;
            case 111:
                if (resultCode == RESULT_OK) {
                    onNewAccountSignedIn();
                } else {
                    finish();
                }
                break;
            case 1101:
                if (resultCode == RESULT_OK) {
                    onNewAccountSignedIn();
                }
                break;
            case 112:
                viewModel.theme.setValue(ThemeHelper.getCurrentTheme());
                break;
            case 1002:
                showAdAndRefresh();
                break;
        }
    }

    /**
     * Checked in order: an overlay that is up swallows the press, an open drawer closes, and
     * before consent nothing happens. With an empty back stack, the exit path depends on
     * sendFeedbackEmail: false leads to the exit dialog or an immediate finish, and true starts
     * polling.
     */
    @Override
    public void onBackPressed() {
        if (frFakeProgress != null && frFakeProgress.getVisibility() == View.VISIBLE) {
            return;
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else if (consentDone) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if (!RateUtils.sendFeedbackEmail(this, 1, "feedback@mail.example", getString(R.string.app_name))) {
                    // When the user has ticked never-show-again in an earlier exit dialog, the app
                    // finishes without asking.
                    if (!Paper.book().read("NEVER_SHOW_AGAIN_LIB_RATE", false)) {
                        onBackPressedExit();
                    } else {
                        finish();
                    }
                } else {
                    scheduleExit();
                }
            } else {
                // Closes the search UI before the default back handling pops its back-stack entry.
                SearchFragment searchFragment = findSearchFragment();
                if (searchFragment != null && searchFragment.isVisible()) {
                    searchFragment.closeMainSearch();
                }
                super.onBackPressed();
            }
        }
    }

    /**
     * TYPE_FROM marks the compose screen as opened from the mail list; request code 124 lets a
     * successful send show the sending strip.
     */
    public void onClickComposeMail(View v) {
        SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        Intent intent = new Intent(this, ComposeMailActivity.class);
        intent.putExtra("TYPE_FROM", COMPOSE_FROM.LIST_MAIL.getType());
        startActivityForResult(intent, 124);
    }

    /**
     * The activity handles the change itself here, so the current mail fragment is told to rebuild
     * its layout for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MailFragment fragment = findMailFragment();
        if (fragment != null) {
            fragment.updateLayoutForOrientation();
        }
    }

    /**
     * Views are bound before anything uses them, the overlay goes up at once, and the rest of
     * setup is deferred into postConsentAction. The ConsentManager is created last with
     * onConsentRequestDone as its callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Create and init ViewModel
        viewModel = new ViewModelProvider(this).get(NavigationViewModel.class);

        adjustSplashMargins();

        frFakeProgress.setVisibility(View.VISIBLE);

        postConsentAction = new Runnable() {
            @Override
            public void run() {
                // Only a fresh start adds the first fragment; after recreation the fragment
                // manager restores the existing one, and adding another would stack two.
                if (savedInstanceState == null) {
                    Paper.book().write("HAS_FOLDER_CHANGE", false);
                    String folderName = null;

                    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("EXTRA_START_FROM_NOTIFICATION")) {
                        folderName = getIntent().getExtras().getString("pass_email_folder_name");
                    }
                    // A notification naming a folder other than the inbox opens ArchiveFragment
                    // with type 8 and uses the raw folder name as the title; a null or empty name,
                    // or the inbox name, opens InboxFragment.
                    boolean isOtherFolder = folderName != null && !folderName.isEmpty() && !folderName.equals(AccountManager.getCurrentAccount().getFolderNameInbox());

                    if (isOtherFolder) {
                        viewModel.folderName.setValue(folderName);
                        viewModel.folderTitle.setValue(folderName);
                        viewModel.folderType = 8;
                        addFragment(R.id.frm_container, new ArchiveFragment());
                    } else {
                        addFragment(R.id.frm_container, new InboxFragment());
                    }
                }

                initViews();

                initThemeState();

                observeViewModel();

                // Both outcomes do the same thing: validate the current account and cancel
                // scheduled sync jobs.
                MicrosoftAuthHelper.getInstance().signInSilently(MainActivity.this.getApplicationContext(), new ApiCallback<String>() {
                    @Override
                    public void onFailure(String message) {
                        validateAccount();
                        EmailJobService.cancelScheduledJobs();
                    }

                    @Override
                    public void onSuccess(String response) {
                        validateAccount();
                        EmailJobService.cancelScheduledJobs();
                    }
                });

                setupDrawerListener();

                createCacheDirectory();

                // Launch counter: a stored value of 0 becomes 1 and 1 becomes 2 with no dialog,
                // and at 2 the dialog is flagged and the count resets to 0. So it appears on every
                // third run unless the app is purchased, the pro package is installed, or
                // never-show was chosen.
                if (MailUtils.isAppPurchased() || PackageUtils.isInstalled(getContext(), "com.mail.hotmail.outlook.email.pro")) {
                    shouldShowProDialog = false;
                } else {
                    if (Paper.book().read("NEVER_SHOW_AGAIN_PRO", false)) {
                        shouldShowProDialog = false;
                    } else {
                        final int countShowPro = Paper.book().read("COUNT_SHOW_PRO", 0);
                        if (countShowPro >= 2) {
                            shouldShowProDialog = true;
                            Paper.book().write("COUNT_SHOW_PRO", 0);
                        } else {
                            Paper.book().write("COUNT_SHOW_PRO", countShowPro + 1);
                            shouldShowProDialog = false;
                        }
                    }
                }
                copyAloSvgFromAssets();
                // Nulling it marks setup as done, so the later branch in onConsentRequestDone does
                // not run it a second time.
                postConsentAction = null;
            }
        };

        AppConfig.getInstance().initialize(getApplicationContext());
        // Registered here and unregistered in onDestroy; onMessageEvent receives the send-result
        // events.
        EventBus.getDefault().register(this);

        consentManager = new ConsentManager(this, this::onConsentRequestDone);
    }

    /**
     * Negative top and bottom margins pull the splash image under the status bar and, when one
     * exists, the navigation bar, so it fills the whole screen.
     */
    private void adjustSplashMargins() {
        if (ivSplash == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivSplash.getLayoutParams();
        params.topMargin = -BarUtils.getStatusBarHeight();
        if (BarUtils.isSupportNavBar()) {
            params.bottomMargin = -BarUtils.getNavBarHeight();
        }
        ivSplash.setLayoutParams(params);
    }

    private void initThemeState() {
        viewModel.theme.setValue(ThemeHelper.getCurrentTheme());
    }

    private void onNotificationDismissed(View view) {
        lnNotificationRequest.setVisibility(View.GONE);
    }

    private void onComposeClicked(View view) {
        onClickComposeMail(view);
    }

    private void onSettingsClicked(View view) {
        navigationView.gotoSetting(view);
    }

    /**
     * Polls every 100 ms; the handler is recreated if needed so the poll can always be posted.
     */
    private void scheduleExit() {
        if (handler == null) handler = new Handler();
        handler.postDelayed(pollRunnable, 100);
    }

    // Waits until the rate library is ready, then shows the exit dialog or finishes
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (RateUtils.isRateReady()) {
                if (RateUtils.shouldShowRateDialog() && !Paper.book().read("NEVER_SHOW_AGAIN_LIB_RATE", false)) {
                    showExitDialog();
                } else {
                    finish();
                }
            } else if (RateUtils.isRateBlocked()) {
                handler.removeCallbacksAndMessages(null);
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Static so it can be passed to the dialog builder without holding the activity; it stores the
     * user's choice.
     */
    private static void onNewMailNotificationAccepted(MaterialDialog dialog, DialogAction which) {
        AppPreferences.getInstance().setNotifyNewMailEnabled(true);
    }

    private static void onNewMailNotificationDeclined(MaterialDialog dialog, DialogAction which) {
        AppPreferences.getInstance().setNotifyNewMailEnabled(false);
    }

    /**
     * Dismisses the dialog and then finishes 300 ms later on a new Handler, which onDestroy's
     * cleanup does not cover.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        new Handler().postDelayed(this::finish, 300);
    }

    private static void onExitCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending pollRunnable before teardown, so the poll cannot call finish or show a
        // dialog on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        MainViewModel.clearAllEmails();
        EventBus.getDefault().unregister(this);
        // Both the shared banner and the controller's ad are freed before AdManager releases its
        // own resources.
        if (AdManager.getInstance().bannerAd != null) {
            AdManager.getInstance().bannerAd.destroy();
        }
        if (adController != null) {
            adController.destroyAd();
        }
        AdManager.getInstance().release();
        super.onDestroy();
    }

    /**
     * Acts only on the send-mail event and only while the strip is visible. An active flag shows
     * the sent text, otherwise the error text, and the strip hides after 500 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TimestampedFlag event) {
        if (event.timestamp == AnimationUtils.SEND_MAIL_EVENT) {
            if (llProgress != null && tvState != null && llProgress.getVisibility() == View.VISIBLE) {
                if (event.active) {
                    tvState.setText(R.string.sent_mail);
                } else {
                    tvState.setText(R.string.sent_mail_error);
                }
                new Handler().postDelayed(this::hideProgressLayout, 500);
            }
        }
    }

    /**
     * Runs after the 500 ms delay; the strip may be gone by then, hence the null check, and
     * HideProgressListener sets it to GONE when the animation ends.
     */
    private void hideProgressLayout() {
        if (llProgress != null) {
            AnimationUtils.hideView(llProgress, new HideProgressListener(this));
        }
    }

    private void setToolbarTitle(String value) {
        toolBar.setTitle(value);
    }

    private void updateNavigationFolder(String value) {
        navigationView.selectFolder(value);
    }

    private void onThemeChanged(ThemeObj theme) {
        navigationView.applyTheme();
    }

    /**
     * An empty or null map closes selection mode. Otherwise the mode is opened from whichever
     * value HashMap iteration gives first; if a mode is already open, startEmailActionMode keeps
     * it unchanged.
     */
    private void handleEmailMap(HashMap map) {
        if (CollectionUtils.isEmpty(map)) {
            finishActionMode();
        } else {
            startEmailActionMode((Email) map.values().toArray()[0]);
        }
    }

    /**
     * Uses the same notification folder rule as onCreate but replaces the current fragment.
     * Without a distinct folder it switches to the account folder returned by getFolderNeed(1).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String folderName = null;

        if (intent.getExtras() != null && intent.getExtras().containsKey("EXTRA_START_FROM_NOTIFICATION")) {
            folderName = intent.getExtras().getString("pass_email_folder_name");
        }
        boolean isOtherFolder = folderName != null && !folderName.isEmpty() && !folderName.equals(AccountManager.getCurrentAccount().getFolderNameInbox());

        if (isOtherFolder) {
            viewModel.folderName.setValue(folderName);
            viewModel.folderTitle.setValue(folderName);
            viewModel.folderType = 8;
            replaceFragment(R.id.frm_container, new ArchiveFragment());
        } else {
            Account acc = AccountManager.getCurrentAccount();
            switchMailFolder(acc.getFolderNeed(1));
        }
    }

    /**
     * Supplies the bottom banner slot that the base class's loadBannerAd loads into.
     */
    @Override
    protected ViewGroup getLoadingContainer() {
        return viewBannerAds;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adController != null) {
            // Pauses the controller's ads while the screen is hidden; onResume resumes them.
            adController.pause(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every return to the foreground, not only the first.
        DomainUtils.refresh();
        if (adController != null) {
            adController.resume();
        }
        if (moveToBackOnResume) {
            moveToBackOnResume = false;
            moveTaskToBack(true);
        }
    }

    private void switchToAccountFolder(Account account) {
        switchToAccountFolderInternal(account);
    }

    /**
     * checkLockOnStart is set before super.onStart() so the value is in place when the base
     * class's onStart runs. When shouldLock() is true, the passcode screen opens only if a
     * password is enabled, and unlockApp runs either way. Otherwise the session is marked locked.
     */
    @Override
    protected void onStart() {
        checkLockOnStart = false;
        super.onStart();
        boolean enablePassword = SharedPreference.getBoolean(this, "ENABLE_PASSWORD", false);
        if (shouldLock()) {
            if (enablePassword && !isSpecialActivity()) {
                DebugLog.log("start pass screen");
                startActivity(new Intent(this, UnlockAppActivity.class));
            }
            unlockApp();
        } else {
            DebugLog.log("clear session unlock");
            SharedPreference.setBoolean(MainActivity.this, "KEY_APP_IS_UNLOCKED", false);
            setSessionUnlocked(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Closes the drawer so the new account's list is visible; the dialogs run only on first use of
     * the app.
     */
    public void onNewAccountSignedIn() {
        AppLog.d("MainActivity handleOnNewAccountSignedIn");
        closeDrawer();
        if (AppPreferences.getInstance().isFirstTimeUse()) {
            checkPendingDialogs();
        }
    }

    /**
     * Second half of the handshake. It hides the overlay, removes the OPA listener so no late
     * callbacks arrive, and shows the dialogs if the account has already loaded. It can be reached
     * from several ad callbacks.
     */
    public void onAdCompleted() {
        DebugLog.log("MainActivity.java AdDebugLog : onAdOPACompleted");
        frFakeProgress.setVisibility(View.GONE);
        adCompleted = true;
        if (adController != null) {
            adController.setOpaListener(null);
        }
        if (accountLoaded) {
            checkPendingDialogs();
        }
    }

    public void onBackPressedExit() {
        showExitDialog();
    }

    /**
     * Disabled popups suppress everything. The pro dialog and the rate dialog are mutually
     * exclusive in one call, and the notification dialog is attempted every time. Exceptions are
     * printed so startup continues.
     */
    private void checkPendingDialogs() {
        try {
            if (!AdsConfig.getInstance().isPopupEnabled()) return;

            if (shouldShowProDialog) {
                shouldShowProDialog = false;
                showProDialog();
            } else {
                showRateDialog();
            }
            showNewMailNotificationDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown only on first use and never stacked on a dialog that is still open; it cannot be
     * cancelled, so the user must choose yes or no.
     */
    private void showNewMailNotificationDialog() {
        if (AppPreferences.getInstance().isFirstTimeUse()) {
            if (materialDialog != null && materialDialog.isShowing()) return;
            MaterialDialog.Builder builderNewMailNotificationEnabled
                    = new MaterialDialog.Builder(this)
                    .cancelable(false)
                    .title(R.string.new_mail_notification)
                    .content(R.string.msg_confirm_enable_new_email_notification)
                    .positiveText(R.string.yes)
                    .onPositive((dialog, action) -> onNewMailNotificationAccepted(dialog, action))
                    .negativeText(R.string.no)
                    .onNegative((dialog, action) -> onNewMailNotificationDeclined(dialog, action));

            try {
                materialDialog = builderNewMailNotificationEnabled.build();
                materialDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when the dialog was skipped or failed to show, so the first-use state is ended
        // on every call.
        AppPreferences.getInstance().setFirstTimeUseDone();
    }

    /**
     * Three buttons. OK closes and opens the pro URL. Later closes and falls back to the rate
     * dialog. No stores NEVER_SHOW_AGAIN_PRO and then falls back to the rate dialog. The dialog
     * cannot be cancelled and is not shown while the activity is finishing.
     */
    private void showProDialog() {
        if (!AppConfig.getInstance().isProDialogEnabled()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogDanger);
        View v = getLayoutInflater().inflate(R.layout.dialog_get_pro, null);
        v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                } catch (Exception e) {
                }
                openRateLink();
            }
        });
        v.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                } catch (Exception e) {
                } finally {
                    showRateDialog();
                }
            }
        });
        v.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Paper.book().write("NEVER_SHOW_AGAIN_PRO", true);
                try {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                } catch (Exception e) {
                } finally {
                    showRateDialog();
                }
            }
        });
        builder.setView(v);
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        try {
            if (!isFinishing()) {
                alertDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ends the ad flow whether the interstitial closes normally or fails to show; opening and
     * clicks only pass through to the defaults.
     */
    private void showInterstitialAfterOpa() {
        if (adController == null) return;
        adController.showInterstitial(this, new AdShowListener() {
            @Override
            public void onAdOpened() {
                AdShowListener.super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                AdShowListener.super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                AdShowListener.super.onAdClosed();

                onAdCompleted();
            }

            @Override
            public void onAdFailedToShow(String errMsg) {
                AdShowListener.super.onAdFailedToShow(errMsg);

                onAdCompleted();
            }
        });
    }

    /**
     * Called once during setup; each observer is tied to this activity's lifecycle, and LiveData
     * sends its current value on observe, so an account that is already loaded reaches
     * onAccountChanged at once.
     */
    private void observeViewModel() {
        viewModel.getAccount().observe(this, this::onAccountChanged);
        viewModel.folderTitle.observe(this, this::setToolbarTitle);
        viewModel.folderName.observe(this, this::updateNavigationFolder);
        viewModel.theme.observe(this, this::onThemeChanged);
        viewModel.selectedEmails.observe(this, this::handleEmailMap);
    }

    /**
     * Shows the banner only when new-mail notifications are on in the app's preferences but turned
     * off in the system settings.
     */
    private void showNotificationRequestIfNeeded() {
        if (!AppPreferences.getInstance().isNotifyNewMailEnabled()) return;
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            lnNotificationRequest.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks the fragment up twice; both lookups return the same fragment here because nothing
     * changes the container in between.
     */
    private void refreshMailFragment() {
        if (findMailFragment() != null) {
            findMailFragment().refreshAdapter();
        }
    }

    /**
     * Type 8, a folder opened from a notification, has no equivalent in another account, so the
     * new account's inbox is built with type 1 and switched to. Any other type keeps its fragment
     * and only maps the folder name to the new account.
     */
    private void switchToAccountFolderInternal(Account account) {
        if (viewModel.folderType == 8) {
            EmailFolder inbox = new EmailFolder(getString(R.string.inbox), null, account.getFolderNameInbox(), null, null, 1);
            switchMailFolder(inbox);
        } else {
            viewModel.folderName.setValue(AccountManager.getFolderName(account, viewModel.folderType, viewModel.folderName.getValue()));
        }
    }

    /**
     * An empty current email sends the user to sign-in and resets the handshake. Offline, nothing
     * more happens here. On success the current mail fragment syncs with the fresh account.
     */
    private void validateAccount() {
        AccountManager.checkCurrentAccount(this);
        String currentAccountEmail = AccountManager.getCurrentAccountEmail();
        AppLog.d("MainActivity validateAccount", currentAccountEmail);
        if (TextUtils.isEmpty(currentAccountEmail)) {
            openSignIn();
            accountLoaded = false;
        } else {
            if (!NetworkUtils.isConnected()) {
                return;
            }
            AccountManager.signInWithCurrentAccount(new ApiCallback<Account>() {
                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    accountLoaded = false;
                    AppLog.d("MainActivity signInWithCurrentAccount onFailure", message);
                }

                @Override
                public void onSuccess(Account response) {
                    DomainUtils.refresh();
                    if (findMailFragment() != null)
                        findMailFragment().syncEmails(response);
                    AppLog.d("MainActivity signInWithCurrentAccount onSuccess");
                }
            });
        }
    }

    /**
     * Unlike showInterstitialAfterOpa, this path never calls onAdCompleted. It only shows and hides the
     * overlay around the ad.
     */
    private void showAdAndRefresh() {
        if (adController != null) {
            adController.showInterstitial(this, new AdShowListener() {
                @Override
                public void onAdClosed() {
                    AdShowListener.super.onAdClosed();
                    adController.setOpaListener(null);
                    frFakeProgress.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                    AdShowListener.super.onAdOpened();
                    frFakeProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked() {
                    AdShowListener.super.onAdClicked();
                }

                @Override
                public void onAdFailedToShow(String errMsg) {
                    AdShowListener.super.onAdFailedToShow(errMsg);
                    frFakeProgress.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the ad labels first. When no banner exists, or one fails to load, the slot shows
     * placeholder text without attribution, and a closed ad hides the whole holder. The base class
     * does the actual load into the container.
     */
    @Override
    protected void loadBannerAd(ViewGroup loadingContainer) {
        adAttributionMain.setVisibility(View.VISIBLE);
        adTextHolderMain.setText(getString(R.string.advertisement));
        adsBottomHolderMain.setVisibility(View.VISIBLE);
        if (AdManager.getInstance().bannerAd != null) {
            AdManager.getInstance().bannerAd.setListener(new BannerAdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adAttributionMain.setVisibility(View.GONE);
                    adTextHolderMain.setText(getString(R.string.ad_place));
                    adsBottomHolderMain.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adsBottomHolderMain.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }
            });
        } else {
            adAttributionMain.setVisibility(View.GONE);
            adTextHolderMain.setText(getString(R.string.ad_place));
            adsBottomHolderMain.setVisibility(View.VISIBLE);
        }
        super.loadBannerAd(loadingContainer);
    }

    /**
     * An existing cached copy ends the method. Otherwise the root asset list is scanned for the
     * one matching name and copied into the cache directory. IO errors are logged, and each stream
     * is closed in its own try so a failed close cannot leave the other open.
     */
    private void copyAloSvgFromAssets() {
        if (new File(FileUtils.getCacheDir(), "alo.svg").exists()) {
            return;
        }
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null) for (String filename : files) {
            if (filename.equals("alo.svg")) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(filename);
                    File outFile = new File(FileUtils.getCacheDir(), filename);
                    out = new FileOutputStream(outFile);
                    copyStream(in, out);
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1, writing only the bytes read; for example, 2500
     * bytes are written as 1024, 1024 and 452.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        final byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    /**
     * mkdirs creates any missing parent directories; its result is ignored, so an existing
     * directory is fine.
     */
    public void createCacheDirectory() {
        new File(FileUtils.getCacheDir()).mkdirs();
    }
}
