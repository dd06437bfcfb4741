package com.microsoft.identity.client;

/**
 * Stand-in for MSAL (Microsoft sign-in; the real library needs Microsoft's servers): a signed-in
 * account.
 */
public interface IAccount {

    String getId();

    String getUsername();
}
