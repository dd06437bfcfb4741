/*
 * Keeps the signed-in account, its email and the signatures in the Paper key-value store, copies
 * accounts and signatures into the Room database on background threads, and sends each sign-in
 * down a token, MSAL, stored server config or password path chosen by account type. The current
 * account lives under two keys that setCurrentAccount writes together and signOut deletes
 * together, and getCurrentAccount, getFolderTypeId and getCurrentSignature all start from that
 * stored account. When the stored account cannot be read, the Room tables are wiped and the email
 * key is reset, so callers then get an account with an empty email. A static timestamp set by type
 * 1 sign-ins lets signOutIfExpired start a fresh sign-in.
 */
package app.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.MailUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.mail.hotmail.outlook.email.R;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.SignInConfigs;
import com.obralix.email2018.data.entity.Signature;
import com.obralix.email2018.ui.signin.SignInFragment;

import app.util.AppLog;

import callback.ApiCallback;
import app.auth.MicrosoftAuthHelper;
import app.token.TokenManager;
import app.mail.MainViewModel;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.schedulers.Schedulers;
import app.util.DebugLog;
import app.util.StringUtils;

import io.paperdb.Paper;

/**
 * Xử lý kiểm tra tài khoản đăng nhập hoặc đăng xuất, thiết lập chữ ký.
 * Dữ liệu được lưu bằng Paper
 */
public class AccountManager {
    /**
     * Paper key that holds the serialized Account; it is written and deleted together with
     * CURRENT_ACCOUNT_EMAIL.
     */
    public static final String CURRENT_ACCOUNT       = "CURRENT_ACCOUNT";
    public static final String CURRENT_ACCOUNT_EMAIL = "CURRENT_ACCOUNT_EMAIL";
    /**
     * Paper key for the signature used when no account email is set; with an account, the
     * signature is stored under the account email string itself as the key.
     */
    public static final String CURRENT_SIGNATURE     = "CURRENT_SIGNATURE";

    /**
     * Time in milliseconds of the last type 1 sign-in in this process. 0 means there has been
     * none, and signOutIfExpired then does nothing; the value is not persisted, so it is back at 0
     * whenever the process restarts.
     */
    private static long lastSignInTime = 0;

    /**
     * Only checks that the stored account can still be deserialized; the value read is discarded.
     * On failure, if an email was recorded, the Room tables are cleared in the background and the
     * user is told to sign in again; in every failure case the email key is reset to an empty
     * string.
     */
    public static void checkCurrentAccount(Context context) {
        try {
            Paper.book().read(CURRENT_ACCOUNT, new Account());
        } catch (Exception e) {
            AppLog.error(e);
            if (!TextUtils.isEmpty(getCurrentAccountEmail())) {
                AppLog.info("\ngetCurrentAccount Error: " + getCurrentAccountEmail());
                clearDatabaseInBackground();
                ToastUtils.showLong(context.getString(R.string.msg_has_error_please_login_again));
            }
            Paper.book().write(CURRENT_ACCOUNT_EMAIL, "");
        }
    }

    /**
     * Room's clearAllTables must not run on the main thread, so the work is subscribed on the io
     * scheduler and the call returns at once.
     */
    private static void clearDatabaseInBackground() {
        Completable
            .create(AccountManager::clearAllTables)
            .subscribeOn(Schedulers.io())
            .subscribe();
    }

    /**
     * Maps folder type ids 1 to 5 to the given account's matching folder name and returns
     * folderName unchanged for any other id. For example, id 3 returns getFolderNameSpam(), while
     * id 9 with "Archive" returns "Archive".
     */
    public static String getFolderName(Account myAccount, int folderTypeId, String folderName) {
        switch (folderTypeId) {
            case 1:
                return myAccount.getFolderNameInbox();
            case 2:
                return myAccount.getFolderNameSent();
            case 3:
                return myAccount.getFolderNameSpam();
            case 4:
                return myAccount.getFolderNameDraft();
            case 5:
                return myAccount.getFolderNameTrash();
            default:
                return folderName;
        }
    }

