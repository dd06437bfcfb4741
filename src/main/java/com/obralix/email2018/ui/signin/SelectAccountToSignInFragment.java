/*
 * The sign-in chooser screen. Each provider button either opens another sign-in fragment through
 * SignInHomeActivity, starts SignInGoogleActivity, or runs the Microsoft flow here. That flow runs
 * an interactive sign-in, requests the Graph profile with the resulting token, builds an Account
 * from the profile, and then requests a token again through SignInAuthCallback and
 * AccountSaveCallback. The splash is shown during the flow and hidden on error or cancel.
 * mainHandler holds the delayed error display and is cleared in onDestroy; views are bound in
 * onCreateView and unbound in onDestroyView.
 */
package com.obralix.email2018.ui.signin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.AppLog;
import app.util.ToastUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mail.hotmail.outlook.email.R;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;
import com.obralix.email2018.data.api.response.GraphUserResponse;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.ui.signin.customview.SplashScreenView;
import com.utility.SharedPreference;

import microsoft.GraphApiHelper;
import app.auth.MicrosoftAuthHelper;

import org.json.JSONObject;

public class SelectAccountToSignInFragment extends Fragment {

	@BindView(R.id.btn_google)
	ImageButton btnGoogle;
	@BindView(R.id.btn_office365)
	ImageButton btnOffice365;
	@BindView(R.id.btn_yandex)
	ImageButton btnYandex;
	@BindView(R.id.tv_error)
	TextView tvError;

	@BindView(R.id.div_1)
	View div1;
	@BindView(R.id.div_2_2)
	View div22;
	@BindView(R.id.div_2_3)
	View div23;

	@BindView(R.id.splash_screen_view)
	SplashScreenView splashScreenView;

