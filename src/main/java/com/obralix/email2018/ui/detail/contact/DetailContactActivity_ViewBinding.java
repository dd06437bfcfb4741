/*
 * ButterKnife binding for DetailContactActivity. It looks up each annotated view in the source
 * view and assigns it to the activity's fields. The thumbnail, address and search views get
 * debounced click listeners that all forward to the activity's single onClick, which tells them
 * apart by view id. Those three views are also kept in this object so that unbind can later remove
 * their listeners. unbind nulls the fields and listeners and works only once.
 */
package com.obralix.email2018.ui.detail.contact;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class DetailContactActivity_ViewBinding implements Unbinder {
  private DetailContactActivity target;

  private View viewImvThumbnail;

  private View viewBtnSearch;

  private View viewTvAddressMail;

  public DetailContactActivity_ViewBinding(final DetailContactActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is missing from the layout or
    // the view has the wrong type, so activity_detail_contact must contain every id used here.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.imv_thumbnail, "field 'imvThumbnail' and method 'onClick'");
    target.imvThumbnail = Utils.castView(view, R.id.imv_thumbnail, "field 'imvThumbnail'", ImageView.class);
    viewImvThumbnail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvDisplayName = Utils.findRequiredViewAsType(source, R.id.tv_display_name, "field 'tvDisplayName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_address_mail, "field 'tvAddressMail' and method 'onClick'");
    target.tvAddressMail = Utils.castView(view, R.id.tv_address_mail, "field 'tvAddressMail'", TextView.class);
    viewTvAddressMail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
    // btn_search has no field in the activity and is bound only for its click, so viewBtnSearch is
    // its only reference.
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    viewBtnSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DetailContactActivity target = this.target;
    // A second unbind throws instead of silently clearing an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.imvThumbnail = null;
    target.tvDisplayName = null;
    target.tvAddressMail = null;
    target.viewBannerAds = null;

    // Removing the listeners drops the anonymous listeners, which capture target.
    viewImvThumbnail.setOnClickListener(null);
    viewImvThumbnail = null;
    viewTvAddressMail.setOnClickListener(null);
    viewTvAddressMail = null;
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
  }
}
