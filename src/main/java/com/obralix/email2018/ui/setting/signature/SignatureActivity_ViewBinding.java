/*
 * Binds SignatureActivity's toolbar, labels and bottom frame to their fields and routes clicks on
 * the signature row to onClick. A missing view or a view of the wrong type throws during binding.
 * unbind nulls the fields and removes the row's listener, and it throws if it is called a second
 * time.
 */
package com.obralix.email2018.ui.setting.signature;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class SignatureActivity_ViewBinding implements Unbinder {
  private SignatureActivity target;

  private View signatureView;

  @UiThread
  public SignatureActivity_ViewBinding(final SignatureActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvYourMail = Utils.findRequiredViewAsType(source, R.id.tv_your_mail, "field 'tvYourMail'", TextView.class);
    target.tvYourSignature = Utils.findRequiredViewAsType(source, R.id.tv_your_signature, "field 'tvYourSignature'", TextView.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
    // The signature row is not stored in any activity field; it is kept here only so that unbind
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.lnl_signature, "method 'onClick'");
    signatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view through, so the activity's switch sees the row's id.
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SignatureActivity target = this.target;
    // Clearing target first is what makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvYourMail = null;
    target.tvYourSignature = null;
    target.viewBannerAds = null;

    signatureView.setOnClickListener(null);
    signatureView = null;
  }
}
