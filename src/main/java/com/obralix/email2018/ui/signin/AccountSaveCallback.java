/*
 * Receives the result of storing a Microsoft account at the end of the sign-in chain. On success
 * it hides the splash and hands the account to SignInHomeActivity to finish. On error it hides the
 * splash and shows a generic toast. Both paths act only while the fragment is still attached.
 */
package com.obralix.email2018.ui.signin;

import app.util.ToastUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;

import callback.ApiCallback;

class AccountSaveCallback extends ApiCallback<Account> {
	final SignInAuthCallback signInAuthCallback;

	@Override
	public void onSuccess(Account account) {
		// A detached fragment has no activity, so in that case the result is dropped; the cast
		// requires the host to be SignInHomeActivity.
		if (signInAuthCallback.fragment.getActivity() != null) {
			signInAuthCallback.fragment.setSplashVisible(false);
			((SignInHomeActivity) signInAuthCallback.fragment.getActivity()).finishWithAccount(account);
		}
	}


	@Override
	public void onError(String s) {
		if (signInAuthCallback.fragment.getActivity() != null) {
			signInAuthCallback.fragment.setSplashVisible(false);
			ToastUtils.showToast(R.string.msg_error_common);
		}
	}


	AccountSaveCallback(SignInAuthCallback callback) {
		super();
		signInAuthCallback = callback;
	}
}
