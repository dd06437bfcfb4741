package com.microsoft.identity.client.exception;

/**
 * Stand-in for MSAL (Microsoft sign-in; the real library needs Microsoft's servers): a failed
 * token request.
 */
public class MsalException extends Exception {

    private final String errorCode;

    public MsalException(String errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "MsalException: " + errorCode + ": " + getMessage();
    }
}
