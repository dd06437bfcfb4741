/*
 * MSAL callback for the token request that follows the Graph profile fetch. It carries the
 * fragment and the Account built from the profile. On success the new access token and the account
 * go to AccountManager.signInWithToken, with an AccountSaveCallback wrapping this callback to
 * finish the flow. An error hides the splash and shows a toast while the fragment is attached; a
 * cancel only hides the splash.
 */
package com.obralix.email2018.ui.signin;

import app.util.ToastUtils;

import com.mail.hotmail.outlook.email.R;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;
import com.obralix.email2018.data.entity.Account;

import app.email.presenter.AccountManager;

class SignInAuthCallback implements AuthenticationCallback {
	final SelectAccountToSignInFragment fragment;
	final Account account;

	@Override
	public void onSuccess(IAuthenticationResult authenticationResult) {
		// Uses the access token from this result rather than the one used for the Graph request,
		// together with the email and type already set on the account.
		AccountManager.getInstance()
					  .signInWithToken(account.getAccountEmail(), authenticationResult.getAccessToken(), account.getAccountType(), account, new AccountSaveCallback(this));
	}

	@Override
	public void onError(MsalException e) {
		if (fragment.getActivity() != null) {
			fragment.setSplashVisible(false);
			ToastUtils.showToast(R.string.msg_error_common);
		}
	}

	@Override
	public void onCancel() {
		// Unlike onError, this has no activity check, because setSplashVisible returns early when
		// its view is already unbound.
		fragment.setSplashVisible(false);
	}

	SignInAuthCallback(SelectAccountToSignInFragment fragment, Account account) {
		this.fragment = fragment;
		this.account = account;
	}
}
