package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (Google Sign-In, not rebuilt: it needs Google's servers): a
 * failed request.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
