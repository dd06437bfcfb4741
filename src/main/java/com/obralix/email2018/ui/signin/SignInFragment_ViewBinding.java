/*
 * Connects SignInFragment's annotated fields and click method to the fragment_sign_in layout: the
 * constructor finds each required view, casts the typed ones into the fragment's fields and sends
 * taps on three buttons to onClick(View). The manual-config view doubles as the tvManualConfig
 * field and a click target. unbind() reverses all of this once, nulling fields and listeners.
 */
package com.obralix.email2018.ui.signin;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.signin.customview.SplashScreenView;

public class SignInFragment_ViewBinding implements Unbinder {
	private SignInFragment target;

	private View btnShowPasswordView;

	private View btnSignInView;

	private View btnManualConfigView;

	/**
	 * Utils.findRequiredView throws if any id is absent from source, so a layout missing one of
	 * these views fails at bind time.
	 */
	public SignInFragment_ViewBinding(final SignInFragment target, View source) {
		this.target = target;

		View view;
		target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
		target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
		target.divEmail = Utils.findRequiredView(source, R.id.div_email, "field 'divEmail'");
		target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
		target.divPassword = Utils.findRequiredView(source, R.id.div_password, "field 'divPassword'");
		target.tvLoginFailed = Utils.findRequiredViewAsType(source, R.id.tv_login_failed, "field 'tvLoginFailed'", TextView.class);
		target.btnOtherMail = Utils.findRequiredViewAsType(source, R.id.tv_other_mail, "field 'btnOtherMail'", TextView.class);
		view = Utils.findRequiredView(source, R.id.btn_manual_config, "field 'tvManualConfig' and method 'onClick'");
		target.tvManualConfig = Utils.castView(view, R.id.btn_manual_config, "field 'tvManualConfig'", TextView.class);
		btnManualConfigView = view;
		// The debouncing listener lets only one of several rapid taps through to target.onClick,
		// which then applies its own double-click check.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.splashScreenView = Utils.findRequiredViewAsType(source, R.id.splash_screen_view, "field 'splashScreenView'", SplashScreenView.class);
		// Sign-in and show-password have no fragment field; only their listener views are kept
		// here for unbind().
		view = Utils.findRequiredView(source, R.id.btn_sign_in, "method 'onClick'");
		btnSignInView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_show_password, "method 'onClick'");
		btnShowPasswordView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		SignInFragment target = this.target;
		// Calling unbind twice throws, since target was nulled on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.edtEmail = null;
		target.imgLogo = null;
		target.divEmail = null;
		target.edtPassword = null;
		target.divPassword = null;
		target.tvLoginFailed = null;
		target.btnOtherMail = null;
		target.tvManualConfig = null;
		target.splashScreenView = null;

		// Detaching the listeners drops the views' references to the fragment, so the destroyed
		// view tree no longer holds it.
		btnManualConfigView.setOnClickListener(null);
		btnManualConfigView = null;
		btnSignInView.setOnClickListener(null);
		btnSignInView = null;
		btnShowPasswordView.setOnClickListener(null);
		btnShowPasswordView = null;
	}
}
