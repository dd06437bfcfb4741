package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.io.IOException;

/**
 * Stand-in for Google Play services' token call (not rebuilt: it needs Google's servers). It gives
 * the token kept for an account signed in through the Google Sign-In stand-in, whatever the scope.
 */
public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope) throws IOException {
        String token = GoogleSignIn.store(context).getString(GoogleSignIn.KEY_TOKEN_PREFIX + accountName, null);
        if (token == null) {
            throw new IOException("No signed-in Google account " + accountName);
        }
        return token;
    }
}
