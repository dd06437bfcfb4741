/*
 * Collects an email and password for one provider type and signs in through AccountManager,
 * showing a loading overlay meanwhile. onCreate reads mailType and outlookType from the arguments;
 * onCreateView binds views, picks the logo and resets loading. The sign-in button runs
 * attemptSignIn, which completes a bare user name, validates it, then calls setLoading(true) to
 * stamp a new sessionToken and arm a timeout. Sign-in callbacks act only if their captured token
 * still matches, so a timed-out or superseded attempt is ignored. Server settings saved in the
 * manual config dialog are passed to the host through OnSignInConfigsListener.
 */
package com.obralix.email2018.ui.signin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.AppLog;
import app.util.DomainUtils;
import app.util.EmailValidator;
import app.util.StringUtils;
import app.util.ViewUtils;

import com.blankj.utilcode.util.LogUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.SignInConfigs;
import com.obralix.email2018.ui.main.customview.ConfigServerLoginDialog;
import com.obralix.email2018.ui.signin.customview.SplashScreenView;

import config.AppConfig;

import callback.ApiCallback;

import app.email.presenter.AccountManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * SignInFragment is an Fragment responsible for showing sign in with username & password
 */
public class SignInFragment extends Fragment implements ConfigServerLoginDialog.ConfigServerLoginListener {

	private final static String ARG_TYPE_MAIL = "ARG_TYPE_MAIL";
	private final static String ARG_OUT_LOOK_TYPE = "OUT_LOOK_TYPE";
	@BindView(R.id.edt_email)
	EditText edtEmail;
	@BindView(R.id.img_logo)
	ImageView imgLogo;
	@BindView(R.id.div_email)
	View divEmail;
	@BindView(R.id.edt_password)
	EditText edtPassword;
	@BindView(R.id.div_password)
	View divPassword;
	@BindView(R.id.tv_login_failed)
	TextView tvLoginFailed;
	@BindView(R.id.tv_other_mail)
	TextView btnOtherMail;
	@BindView(R.id.btn_manual_config)
	TextView tvManualConfig;
	@BindView(R.id.splash_screen_view)
	SplashScreenView splashScreenView;
	Unbinder unbinder;
	/**
	 * Provider type as mapped in getLoginTypeName: 1 Google, 2 Outlook family, 3 Yandex, anything
	 * else "OTHER"; 4 also enables manual server configuration.
	 */
	private int mailType;
	private String password;
	private String email;
	/**
	 * Identifies the attempt in flight; set to "" whenever loading stops, so no callback can match
	 * while idle.
	 */
	private String sessionToken;

	private ConfigServerLoginDialog configDialog;
	private final Handler handler = new Handler();

	/**
	 * Fires when the session timeout elapses: shows the common error and clears loading, which
	 * also empties sessionToken so the late sign-in result is discarded.
	 */
	private final Runnable timeoutRunnable = () -> {
		if (tvLoginFailed != null && getActivity() != null && isAdded()) {
			tvLoginFailed.setText(getActivity().getString(R.string.msg_error_common));
		}
		setLoading(false);
	};

	private FirebaseAnalytics analytics;

	private OnSignInConfigsListener configsListener;
	/**
	 * Outlook variant: 1 is Hotmail, 2 maps to the Exchange/Office 365 name and logo, 0 or
	 * anything else to Outlook.
	 */
	private int outlookType = 0;

	public SignInFragment() {
		// Required empty public constructor
	}

	/**
	 * Exact, case-sensitive match of the extracted domain against five fixed domains.
	 */
	public static boolean isKnownDomain(String email) {
		String domain = DomainUtils.getDomain(email);
		ArrayList<String> domains = new ArrayList<>(Arrays.asList(
				"gmail.com",
				"outlook.com",
				"yandex.com",
				"hotmail.com",
				"yahoo.com"
		));

		return domains.contains(domain);
	}

