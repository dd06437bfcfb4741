package com.microsoft.identity.client;

/**
 * Stand-in for MSAL (Microsoft sign-in; the real library needs Microsoft's servers): a token and
 * the account it was given for.
 */
public interface IAuthenticationResult {

    String getAccessToken();

    IAccount getAccount();
}
