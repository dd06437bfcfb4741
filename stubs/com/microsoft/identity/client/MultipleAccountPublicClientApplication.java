/*
 * Tokens come from LocalSignIn, not Microsoft's identity platform, and are kept in preferences
 * under each username.
 */
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import localsignin.LocalSignIn;

/**
 * Stand-in for MSAL's multiple-account public client application (the real one signs in through
 * Microsoft's servers). The interactive request signs in the account of the local setting, or the
 * one typed (see LocalSignIn); the signed-in accounts and their tokens are kept in the app's
 * preferences, as MSAL keeps its token cache, for silent requests later. Results arrive on the
 * main thread, as MSAL's do.
 */
public class MultipleAccountPublicClientApplication {

    private static final String CACHE = "msal_token_cache";

    private final SharedPreferences cache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MultipleAccountPublicClientApplication(Context context) {
        cache = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
    }

    public void acquireToken(Activity activity, AuthenticationCallback callback) {
        LocalSignIn.ask(activity, new LocalSignIn.Listener() {
            @Override
            public void onSignedIn(String email, String token) {
                cache.edit().putString(email, token).apply();
                mainHandler.post(() -> callback.onSuccess(new Result(new Account(email), token)));
            }

            @Override
            public void onCancel() {
                mainHandler.post(callback::onCancel);
            }
        });
    }

    /**
     * Unlike MSAL, which renews an expired token, this hands back the stored token unchanged.
     */
    public void acquireTokenSilentAsync(IAccount account, AuthenticationCallback callback) {
        String token = account == null ? null : cache.getString(account.getUsername(), null);
        if (token == null) {
            mainHandler.post(() -> callback.onError(new MsalException("no_account_found", "No signed-in account")));
        } else {
            mainHandler.post(() -> callback.onSuccess(new Result(account, token)));
        }
    }

    public List<IAccount> getAccounts() {
        List<IAccount> accounts = new ArrayList<>();
        for (Map.Entry<String, ?> entry : cache.getAll().entrySet()) {
            accounts.add(new Account(entry.getKey()));
        }
        return accounts;
    }

    public void removeAccount(IAccount account) {
        cache.edit().remove(account.getUsername()).apply();
    }

    private static class Account implements IAccount {
        private final String username;

        Account(String username) {
            this.username = username;
        }

        @Override
        public String getId() {
            // Unlike MSAL, where the ID comes from the identity service, this is a name-based UUID
            // of the lowercased username.
            return UUID.nameUUIDFromBytes(username.toLowerCase().getBytes(StandardCharsets.UTF_8)).toString();
        }

        @Override
        public String getUsername() {
            return username;
        }
    }

    private static class Result implements IAuthenticationResult {
        private final IAccount account;
        private final String accessToken;

        Result(IAccount account, String accessToken) {
            this.account = account;
            this.accessToken = accessToken;
        }

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public IAccount getAccount() {
            return account;
        }
    }
}
