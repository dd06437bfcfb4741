/*
 * Adds a Google mail account. The screen asks for GET_ACCOUNTS and enables the sign-in button once
 * it is held, then opens Google's sign-in flow with the full mail scope. On success it builds an
 * Account from the Google profile and trades the email for a token through TokenManager.
 * AccountManager.signInWithToken then registers the account, and AccountSignInCallback either
 * stores it as current and finishes with RESULT_OK, or hides the progress splash and signs Google
 * out. A Google session still present at onStart is signed out first.
 */
package com.obralix.email2018.ui.signin;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import callback.ApiCallback;
import app.email.presenter.AccountManager;
import app.token.TokenManager;
import config.AppConfig;
import app.util.AppLog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.signin.customview.SplashScreenView;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

import java.util.List;
import java.util.Objects;

public class SignInGoogleActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Built in onCreate before any click can reach startSignIn or signOutGoogle, both of which
     * dereference it.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * Read from AppConfig at the end of onCreate; until then it is false, so getLoadingContainer
     * returns null.
     */
    private boolean adsEnabled;

    @BindView(R.id.splash_screen_view) SplashScreenView splashScreenView;
    @BindView(R.id.tool_bar) Toolbar mToolbar;
    @BindView(R.id.fr_bottom_banner) ViewGroup frBottomBanner;
    @BindView(R.id.sign_in_button) SignInButton signInButton;
    @BindView(R.id.btn_disclosure) View disclosureButton;

    private void initGoogleClient() {
        // Asks for the email address and the mail scope on top of the default profile, because the
        // email is used below both for the Account and for the token lookup.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://mail.google.com/"))
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    @Override protected ViewGroup getLoadingContainer() {
        // Without ads there is no container to hand to the base class, so null is returned.
        return adsEnabled ? frBottomBanner : null;
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a failed sign-in as ApiException; on that path onGoogleAccount is
            // skipped and no Account is built.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            resetGoogleAccount(account);
            onGoogleAccount(account);
        } catch (ApiException e) {
            resetGoogleAccount(null);
        }
    }

    private void resetGoogleAccount(GoogleSignInAccount account) {
    }

    private void setupViews() {
        splashScreenView.setVisibility(View.GONE);
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(this::onNavigationClick);

        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.title_add_your_mail));

        signInButton.setOnClickListener(this::onSignInClick);
        // Stays disabled until requestPermission finds GET_ACCOUNTS granted.
        signInButton.setEnabled(false);
        signInButton.setSize(SignInButton.SIZE_WIDE);

        disclosureButton.setOnClickListener(this::openDisclaimer);
    }

    private void openDisclaimer(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mailapp.example/policy/disclaimer.html"));
        startActivity(browserIntent);
    }

    //open google sign in popup
    private void startSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // 9001 is the request code onActivityResult matches to pick out this result.
        startActivityForResult(signInIntent, 9001);
    }

    private void signOutGoogle() {
        //sign out google
        googleSignInClient.signOut();

        resetGoogleAccount(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker (any result other than RESULT_OK) is ignored and the screen
        // stays as it was.
        if (requestCode == 9001 && resultCode == RESULT_OK) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void onGoogleAccount(GoogleSignInAccount googleSignInAccount) {
        // The splash covers the screen and blocks Back (see onBackPressed) until
        // AccountSignInCallback hides it.
        showSplash(true);
        String email = googleSignInAccount.getEmail();
        final Account account = new Account();
        account.setAccountType(1);
        account.setAccountEmail(email);
        account.setPassword("");
        // String.valueOf turns a missing photo URL into the text "null" rather than a null field.
        account.setThumbnailUrl(String.valueOf(googleSignInAccount.getPhotoUrl()));
        account.setFirstName(googleSignInAccount.getGivenName());
        account.setFullName(googleSignInAccount.getDisplayName());
        account.setLastName(googleSignInAccount.getFamilyName());

        // The token arrives through a callback; registerAccount runs only when it fires, using the
        // Account captured by the lambda.
        TokenManager.getInstance().getToken(googleSignInAccount.getEmail(), token -> registerAccount(account, token));
    }

    private void registerAccount(Account account, String token) {
        AccountManager.getInstance()
                .signInWithToken(account.getAccountEmail(), token, account.getAccountType(), account, new AccountSignInCallback(this));
    }

    private void onSignInClick(View view) {
        startSignIn();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * EasyPermissions calls this method again after a grant for request code 124, which then takes
     * the first branch and enables the button.
     */
    @AfterPermissionGranted(124)
    private void requestPermission() {
        String[] perms = {Manifest.permission.GET_ACCOUNTS};
        if (EasyPermissions.hasPermissions(this, perms)) {
            signInButton.setEnabled(true);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.request_permission_to_sign_in_google_reason) + "\n",
                    124, perms);
        }
    }

    public void showSplash(boolean show) {
        splashScreenView.setVisibility(show ? View.VISIBLE : View.GONE);
        splashScreenView.startProgress(show);
    }

    @Override public void onBackPressed() {
        // While sign-in is in progress (splash visible), Back is swallowed so the activity cannot
        // close mid-registration.
        if (splashScreenView.getVisibility() == View.VISIBLE) return;
        super.onBackPressed();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_signin);
        ButterKnife.bind(this);
        initGoogleClient();
        setupViews();
        // Runs after setupViews because it may enable signInButton, which must already be bound
        // and set disabled.
        requestPermission();
        adsEnabled = AppConfig.getInstance().isAdsEnabled();
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and rerun the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override protected void onStart() {
        super.onStart();
        // A leftover Google session is cleared so the next sign-in asks for an account again
        // instead of reusing it.
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            signOutGoogle();
        }
    }

    @Override public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppLog.log("SignInGoogleActivity onPermissionsDenied");
        // When permanently denied, the system dialog will not reappear, so the app settings screen
        // is offered; either way the activity closes because sign-in cannot be enabled.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            (new AppSettingsDialog.Builder(this)).build().show();
        }
        finish();
    }

    /**
     * Static class holding an explicit activity reference; it receives the outcome of
     * signInWithToken.
     */
    private static class AccountSignInCallback extends ApiCallback<Account> {

        private final SignInGoogleActivity activity;

        AccountSignInCallback(SignInGoogleActivity activity) {
            this.activity = activity;
        }

        @Override public void onSuccess(Account response) {
            // Stores the account passed to onSuccess, not the one built in onGoogleAccount, before
            // reporting RESULT_OK to the caller.
            app.account.AccountManager.setCurrentAccount(response);
            activity.setResult(RESULT_OK);
            activity.showSplash(false);
            activity.finish();
        }

        @Override public void onError(String error) {
            activity.showSplash(false);
            // Signing out lets the user pick an account again with a fresh Google session.
            activity.signOutGoogle();
        }
    }
}
