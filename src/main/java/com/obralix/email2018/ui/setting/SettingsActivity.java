/*
 * Drives the settings screen: onCreate binds views and sets up the toolbar, initViews fills in the
 * version text and shows or hides the upgrade entry, and onResume re-syncs the state labels and
 * three switches from stored preferences each time the screen comes back. One annotated click
 * handler sends row taps to other settings screens, the store, share and email choosers, or to
 * switch toggles whose listeners save the change. The security switch starts password setup when
 * turned on and, while the password is enabled, shows a row whose dialog edits the recovery email
 * stored under EMAIL_RESTORE. Several paths that hand off to another app first write false to
 * KEY_APP_IS_UNLOCKED.
 */
package com.obralix.email2018.ui.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.AppPreferences;
import app.util.EmailValidator;
import app.util.MailUtils;
import app.util.PackageUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import api.ApiClient;
import api.AppInfo;
import api.AppInfoService;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.passcode.setup.SetupPasswordActivity;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.setting.autobcc.AutoBccActivity;
import com.obralix.email2018.ui.setting.noti.NotificationActivity;
import com.obralix.email2018.ui.setting.rule.RulesManagerActivity;
import com.obralix.email2018.ui.setting.signature.SignatureActivity;
import com.utility.SharedPreference;
import com.utility.FileUriUtils;

