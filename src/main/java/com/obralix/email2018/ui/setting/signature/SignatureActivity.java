/*
 * Shows the current account's email and signature and lets the user edit the signature in
 * SignatureDialog. onCreate binds the views, sets up the toolbar and loads both labels. Tapping
 * the signature row opens the dialog filled with the current text. When the dialog reports a save,
 * the new text is stored through AccountManager and both labels are reloaded from it.
 */
package com.obralix.email2018.ui.setting.signature;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.account.AccountManager;
import app.util.ViewUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.base.BaseActivity;

public class SignatureActivity extends BaseActivity implements SignatureDialog.SaveListener {

	@BindView(R.id.tv_your_mail)
	TextView tvYourMail;
	@BindView(R.id.tv_your_signature)
	TextView tvYourSignature;

	@BindView(R.id.tool_bar)
	Toolbar mToolbar;
	@BindView(R.id.view_banner_ads_bottom)
	FrameLayout viewBannerAds;

	/**
	 * The signature from the last load, passed to the dialog as its starting text.
	 */
	private String signature;

	private void showSignatureDialog() {
		SignatureDialog signatureDialog = SignatureDialog.newInstance(signature);
		// This uses SignatureDialog.setListener, not the base overload. This activity is the
		// SaveListener, so a dialog recreated by the system finds it again in onAttach.
		signatureDialog.setListener(this);
		ViewUtils.showDialog(this, signatureDialog, "ChangeSignatureDialog");
	}

	@Override
	public void onSave(String signature) {
		// The labels are reloaded after storing, so they show the value as AccountManager now
		// returns it.
		AccountManager.setSignature(signature);
		reloadSignature(SignatureActivity.this);
	}

	private void loadSignature() {
		tvYourMail.setText(AccountManager.getCurrentAccount().getAccountEmail());
		signature = AccountManager.getCurrentSignature();
		// getCurrentSignature must not return null here; an empty signature shows the placeholder
		// message instead.
		if (!signature.isEmpty()) {
			tvYourSignature.setText(signature);
		} else {
			tvYourSignature.setText(getString(R.string.msg_no_signature));
		}
	}

	@OnClick({ R.id.lnl_signature })
	void onClick(View v) {
		switch (v.getId()) {
			case R.id.lnl_signature:
				showSignatureDialog();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		ButterKnife.bind(this);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		// The toolbar's back arrow behaves like the system back button.
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		getSupportActionBar().setTitle(getString(R.string.action_add_your_signature));
		loadSignature();
	}

	private static void reloadSignature(SignatureActivity instance) {
		// Forwards to the instance method.
		instance.loadSignature();
	}

	@Override
	protected ViewGroup getLoadingContainer() {
		// Hands the bottom FrameLayout to BaseActivity as its loading container.
		return viewBannerAds;
	}
}
