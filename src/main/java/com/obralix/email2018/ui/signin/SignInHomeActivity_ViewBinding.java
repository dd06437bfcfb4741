/*
 * ButterKnife binder for SignInHomeActivity. The constructor assigns the four annotated views from
 * the inflated layout and throws if any is missing, and unbind nulls them and the target so a
 * second unbind is rejected.
 */
package com.obralix.email2018.ui.signin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class SignInHomeActivity_ViewBinding implements Unbinder {
  private SignInHomeActivity target;

  public SignInHomeActivity_ViewBinding(SignInHomeActivity target, View source) {
    this.target = target;

    // Each lookup casts to the field's type, so a layout view of another class fails here rather
    // than at first use.
    target.frmContainer = Utils.findRequiredViewAsType(source, R.id.frm_container, "field 'frmContainer'", FrameLayout.class);
    target.frBottomBanner = Utils.findRequiredViewAsType(source, R.id.fr_bottom_banner, "field 'frBottomBanner'", ViewGroup.class);
    target.frFakeProgress = Utils.findRequiredViewAsType(source, R.id.fr_fake_progress, "field 'frFakeProgress'", ViewGroup.class);
    target.ivSplash = Utils.findRequiredView(source, R.id.iv_splash, "field 'ivSplash'");
  }

  @Override
  public void unbind() {
    SignInHomeActivity target = this.target;
    // Clearing target first makes any later unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frmContainer = null;
    target.frBottomBanner = null;
    target.frFakeProgress = null;
    target.ivSplash = null;
  }
}