	/**
	 * Runs the delayed error display on the main thread; onDestroy removes anything still pending.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The launcher is registered in a field initializer because the activity result API requires
	 * registration before the fragment is created; a denial has no effect here.
	 */
	private ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
		if (!result) {
			// No notification permission granted
		}
	});

	/**
	 * Kept from onCreateView so that onDestroyView can release the bindings.
	 */
	Unbinder unbinder;

	@OnClick({ R.id.btn_office365, R.id.btn_outlook, R.id.btn_hotmail, R.id.btn_yandex, R.id.btn_google, R.id.btn_other_mail, R.id.btn_back,
			   R.id.btn_privacy, R.id.btn_legal })
	void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_office365:
				// Passes 2 as both the account type and the sub-type; the other sign-in pages pass
				// sub-type 0 through openSignInPage.
				openSignInPageWithSub(2, 2);
				break;
			case R.id.btn_hotmail:
			case R.id.btn_outlook:
				if (getActivity() != null) {
					// The splash is shown before the sign-in starts; the cancel path and the error
					// paths of the callbacks hide it again.
					setSplashVisible(true);
					MicrosoftAuthHelper.getInstance().signIn(getActivity(), createAuthCallback());
				}
				break;
			case R.id.btn_yandex:
				openSignInPage(3);
				break;
			case R.id.btn_google:
				// This preference flag is set before leaving this screen, both here and on back.
				SharedPreference.setBoolean(getActivity(), "KEY_APP_IS_UNLOCKED", Boolean.TRUE);
				Intent signInIntent = new Intent(getActivity(), SignInGoogleActivity.class);
				// The activity is started through the host activity, so result code 4426 comes
				// back to the host's onActivityResult rather than to this fragment.
				getActivity().startActivityForResult(signInIntent, 4426);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btn_other_mail:
				openSignInPage(4);
				break;
			case R.id.btn_back:
				SharedPreference.setBoolean(getActivity(), "KEY_APP_IS_UNLOCKED", Boolean.TRUE);
				getActivity().onBackPressed();
				break;
			case R.id.btn_privacy:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/policy/privacy.html")));
				break;
			case R.id.btn_legal:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/policy/tos.html")));
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_account_to_sign_in, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroy() {
		mainHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 33 is the API level at which POST_NOTIFICATIONS became a runtime permission, so older
		// devices skip the request.
		if (Build.VERSION.SDK_INT >= 33) {
			if (!(ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS)
					== PackageManager.PERMISSION_GRANTED)) {
				permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
			}
		}
		// Each new view starts with the splash hidden and the three provider buttons gone.
		setSplashVisible(false);
		hideProviderButtons();
	}

	private void fetchGraphProfile(IAuthenticationResult authResult, IAccount account) {
		// When the fragment is detached, no request is made.
		if (getContext() != null) {
			GraphApiHelper.callGraphApi(getContext(),
					"https://graph.microsoft.com/v1.0/me",
					authResult.getAccessToken(),
					response -> {
						saveMicrosoftAccount(account, response);
					},
					this::onGraphError);
		}
	}

	private void onGraphError(VolleyError error) {
		setSplashVisible(false);
		ToastUtils.showToast(R.string.msg_error_common);
		AppLog.log("MicrosoftMailHelper callGraphAPI error :" + error.toString());
	}

	private void saveMicrosoftAccount(IAccount account, JSONObject profile) {

		// Gson maps the profile JSON onto GraphUserResponse so that its email and name fields can
		// be read.
		GraphUserResponse userInfo = new Gson().fromJson(
				profile.toString(),
				GraphUserResponse.class);
		Account savedAccount = new Account();
		savedAccount.setAccountType(2);
		savedAccount.setAccountEmail(userInfo.getEmail());
		// The password field holds the MSAL account id.
		savedAccount.setPassword(account.getId());
		savedAccount.setThumbnailUrl("");
		savedAccount.setFirstName(userInfo.getFirstName());
		savedAccount.setFullName(userInfo.getFullName());
		savedAccount.setLastName(userInfo.getLastName());

		// A second token request for the same account; its callback carries savedAccount on to
		// signInWithToken.
		MicrosoftAuthHelper.getInstance().acquireToken(account, new SignInAuthCallback(this, savedAccount));
	}

	public void setSplashVisible(boolean visible) {
		// The view is null after unbinding, so a callback that arrives late does nothing here.
		if (splashScreenView != null) {
			splashScreenView.setVisibility(visible ? View.VISIBLE : View.GONE);
			splashScreenView.startProgress(visible);
		}
	}

	/**
	 * Casts the host to SignInHomeActivity and asks it for the sign-in page with sub-type 0.
	 */
	private void openSignInPage(int typeAccount) {
		((SignInHomeActivity) getActivity()).showSignInFragment(typeAccount, 0);
	}

	private void openSignInPageWithSub(int typeAccount, int subType) {
		((SignInHomeActivity) getActivity()).showSignInFragment(typeAccount, subType);
	}

	/**
	 * Hides the Google, Office 365 and Yandex buttons together with their dividers.
	 */
	private void hideProviderButtons() {
		btnGoogle.setVisibility(View.GONE);
		div1.setVisibility(View.GONE);
		btnOffice365.setVisibility(View.GONE);
		div23.setVisibility(View.GONE);
		btnYandex.setVisibility(View.GONE);
		div22.setVisibility(View.GONE);
	}

	private AuthenticationCallback createAuthCallback() {
		return new AuthenticationCallback() {
			@Override
			public void onSuccess(IAuthenticationResult authenticationResult) {
				// The Graph request is only queued here, and finishSignIn is called straight after
				// it has started.
				startGraphFetch(authenticationResult, authenticationResult.getAccount());
				MicrosoftAuthHelper.getInstance().finishSignIn();
			}

			@Override
			public void onError(final MsalException exception) {
				// The error is logged at once, but it is shown to the user 1.5 seconds later
				// through mainHandler.
				mainHandler.postDelayed(() -> showError(exception), 1500);
				AppLog.log("MicrosoftMailHelper AuthenticationCallback error :" + exception.toString());
			}

			@Override
			public void onCancel() {
				setSplashVisible(false);
			}

			private void showError(MsalException exception) {
				// Checked when the posted task runs, because the fragment may have detached during
				// the delay.
				if (getActivity() != null) {
					setSplashVisible(false);
					ToastUtils.showToast(R.string.msg_error_common);
				}
			}
		};
	}

	private void startGraphFetch(IAuthenticationResult authResult, IAccount account) {
		// Forwards to fetchGraphProfile.
		fetchGraphProfile(authResult, account);
	}
}
