/*
 * Wires the account-picker layout to a SelectAccountToSignInFragment: the constructor looks up
 * each required view in the inflated layout, stores eight of them in the fragment's fields, and
 * routes taps on nine buttons to the fragment's single onClick(View). Each clicked button is also
 * kept in a private field so unbind() can detach its listener later. Calls must run in order:
 * construct once with the layout root, then call unbind() exactly once, after which the fragment's
 * view fields are null.
 */
package com.obralix.email2018.ui.signin;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.signin.customview.SplashScreenView;

public class SelectAccountToSignInFragment_ViewBinding implements Unbinder {
	private SelectAccountToSignInFragment target;

	/**
	 * Button views kept only so unbind() can remove their listeners; the fragment has no fields
	 * for back, other mail, Outlook, Hotmail, privacy or legal.
	 */
	private View btnBackView;

	private View btnHotmailView;

	private View btnOtherMailView;

	private View btnOffice365View;

	private View btnYandexView;

	private View btnGoogleView;

	private View btnLegalView;

	private View btnOutlookView;

	private View btnPrivacyView;

	/**
	 * Utils.findRequiredView throws when an id is missing from source, so construction fails fast
	 * on a layout without any of these ids; the quoted text only names the field or method in that
	 * error.
	 */
	public SelectAccountToSignInFragment_ViewBinding(final SelectAccountToSignInFragment target,
			View source) {
		this.target = target;

		View view;
		// The Google, Office 365 and Yandex buttons are both stored on the fragment, cast to
		// ImageButton, and given a click handler, so the same view reference serves both roles.
		view = Utils.findRequiredView(source, R.id.btn_google, "field 'btnGoogle' and method 'onClick'");
		target.btnGoogle = Utils.castView(view, R.id.btn_google, "field 'btnGoogle'", ImageButton.class);
		btnGoogleView = view;
		// ButterKnife's DebouncingOnClickListener drops a click that arrives while an earlier one
		// is still pending, so rapid double taps reach target.onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.div1 = Utils.findRequiredView(source, R.id.div_1, "field 'div1'");
		view = Utils.findRequiredView(source, R.id.btn_office365, "field 'btnOffice365' and method 'onClick'");
		target.btnOffice365 = Utils.castView(view, R.id.btn_office365, "field 'btnOffice365'", ImageButton.class);
		btnOffice365View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.div23 = Utils.findRequiredView(source, R.id.div_2_3, "field 'div23'");
		view = Utils.findRequiredView(source, R.id.btn_yandex, "field 'btnYandex' and method 'onClick'");
		target.btnYandex = Utils.castView(view, R.id.btn_yandex, "field 'btnYandex'", ImageButton.class);
		btnYandexView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.div22 = Utils.findRequiredView(source, R.id.div_2_2, "field 'div22'");
		target.splashScreenView = Utils.findRequiredViewAsType(source, R.id.splash_screen_view, "field 'splashScreenView'", SplashScreenView.class);
		target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
		// From here on the buttons get only a click handler; the fragment tells them apart by
		// v.getId() in onClick.
		view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
		btnBackView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_other_mail, "method 'onClick'");
		btnOtherMailView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_outlook, "method 'onClick'");
		btnOutlookView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_hotmail, "method 'onClick'");
		btnHotmailView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_privacy, "method 'onClick'");
		btnPrivacyView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_legal, "method 'onClick'");
		btnLegalView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		SelectAccountToSignInFragment target = this.target;
		// A second call finds target already null and throws, which makes double unbinding a
		// visible error rather than a silent no-op.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.btnGoogle = null;
		target.div1 = null;
		target.btnOffice365 = null;
		target.div23 = null;
		target.btnYandex = null;
		target.div22 = null;
		target.splashScreenView = null;
		target.tvError = null;

		// Removing the listener also drops the anonymous class's reference to the fragment held by
		// the view.
		btnGoogleView.setOnClickListener(null);
		btnGoogleView = null;
		btnOffice365View.setOnClickListener(null);
		btnOffice365View = null;
		btnYandexView.setOnClickListener(null);
		btnYandexView = null;
		btnBackView.setOnClickListener(null);
		btnBackView = null;
		btnOtherMailView.setOnClickListener(null);
		btnOtherMailView = null;
		btnOutlookView.setOnClickListener(null);
		btnOutlookView = null;
		btnHotmailView.setOnClickListener(null);
		btnHotmailView = null;
		btnPrivacyView.setOnClickListener(null);
		btnPrivacyView = null;
		btnLegalView.setOnClickListener(null);
		btnLegalView = null;
	}
}