    /**
     * Returns the stored account, or a new Account with an empty email when nothing is stored, the
     * stored email is empty or the read fails, so callers test getAccountEmail() and not null. A
     * failed read triggers the same cleanup as checkCurrentAccount.
     */
    public static Account getCurrentAccount() {
        try {
            Account account = Paper.book().read(CURRENT_ACCOUNT, new Account());
            if (TextUtils.isEmpty(account.getAccountEmail()))
                return new Account("");
            return account;
        } catch (Exception e) {
            AppLog.error(e);
            if (!TextUtils.isEmpty(getCurrentAccountEmail())) {
                AppLog.info("\ngetCurrentAccount Error: " + getCurrentAccountEmail());
                clearDatabaseInBackground();
                ToastUtils.showLong(R.string.msg_has_error_please_login_again);
            }
            Paper.book().write(CURRENT_ACCOUNT_EMAIL, "");
            return new Account("");
        }
    }

    /**
     * Any read error is printed and reported as an empty string, the same value that means no
     * account.
     */
    public static String getCurrentAccountEmail() {
        try {
            return Paper.book().read(CURRENT_ACCOUNT_EMAIL, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Compares folderName with the current account's folder names in a fixed order, and the first
     * match wins, so if two folder names are equal the lower id is returned. "snoozed" gives 7
     * only when no account folder has that name; anything else, including an empty name, gives 8.
     * folderName must not be null, because equals is called on it.
     */
    public static int getFolderTypeId(String folderName) {
        Account myAccount = AccountManager.getCurrentAccount();
        if (folderName.equals(myAccount.getFolderNameInbox()))
            return 1;
        else if (folderName.equals(myAccount.getFolderNameSent()))
            return 2;
        else if (folderName.equals(myAccount.getFolderNameSpam()))
            return 3;
        else if (folderName.equals(myAccount.getFolderNameDraft()))
            return 4;
        else if (folderName.equals(myAccount.getFolderNameTrash()))
            return 5;
        else if (folderName.equals(myAccount.getFolderNameOutbox()))
            return 6;
        else if (folderName.equals("snoozed"))
            return 7;
        else
            return 8;
    }

    /**
     * Looks the signature up under the account email, or under CURRENT_SIGNATURE when there is no
     * account, and falls back to the default text only when nothing is stored; a stored empty
     * string is returned as is.
     */
    public static String getCurrentSignature() {
        Account myAccount = getCurrentAccount();
        String signature;
        if (TextUtils.isEmpty(myAccount.getAccountEmail()))
            signature = Paper.book().read(CURRENT_SIGNATURE, null);
        else
            signature = Paper.book().read(myAccount.getAccountEmail(), null);
        return signature == null ? getDefaultSignature() : signature;
    }

    /**
     * Formats the first resource string with the fixed app label and the second resource string as
     * its arguments.
     */
    public static final String getDefaultSignature() {
        return StringUtils.format(
            BaseApplication.getInstance().getString(R.string.msg_sent_from_email_client_app_0),
            "Example.Inbox",
            BaseApplication.getInstance().getString(R.string.msg_sent_from_email_client_app_2));
    }

    /**
     * Any exception thrown while clearing is printed and swallowed.
     */
    private static void clearAllTables(CompletableEmitter emitter) {
        try {
            AppLog.info("\n===============\nclearAllTables\n===============");
            EmailRepository.getInstance().database.clearAllTables();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the Room insert synchronously, so callers invoke it from a background thread, as
     * setCurrentAccount does with AsyncTask.
     */
    private static void saveAccount(Account account) {
        DebugLog.log("AccountManager setCurrentAccount",
            EmailRepository.getInstance().database.accountDao().insertAccount(account));
    }

    private static void saveSignature(Signature email) {
        DebugLog.log("AccountManager change signature",
            EmailRepository.getInstance().database.signatureDao().insertSignature(email));
    }

    /**
     * Hands the token, together with the account's email, type and the Account object itself, to
     * the presenter-level manager.
     */
    private static void signInWithToken(Account account, ApiCallback<Account> callback, String token) {
        app.email.presenter.AccountManager.getInstance().signInWithToken(
            account.getAccountEmail(), token, account.getAccountType(), account, callback);
    }

    /**
     * A null account is ignored. For type 2 the MSAL session is signed out first; then the
     * account's emails are deleted, the account is saved through the repository and both Paper
     * keys are removed, after which getCurrentAccount returns an empty-email account. Signatures
     * stored under the email key stay in place.
     */
    public static void signOut(Account account) {
        if (account == null) return;

        if (account.getAccountType() == 2) {
            MicrosoftAuthHelper helper = MicrosoftAuthHelper.getInstance();
            helper.signOut(MicrosoftAuthHelper.getInstance().findAccount(account));
        }

        MainViewModel.deleteAccountEmails(account);

        EmailRepository.getInstance().saveAccountAsync(account);

        Paper.book().delete(CURRENT_ACCOUNT_EMAIL);
        Paper.book().delete(CURRENT_ACCOUNT);
    }

    // Signs in again when the last sign-in of a type 1 account is older than 50 minutes
    public static void signOutIfExpired() {
        Account account = getCurrentAccount();
        if (account.getAccountType() != 1)
            return;

        if (lastSignInTime == 0)
            return;

        // 50 * 60 * 1000 = 3,000,000 ms; after a sign-in at time t, a check at t + 3,000,001 ms
        // starts a new sign-in with no callback.
        if (System.currentTimeMillis() - lastSignInTime > 50 * 60 * 1000) {
            signInWithCurrentAccount(null);
        }
    }

    /**
     * The email key is written before the account. The Room copy is saved later on an AsyncTask
     * thread, so the database can briefly lag behind Paper.
     */
    public static void setCurrentAccount(Account account) {
        setCurrentAccountEmail(account.getAccountEmail());
        Paper.book().write(CURRENT_ACCOUNT, account);
        AsyncTask.execute(() -> saveAccount(account));
    }

    public static void setSignature(String signature) {
        Account myAccount = getCurrentAccount();
        myAccount.setSignature(signature);

        // The Signature row is keyed by the account email, or by the CURRENT_SIGNATURE constant
        // when no account is set, which matches the Paper key that getCurrentSignature reads; the
        // Room insert runs on an AsyncTask thread.
        Signature email = new Signature();
        if (TextUtils.isEmpty(myAccount.getAccountEmail())) {
            email.accountEmail = CURRENT_SIGNATURE;
            Paper.book().write(CURRENT_SIGNATURE, signature);
        } else {
            email.accountEmail = myAccount.getAccountEmail();
            Paper.book().write(myAccount.getAccountEmail(), signature);
        }
        email.signature = signature;
        AsyncTask.execute(() -> saveSignature(email));
    }

    /**
     * Rejects a null or empty-email account with "InValidAccount". Type 1 asks TokenManager for a
     * token; type 2 acquires an MSAL token when a cached MSAL account exists and otherwise uses
     * the password; type 4 with a domain that SignInFragment does not know uses stored server
     * configs when they exist. Every other case uses password sign-in.
     */
    public static void signIn(Account account, ApiCallback<Account> callback) {
        if (isInvalidAccount(account)) {
            if (callback != null)
                callback.onFailure("InValidAccount");
            return;
        }

        DebugLog.log("AccountManager signIn");
        if (account.getAccountType() == 1) {
            // Set when the token request starts, not when it succeeds, so the 50-minute window in
            // signOutIfExpired counts from the attempt.
            lastSignInTime = System.currentTimeMillis();
            TokenManager.getInstance().getToken(account.getAccountEmail(),
                token -> signInWithToken(account, callback, token));
        } else if (account.getAccountType() == 2) {
            IAccount msAccount = MicrosoftAuthHelper
                .getInstance()
                .findAccount(account);

            if (msAccount == null) {
                app.email.presenter.AccountManager.getInstance()
                    .signIn(
                        account.getAccountEmail(),
                        account.getPassword(),
                        account.getAccountType(),
                        callback);
            } else {
                MicrosoftAuthHelper.getInstance().acquireToken(msAccount, new AuthenticationCallback() {
                    @Override
                    public void onSuccess(IAuthenticationResult authenticationResult) {
                        String token = authenticationResult.getAccessToken();
                        app.email.presenter.AccountManager.getInstance().signInWithToken(
                            account.getAccountEmail(), token, account.getAccountType(), account, callback);
                    }

                    @Override
                    public void onError(MsalException e) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        } else if (account.getAccountType() == 4 && !SignInFragment.isKnownDomain(account.getAccountEmail())) {
            SignInConfigs configs = MailUtils.loadSignInConfigs(account.getAccountEmail());
            if (configs == null) { // Unknown Email Provider
                app.email.presenter.AccountManager.getInstance().signIn(
                    account.getAccountEmail(),
                    account.getPassword(),
                    account.getAccountType(),
                    callback);
            } else {
                // Only the exact string "1" in smtp_start_tls turns the flag on; "0", null or
                // "true" leave it off.
                signInWithServerConfig(account,
                    configs.imap_host, configs.imap_port,
                    configs.smtp_host, configs.smtp_port, "1".equals(configs.smtp_start_tls),
                    callback);
            }
        } else {
            app.email.presenter.AccountManager.getInstance().signIn(
                account.getAccountEmail(),
                account.getPassword(),
                account.getAccountType(),
                callback);
        }
    }

    /**
     * Adds the account's email, password and type to the explicit server settings and passes them
     * on; the ports stay strings.
     */
    public static void signInWithServerConfig(Account account,
                                              String imapHost, String imapPort,
                                              String smtpHost, String smtpPort, boolean tlsOption,
                                              ApiCallback<Account> callback) {
        app.email.presenter.AccountManager.getInstance().signInWithServerConfig(
            account.getAccountEmail(),
            account.getPassword(),
            account.getAccountType(),
            imapHost, imapPort,
            smtpHost, smtpPort,
            tlsOption,
            callback);
    }

    /**
     * Signs in with the stored account. The result is adopted only when the stored email is empty
     * or equals the returned account's email; if another account has become current in the
     * meantime, the result is dropped and the caller's callback is not called. Errors are passed
     * on through onFailure.
     */
    public static void signInWithCurrentAccount(ApiCallback<Account> callback) {
        DebugLog.log("AccountManager signInWithCurrentAccount");
        if (isInvalidAccount(getCurrentAccount())) {
            if (callback != null)
                callback.onFailure("Account error");
            return;
        }

        signIn(getCurrentAccount(), new ApiCallback<Account>() {
            @Override
            public void onError(String error) {
                super.onError(error);
                if (callback != null)
                    callback.onFailure(error);
            }

            @Override
            public void onSuccess(Account account) {
                if (getCurrentAccount() == null) {
                    setCurrentAccount(account);
                    if (callback != null)
                        callback.onSuccess(account);
                } else if (TextUtils.isEmpty(getCurrentAccount().getAccountEmail())) {
                    setCurrentAccount(account);
                    if (callback != null)
                        callback.onSuccess(account);
                } else if (getCurrentAccount().getAccountEmail().equals(account.getAccountEmail())) {
                    setCurrentAccount(account);
                    if (callback != null)
                        callback.onSuccess(account);
                }
            }
        });
    }

    /**
     * True for a null account or an empty email, which is also what getCurrentAccount returns when
     * nothing is stored.
     */
    public static boolean isInvalidAccount(Account account) {
        return account == null || TextUtils.isEmpty(account.getAccountEmail());
    }

    /**
     * Writes only the email key and leaves CURRENT_ACCOUNT unchanged.
     */
    public static void setCurrentAccountEmail(String newAccountEmail) {
        Paper.book().write(CURRENT_ACCOUNT_EMAIL, newAccountEmail);
    }
}
