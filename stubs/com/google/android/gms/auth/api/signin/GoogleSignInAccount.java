package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Stand-in for Google Sign-In (not rebuilt: it needs Google's servers): the signed-in account.
 * The local account has no profile beyond its address: the name is the part before the '@' and
 * there is no photo.
 */
public class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getDisplayName() {
        int at = email.indexOf('@');
        return at < 0 ? email : email.substring(0, at);
    }

    public String getGivenName() {
        return getDisplayName();
    }

    public String getFamilyName() {
        return "";
    }
}
