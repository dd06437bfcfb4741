/*
 * ButterKnife binder for SignInGoogleActivity. The constructor looks up each annotated view in the
 * inflated layout and assigns it to the matching field, and unbind clears those fields and the
 * target.
 */
package com.obralix.email2018.ui.signin;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.common.SignInButton;
import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.signin.customview.SplashScreenView;

public class SignInGoogleActivity_ViewBinding implements Unbinder {
  private SignInGoogleActivity target;

  public SignInGoogleActivity_ViewBinding(SignInGoogleActivity target, View source) {
    this.target = target;

    // The findRequired helpers throw when an id is missing or the view has the wrong type, so the
    // layout must contain all five views.
    target.splashScreenView = Utils.findRequiredViewAsType(source, R.id.splash_screen_view, "field 'splashScreenView'", SplashScreenView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.frBottomBanner = Utils.findRequiredViewAsType(source, R.id.fr_bottom_banner, "field 'frBottomBanner'", ViewGroup.class);
    target.signInButton = Utils.findRequiredViewAsType(source, R.id.sign_in_button, "field 'signInButton'", SignInButton.class);
    target.disclosureButton = Utils.findRequiredView(source, R.id.btn_disclosure, "field 'disclosureButton'");
  }

  @Override
  public void unbind() {
    SignInGoogleActivity target = this.target;
    // A second unbind fails here because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashScreenView = null;
    target.mToolbar = null;
    target.frBottomBanner = null;
    target.signInButton = null;
    target.disclosureButton = null;
  }
}