import config.AppConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends BaseActivity {

	@BindView(R.id.tvState_auto_bcc)
	TextView		tvState_autoBcc;
	@BindView(R.id.tvState_Notification)
	TextView		tvState_Notification;
	@BindView(R.id.view_banner_ads)
	FrameLayout		viewBannerAds;
	@BindView(R.id.promo_ads_view)
	View			promoAdsView;
	@BindView(R.id.tool_bar)
	Toolbar			mToolbar;
	@BindView(R.id.switch_enable_notify)
	SwitchCompat	switchNotifyNewMail;
	@BindView(R.id.switch_enable_resize)
	SwitchCompat	switch_enable_resize;
	@BindView(R.id.btn_enable_resize)
	View			btn_enable_resize;

	@BindView(R.id.switch_enable_avatar)
	SwitchCompat	switch_enable_avatar;
	@BindView(R.id.btn_enable_avatar)
	View			btn_enable_avatar;

	@BindView(R.id.switch_enable_sercu)
	SwitchCompat	switchSecuPassword;
	@BindView(R.id.btn_sercu_password)
	View			btn_sercu_password;

	@BindView(R.id.tv_version)
	TextView		tvCurrVersion;

	@BindView(R.id.btn_pro_app)
	Button			btnPro;
	@BindView(R.id.imgPro)
	ImageView		imgPro;
	@BindView(R.id.divider_10)
	View			dividerPro;

	@BindView(R.id.divider_1)
	View			recoverEmailDivider;

	@BindView(R.id.recover_email_layout)
	View			recoverEmailLayout;

	@BindView(R.id.email_recover)
	TextView		txtEmailRecover;

	@BindView(R.id.tv_periodic_check_new_mail)
	TextView		tvPeriodicNewMail;

	/**
	 * Built on the first showRecoverEmailDialog call and reused afterwards, so its inflated views
	 * and typed text survive between openings.
	 */
	private Dialog			recoverEmailDialog;
	/**
	 * Created on the first networked openMoreApps call and shown again on later ones; each path
	 * through openMoreApps dismisses it.
	 */
	private ProgressDialog	progressDialog;
	/**
	 * Static, so a market path loaded once is kept for the whole process and later openMoreApps
	 * calls skip the server request. The failure fallback is cached the same way.
	 */
	private static String	marketId;

	@Override
	protected ViewGroup getLoadingContainer() {
		// Hands BaseActivity the banner frame as the container it asks for.
		return viewBannerAds;
	}

	private void initViews() {
		ButterKnife.bind(SettingsActivity.this);
		loadNativeAd(promoAdsView);
		// Fills the version placeholder of the string resource with the fixed build label.
		tvCurrVersion.setText(StringUtils.format(getString(R.string.mgs_version_app), "1.25_fixcrash"));

		recoverEmailLayout.setOnClickListener(view -> showRecoverEmailDialog());

		// The upgrade button, its icon and its divider are hidden together if any one holds: a
		// purchase, the pro package being installed, or the config turning the pro app off. They
		// are shown only when none of these is true.
		if (MailUtils.isAppPurchased() || PackageUtils.isInstalled(getContext(), "com.mail.hotmail.outlook.email.pro") || !AppConfig.getInstance().isProAppEnabled()) {
			btnPro.setVisibility(View.GONE);
			imgPro.setVisibility(View.GONE);
			dividerPro.setVisibility(View.GONE);
		} else {
			btnPro.setVisibility(View.VISIBLE);
			imgPro.setVisibility(View.VISIBLE);
			dividerPro.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Static so that any Context can start it. The chooser lets the user pick a mail app, and the
	 * toast covers the case where no activity can take the intent.
	 */
	public static void sendFeedbackEmail(Context context, String addressEmail, String subject) {
		// Prefixes the caller's subject with a resource title. For example, subject "Mail" becomes
		// "<title>: Mail".
		subject = context.getResources().getString(R.string.title_fb_mail3) + ": " + subject;
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/email");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { addressEmail });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TITLE, subject);
		// Four blank lines come before the device info block, which leaves room at the top of the
		// body for the user's message.
		emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n---- Device Info ----\n" + FileUriUtils.getDeviceInfo(context));
		try {
			SharedPreference.setBoolean(context, "KEY_APP_IS_UNLOCKED", false);
			context.startActivity(Intent.createChooser(emailIntent, context.getResources().getString(R.string.rate_dislike3)));
		} catch (ActivityNotFoundException ex) {
			ToastUtils.showToast(R.string.no_email_client_toast3);
		}
	}

	/***
	 * Khai bao dialog recover email
	 */
	private void showRecoverEmailDialog() {
		// Lazy creation. requestFeature has to run before setContentView, because the window
		// rejects feature requests once content has been added.
		if (recoverEmailDialog == null) {
			recoverEmailDialog = new Dialog(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentRootView = inflater.inflate(R.layout.dialog_recover_email, null);
			recoverEmailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			recoverEmailDialog.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
			recoverEmailDialog.setContentView(contentRootView);
		}
		Button btnCancel = recoverEmailDialog.findViewById(R.id.btn_cancel_recover);
		Button btnChange = recoverEmailDialog.findViewById(R.id.btn_change_recover);
		EditText emailInput = recoverEmailDialog.findViewById(R.id.et_content);
		// Re-read on every show, so the field starts from the saved value rather than from text
		// left over from an earlier cancel.
		String currentEmail = SharedPreference.getString(this, "EMAIL_RESTORE", "");
		emailInput.setText(currentEmail);
		emailInput.setSelection(currentEmail.length());

		// Setting the listeners on each show replaces the previous ones, so they always capture
		// this call's currentEmail and emailInput.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				emailInput.setText(currentEmail);
				recoverEmailDialog.dismiss();
			}
		});

		btnChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String emailAddress = emailInput.getText().toString().trim();
				if (emailAddress.isEmpty()) {
					FileUriUtils.showMessage(SettingsActivity.this, getString(R.string.msg_enter_email));
					return;
				}
				if (!EmailValidator.isValidEmail(emailAddress)) {
					FileUriUtils.showMessage(SettingsActivity.this, getString(R.string.msg_email_incorrect_format));
					return;
				}
				// The preference and the visible row are updated together, so the row matches what
				// onResume will read back later.
				SharedPreference.setString(SettingsActivity.this, "EMAIL_RESTORE", emailAddress);
				txtEmailRecover.setText(emailAddress);
				recoverEmailDialog.dismiss();
			}
		});
		recoverEmailDialog.show();
	}

	/**
	 * Flipping the switch fires the listener set in onResume, which starts password setup or turns
	 * the password off.
	 */
	public void toggleSecuPassword() {
		if (switchSecuPassword != null) {
			boolean isOn = switchSecuPassword.isChecked();
			switchSecuPassword.setChecked(!isOn);
		}
	}

	public void openMoreApps() {
		// Without a connection only the toast is shown, and no dialog or request is started.
		if (isNetworkAvailable()) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(SettingsActivity.this, null, getString(R.string.msg_loading), false, false);
			} else {
				progressDialog.show();
			}
			// An empty cache means the server is asked for the market path, and the progress
			// dialog stays up until a callback dismisses it.
			if (TextUtils.isEmpty(marketId)) {
				ApiClient loader = ApiClient.getInstance();
				Call<AppInfo> call = loader.create(AppInfoService.class).getAppInfo("com.mail.hotmail.outlook.email");
				call.enqueue(new Callback<AppInfo>() {
					@Override
					public void onResponse(Call<AppInfo> call, Response<AppInfo> response) {
						progressDialog.dismiss();
						// A successful response with a null body dismisses the dialog but opens
						// nothing and leaves marketId empty. An unsuccessful HTTP status shows an
						// error toast.
						if (response.isSuccessful()) {
							AppInfo appInfo = response.body();
							SharedPreference.setBoolean(SettingsActivity.this, "KEY_APP_IS_UNLOCKED", false);
							if (appInfo != null) {
								marketId = appInfo.marketId;
								openStorePage(marketId);
							}
						} else {
							ToastUtils.showToast(R.string.load_moreapp_error);
						}
					}

					/***
					 * Server request failed: fall back to the developer page on the store
					 */
					@Override
					public void onFailure(Call<AppInfo> call, Throwable t) {
						progressDialog.dismiss();
						marketId = "developer?id=Example+Apps+Studio";
						openStorePage(marketId);
					}

				});
			} else {
				// Cached path: the dialog just shown is dismissed at once, and the store opens
				// with no request.
				progressDialog.dismiss();
				SharedPreference.setBoolean(SettingsActivity.this, "KEY_APP_IS_UNLOCKED", false);
				openStorePage(marketId);
			}
		} else {

			ToastUtils.showToast(R.string.check_connection_alert);
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Counts as available only if an active network exists and reports that it is connected.
		// If there is no active network, the first check short-circuits.
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
	}

	public void openStorePage(String pkgName) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + pkgName)));
		} catch (android.content.ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + pkgName)));
		}
	}

	public void openProVersion() {
		try {
			// The URL comes entirely from AppConfig.
			String url = AppConfig.getInstance().getProUrl();
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		} catch (Exception exception) {
		}
	}

	/**
	 * A new dialog is made on each call. Both actions write false to KEY_APP_IS_UNLOCKED before
	 * leaving the app.
	 */
	public void rateApp() {
		RateAppDialog dialog = new RateAppDialog();
		dialog.setListener(new RateAppDialog.Listener() {
			@Override
			public void onReview() {
				SharedPreference.setBoolean(SettingsActivity.this, "KEY_APP_IS_UNLOCKED", false);
				try {
					// The market scheme is tried first, and the web details page is used when no
					// store app handles it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mail.hotmail.outlook.email")));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.mail.hotmail.outlook.email")));
				}
			}

			@Override
			public void onFeedback() {
				SharedPreference.setBoolean(SettingsActivity.this, "KEY_APP_IS_UNLOCKED", false);
				sendFeedbackEmail(SettingsActivity.this, "support@mailapp.example", getResources().getString(R.string.app_name));
			}
		});
		dialog.show(getSupportFragmentManager(), null);
	}

	public void reportProblem() {
		// The subject carries the app name plus the fixed build label, for example "Report problem
		// for <name>_v1.25_fixcrash".
		String appName = getString(R.string.app_name) + "_v1.25_fixcrash";
		String emailTitle = "Report problem for " + appName;
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/email");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mailapp.example" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
		emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n---- Device Info ----\n" + FileUriUtils.getDeviceInfo(this));
		try {
			SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", false);
			startActivity(Intent.createChooser(emailIntent, BaseApplication.getInstance().getString(R.string.action_report)));
		} catch (android.content.ActivityNotFoundException ex) {
			ToastUtils.showToast(R.string.no_email_client_toast3);
		}
	}

	public void shareApp() {
		// Taps arriving in quick succession return early, so a double tap does not open two
		// choosers.
		if (ViewUtils.isDoubleClick())
			return;
		try {
			SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", false);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			// The message is the localized share text followed by the store details link, with
			// blank lines around both.
			String shareMessage = "\n" + getString(R.string.msg_share_app) + "\n\n";
			shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.mail.hotmail.outlook.email" + "\n\n";
			intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
			startActivity(Intent.createChooser(intent, getString(R.string.title_choose_one)));
		} catch (Exception e) {
		}
	}

	private void openRulesManager() {
		openActivityDirect(RulesManagerActivity.class);
	}

	private void openAutoBcc() {
		openActivityDirect(AutoBccActivity.class);
	}

	/**
	 * A case below runs only if its R.id value also appears in the annotation's list.
	 */
	@OnClick({ R.id.btn_create_your_signature, R.id.btn_sercu_password, R.id.btn_enable_notification, R.id.btn_report,
			R.id.btn_rate_app, R.id.btn_share_app, R.id.div_2_2, R.id.btn_more_apps, R.id.tv_periodic_check_new_mail,
			R.id.btn_pro_app, R.id.btn_enable_avatar, R.id.btn_ads, R.id.btn_enable_resize, R.id.btn_bcc, R.id.btn_add_rules,
			R.id.btn_privacy, R.id.btn_legal })
	void onClick(View view) {
		// Dispatches on the id of the view that was tapped. The switch cases toggle the control,
		// and the change listener set in onResume saves the new value.
		switch (view.getId()) {
			case R.id.btn_add_rules:
				openRulesManager();
				break;
			case R.id.btn_bcc:
				openAutoBcc();
				break;
			case R.id.btn_create_your_signature:
				openSignature();
				break;
			case R.id.btn_more_apps:
				openMoreApps();
				break;
			case R.id.btn_enable_notification:
				openNotificationSettings();
				break;
			case R.id.btn_enable_resize:
				// Null guards cover the switch being unbound. Toggling by code still triggers the
				// listener, so the preference is written.
				if (switch_enable_resize != null) {
					boolean isOn = switch_enable_resize.isChecked();
					switch_enable_resize.setChecked(!isOn);
				}
				break;
			case R.id.btn_enable_avatar:
				if (switch_enable_avatar != null) {
					boolean isOn = switch_enable_avatar.isChecked();
					switch_enable_avatar.setChecked(!isOn);
				}
				break;
			case R.id.btn_sercu_password:
				toggleSecuPassword();
				break;
			case R.id.btn_rate_app:
				rateApp();
				break;
			case R.id.btn_privacy:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://emailapi.example/policy/privacy.html")));
				break;
			case R.id.btn_share_app:
				shareApp();
				break;
			case R.id.btn_report:
				reportProblem();
				break;
			case R.id.btn_pro_app:
				openProVersion();
				break;
			case R.id.btn_legal:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://emailapi.example/policy/tos.html")));
				break;
			case R.id.btn_ads:
				showInterstitialAd();
				break;
		}
	}

	public void openSignature() {
		openActivityDirect(SignatureActivity.class);
	}

	public void openNotificationSettings() {
		openActivityDirect(NotificationActivity.class);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_settings);
		ButterKnife.bind(SettingsActivity.this);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		getSupportActionBar().setTitle(getString(R.string.title_settings));
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tvState_Notification.setText(AppPreferences.getInstance().isNotifyNewMailEnabled() ? R.string.noti_on : R.string.noti_off);
		tvState_autoBcc.setText(AppPreferences.getInstance().isAutoBccEnabled() ? R.string.noti_on : R.string.noti_off);
		final boolean enablePassword = SharedPreference.getBoolean(this, "ENABLE_PASSWORD", false);
		// The listener is removed before setChecked so that syncing from the preference does not
		// fire it. Otherwise a stored true would restart password setup on every resume.
		switchSecuPassword.setOnCheckedChangeListener(null);
		switchSecuPassword.setChecked(enablePassword);
		switchSecuPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Turning the switch on does not store ENABLE_PASSWORD here. It starts setup with
				// request code 1025, and the switch is re-synced from the preference on the next
				// onResume. Turning it off hides the recovery rows and stores false right away.
				if (isChecked) {
					SharedPreference.setBoolean(SettingsActivity.this, "KEY_APP_IS_UNLOCKED", true);
					Intent intent = new Intent(SettingsActivity.this, SetupPasswordActivity.class);
					intent.setAction("action_new_password");
					startActivityForResult(intent, 1025);
				} else {
					recoverEmailDivider.setVisibility(View.GONE);
					recoverEmailLayout.setVisibility(View.GONE);
					SharedPreference.setBoolean(getContext(), "ENABLE_PASSWORD", false);
				}
			}
		});

		final boolean enableAvartar = AppPreferences.getInstance().isAvatarEnabled();
		// Same detach, set, reattach pattern, so only taps made by the user write the avatar
		// preference.
		switch_enable_avatar.setOnCheckedChangeListener(null);
		switch_enable_avatar.setChecked(enableAvartar);
		switch_enable_avatar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				AppPreferences.getInstance().setAvatarEnabled(isChecked);
			}
		});

		boolean enableReszie = AppPreferences.getInstance().isResizeEnabled();
		// Same pattern for resizing: syncing from AppPreferences does not write the value back.
		switch_enable_resize.setOnCheckedChangeListener(null);
		switch_enable_resize.setChecked(enableReszie);
		switch_enable_resize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				AppPreferences.getInstance().setResizeEnabled(isChecked);
			}
		});
		String currentEmail = SharedPreference.getString(this, "EMAIL_RESTORE", "");
		// The recovery email row shows only while the password is enabled, and its text is
		// refreshed from EMAIL_RESTORE, which is empty when nothing has been saved.
		if (!enablePassword) {
			recoverEmailDivider.setVisibility(View.GONE);
			recoverEmailLayout.setVisibility(View.GONE);
		} else {
			recoverEmailDivider.setVisibility(View.VISIBLE);
			recoverEmailLayout.setVisibility(View.VISIBLE);
			if (currentEmail != null) {
				txtEmailRecover.setText(currentEmail);
			}
		}
	}
}