	public static SignInFragment newInstance(int type, int outlookMailType) {
		SignInFragment fragment = new SignInFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE_MAIL, type);
		args.putInt(ARG_OUT_LOOK_TYPE, outlookMailType);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Prefills the dialog with whatever the fields hold; any exception from creating or showing it
	 * is only logged, so the user simply sees no dialog.
	 */
	private void showConfigDialog() {
		try {
			configDialog = ConfigServerLoginDialog.newInstance(String.valueOf(edtEmail.getText()), String.valueOf(edtPassword.getText()));
			configDialog.show(getFragmentManager(), "");
			configDialog.setConfigListener(this);
		} catch (Exception e) {
			AppLog.d("showConfigDialog", e.getMessage());
		}
	}

	private void scheduleTimeout() {
		// Removing first keeps at most one timeout pending, so repeated attempts restart the
		// countdown rather than stacking.
		handler.removeCallbacks(timeoutRunnable);
		handler.postDelayed(timeoutRunnable, AppConfig.getInstance().getSessionTimeout());
	}

	private void attemptSignIn() {
		email = edtEmail.getText().toString().trim();
		password = edtPassword.getText().toString().trim();

		// Append extension for Hotmail
		if (outlookType == 1 && !TextUtils.isEmpty(email) && !email.contains("@")) {
			email = email + "@hotmail.com";
			LogUtils.d("Append @hotmail.com", "mEmailSignIn: " + email);
		}
		// Append extension for Outlook
		else if (mailType == 2 && !TextUtils.isEmpty(email) && !email.contains("@")) {
			email = email + "@outlook.com";
			LogUtils.d("Append @outlook.com", "mEmailSignIn: " + email);
		}

		String errorMsg = validateInput(email, password);
		// An empty message means every check passed; validateInput also returns "" when the
		// fragment is detached, so the request still goes out then.
		if (TextUtils.isEmpty(errorMsg)) {
			tvLoginFailed.setText("");
			edtEmail.clearFocus();
			edtPassword.clearFocus();
			setLoading(true);
			// Captured after setLoading(true), so it equals the token for this attempt and the
			// callbacks can tell whether they are still current.
			String token = sessionToken;

			if (analytics != null) {
				Bundle bundle = new Bundle();
				bundle.putString("login_type", getLoginTypeName(mailType));
				analytics.logEvent("event_login", bundle);
			}

			AccountManager.getInstance().signIn(email, password, mailType, new ApiCallback<Account>() {
				@Override
				public void onError(String msg) {
					if (!TextUtils.equals(token, sessionToken)) {
						return;
					}
					if (getActivity() != null && isAdded()) {
						tvLoginFailed.setText(getActivity().getString(R.string.msg_error_common));
						setLoading(false);

						// For the other-mail type a failure reveals the manual config button and
						// opens the dialog straight away.
						if (mailType == 4) {
							tvManualConfig.setVisibility(View.VISIBLE);
							showConfigDialog();
						}
					}
				}

				@Override
				public void onSuccess(Account account) {
					if (!TextUtils.equals(token, sessionToken)) {
						return;
					}
					if (getActivity() != null && isAdded()) {
						// Assumes the host activity is a SignInHomeActivity; any other host throws
						// ClassCastException here.
						SignInHomeActivity activity = (SignInHomeActivity) getActivity();
						activity.finishWithAccount(account);
						setLoading(false);
					}

				}
			});

		}
		else {
			tvLoginFailed.setText(errorMsg);
		}
	}

	/**
	 * Label sent with the login analytics event, e.g. mailType 2 with outlookType 2 gives
	 * "EXCHANGE OFFICE 365".
	 */
	public String getLoginTypeName(int mailType) {
		switch (mailType) {
			case 1:
				return "GOOGLE";
			case 3:
				return "YANDEX";
			case 2:
				return outlookType == 1
						? "HOTMAIL"
						: outlookType == 2
						? "EXCHANGE OFFICE 365"
						: "OUTLOOK";
			default:
				return "OTHER";
		}
	}

	/**
	 * A negative value means no logo: the other-mail text shows and the logo goes INVISIBLE,
	 * keeping its space. Zero leaves the logo visible with its current image.
	 */
	public void setLogo(int logo) {
		btnOtherMail.setVisibility(logo < 0 ? View.VISIBLE : View.GONE);

		imgLogo.setVisibility(logo < 0 ? View.INVISIBLE : View.VISIBLE);
		if (logo > 0) {
			imgLogo.setImageResource(logo);
		}
	}

