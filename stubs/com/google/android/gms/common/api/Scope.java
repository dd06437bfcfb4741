package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (Google Sign-In, not rebuilt: it needs Google's servers): an
 * OAuth scope asked for at sign-in.
 */
public class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
