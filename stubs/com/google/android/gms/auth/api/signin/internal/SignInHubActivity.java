package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import localsignin.LocalSignIn;

/**
 * Stand-in for Google Sign-In's own sign-in screen (not rebuilt: it needs Google's servers). It
 * signs in the account of the local setting, or the one typed (see LocalSignIn), and returns it to
 * the caller as RESULT_OK; a cancel returns RESULT_CANCELED.
 */
public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalSignIn.ask(this, new LocalSignIn.Listener() {
            @Override
            public void onSignedIn(String email, String token) {
                GoogleSignIn.signedIn(SignInHubActivity.this, email, token);
                setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email));
                finish();
            }

            @Override
            public void onCancel() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