	public void updateLogoForType(int mailType) {
		switch (mailType) {
			case 1:
				setLogo(R.drawable.ic_google);
				break;
			case 2:

				// Any outlookType other than 0 or 1 falls through to the Exchange logo.
				if (outlookType == 0) {
					setLogo(R.drawable.ic_outlook);
				}
				else if (outlookType == 1) {
					setLogo(R.drawable.ic_hotmail);
				}
				else {
					setLogo(R.drawable.logo_exchange);
				}
				break;
			case 3:
				setLogo(R.drawable.ic_yandex);
				break;
			case 4:
				setLogo(-1);
				tvManualConfig.setVisibility(View.VISIBLE);
				break;
			// Unknown types fall back to the Google logo.
			default:
				setLogo(R.drawable.ic_google);
				break;
		}
	}

	public void setLoading(boolean enable) {
		if (enable) {
			sessionToken = email + "_" + System.currentTimeMillis();
			scheduleTimeout();
		}
		else {
			sessionToken = "";
			handler.removeCallbacks(timeoutRunnable);
		}
		splashScreenView.setVisibility(enable ? View.VISIBLE : View.GONE);
		splashScreenView.startProgress(enable);
	}

	/**
	 * Checks run in order and the first failure's message is returned: empty email, bad format,
	 * empty password, password shorter than 4, then the mailType 2 domain rule.
	 */
	public String validateInput(String email, String password) {
		if (getActivity() != null && isAdded()) {
			if (StringUtils.isEmpty(email)) {
				return getActivity().getString(R.string.msg_email_signin_empty);
			}
			if (!EmailValidator.isValidEmail(email)) {
				return getActivity().getString(R.string.msg_email_incorrect_format);
			}
			if (StringUtils.isEmpty(password)) {
				return getActivity().getString(R.string.msg_password_signin_empty);
			}
			if (password.length() < 4) {
				return StringUtils.formatWithLimit(getActivity().getString(R.string.msg_password_signin_short_1), 4, getActivity().getString(R.string.msg_password_signin_short_2));
			}
			// With mailType 2, a domain that EmailValidator reports as supported is rejected with
			// the format message.
			if (mailType == 2 && EmailValidator.isSupportedDomain(DomainUtils.getDomain(email))) {
				return getActivity().getString(R.string.msg_email_incorrect_format);
			}
		}

		return "";
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		analytics = FirebaseAnalytics.getInstance(context);
		// The host is optional; without it saved server configs are dropped in
		// onServerConfigsSaved.
		if (context instanceof OnSignInConfigsListener) {
			configsListener = (OnSignInConfigsListener) context;
		}
	}

	@OnClick({R.id.btn_sign_in, R.id.btn_show_password, R.id.btn_manual_config})
	void onClick(View v) {
		// Taps that ViewUtils counts as a double click are ignored before any action runs.
		if (ViewUtils.isDoubleClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.btn_sign_in:
				attemptSignIn();
				break;
			case R.id.btn_manual_config:
				showConfigDialog();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mailType = getArguments().getInt(ARG_TYPE_MAIL);
			outlookType = getArguments().getInt(ARG_OUT_LOOK_TYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sign_in, container, false);
		unbinder = ButterKnife.bind(this, rootView);
		updateLogoForType(mailType);
		// Starts each new view with the overlay hidden, an empty token and no pending timeout.
		setLoading(false);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
		// Cancels a pending timeout so it cannot run against this view after its fields were
		// cleared by unbind.
		handler.removeCallbacks(timeoutRunnable);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		configsListener = null;
	}

	@Override
	public void onServerConfigsSaved(SignInConfigs configs) {
		if (configsListener != null) {
			configsListener.onConfigsReceived(configs);
		}
	}

	public interface OnSignInConfigsListener {
		void onConfigsReceived(SignInConfigs configs);
	}
}
