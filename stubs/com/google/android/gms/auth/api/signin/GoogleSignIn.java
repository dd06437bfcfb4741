package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In (not rebuilt: it needs Google's servers). Accounts signed in on the
 * local sign-in screen are kept in the app's preferences: the last one signed in, and each
 * account's token (read by the GoogleAuthUtil stand-in).
 */
public class GoogleSignIn {

    public static final String EXTRA_EMAIL = "email";
    static final String KEY_LAST_ACCOUNT = "last_account";
    public static final String KEY_TOKEN_PREFIX = "token_";

    public static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return new Task<>(null, new ApiException("Sign-in failed"));
        }
        return new Task<>(new GoogleSignInAccount(email), null);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = store(context).getString(KEY_LAST_ACCOUNT, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    /** Called by the local sign-in screen once an account is signed in. */
    public static void signedIn(Context context, String email, String token) {
        store(context).edit()
                .putString(KEY_LAST_ACCOUNT, email)
                .putString(KEY_TOKEN_PREFIX + email, token)
                .apply();
    }
}
