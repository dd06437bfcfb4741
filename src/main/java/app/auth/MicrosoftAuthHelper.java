package app.auth;

import android.app.Activity;
import android.content.Context;

import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.MultipleAccountPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;
import com.obralix.email2018.data.entity.Account;

import java.util.List;

import callback.ApiCallback;

/**
 * Microsoft sign-in over MSAL's multiple-account client: the interactive sign-in, silent tokens
 * for the accounts signed in before, and sign-out.
 */
public class MicrosoftAuthHelper {

    private static MicrosoftAuthHelper instance;

    private MultipleAccountPublicClientApplication multipleAccountApp;
    private boolean signingIn;

    public static synchronized MicrosoftAuthHelper getInstance() {
        if (instance == null) {
            instance = new MicrosoftAuthHelper();
        }
        return instance;
    }

    public MultipleAccountPublicClientApplication getMultipleAccountApp() {
        return multipleAccountApp;
    }

    /** Creates the MSAL client; the callback's success carries no message. */
    public void initialize(Context context, ApiCallback<String> callback) {
        multipleAccountApp = new MultipleAccountPublicClientApplication(context.getApplicationContext());
        callback.onSuccess(null);
    }

    /**
     * Creates the MSAL client when needed, then gets a token for the account signed in before
     * without asking the user. Success carries the token.
     */
    public void signInSilently(Context context, ApiCallback<String> callback) {
        if (multipleAccountApp == null) {
            multipleAccountApp = new MultipleAccountPublicClientApplication(context.getApplicationContext());
        }
        List<IAccount> accounts = multipleAccountApp.getAccounts();
        if (accounts.isEmpty()) {
            callback.onFailure("No Microsoft account signed in");
            return;
        }
        acquireToken(accounts.get(0), new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                callback.onSuccess(authenticationResult.getAccessToken());
            }

            @Override
            public void onError(MsalException exception) {
                callback.onFailure(exception.getMessage());
            }

            @Override
            public void onCancel() {
                callback.onFailure("Cancelled");
            }
        });
    }

    /**
     * Asks the user to sign in. One sign-in at a time: it stays in progress until finishSignIn,
     * or until it fails or is cancelled.
     */
    public void signIn(Activity activity, AuthenticationCallback callback) {
        if (signingIn) {
            return;
        }
        signingIn = true;
        if (multipleAccountApp == null) {
            multipleAccountApp = new MultipleAccountPublicClientApplication(activity.getApplicationContext());
        }
        multipleAccountApp.acquireToken(activity, new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                callback.onSuccess(authenticationResult);
            }

            @Override
            public void onError(MsalException exception) {
                signingIn = false;
                callback.onError(exception);
            }

            @Override
            public void onCancel() {
                signingIn = false;
                callback.onCancel();
            }
        });
    }

    public void finishSignIn() {
        signingIn = false;
    }

    /** A token for an account signed in before, without asking the user. */
    public void acquireToken(IAccount account, AuthenticationCallback callback) {
        multipleAccountApp.acquireTokenSilentAsync(account, callback);
    }

    /** The MSAL account of the app's account, or null when it is not signed in with MSAL. */
    public IAccount findAccount(Account account) {
        if (multipleAccountApp == null || account == null) {
            return null;
        }
        for (IAccount msAccount : multipleAccountApp.getAccounts()) {
            if (msAccount.getUsername().equalsIgnoreCase(account.getAccountEmail())) {
                return msAccount;
            }
        }
        return null;
    }

    public void signOut(IAccount account) {
        if (multipleAccountApp != null && account != null) {
            multipleAccountApp.removeAccount(account);
        }
    }
}
