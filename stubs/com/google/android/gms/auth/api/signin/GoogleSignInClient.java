package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

/**
 * Stand-in for Google Sign-In (not rebuilt: it needs Google's servers): the sign-in intent opens
 * the local sign-in screen (SignInHubActivity); signing out forgets the last signed-in account.
 */
public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }

    public void signOut() {
        GoogleSignIn.store(context).edit().remove(GoogleSignIn.KEY_LAST_ACCOUNT).apply();
    }
}
