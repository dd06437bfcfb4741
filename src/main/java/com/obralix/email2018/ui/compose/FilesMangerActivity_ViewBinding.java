/*
 * Binds FilesMangerActivity's annotated view fields by finding each id in the source view and
 * assigning it, cast to the field's type; a missing view fails at bind time with the field name in
 * the error. unbind sets every one of those fields to null and forgets the target, so a second
 * unbind throws IllegalStateException.
 */
package com.obralix.email2018.ui.compose;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.compose.customview.EmptyRecyclerView;

public class FilesMangerActivity_ViewBinding implements Unbinder {
  private FilesMangerActivity target;

  public FilesMangerActivity_ViewBinding(FilesMangerActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.viewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
    target.viewLargeNativeAds = Utils.findRequiredViewAsType(source, R.id.view_large_native_ads, "field 'viewLargeNativeAds'", FrameLayout.class);
    target.lnlInfoFilesSelect = Utils.findRequiredView(source, R.id.lnl_info_select, "field 'lnlInfoFilesSelect'");
    target.tvQuantitySelect = Utils.findRequiredViewAsType(source, R.id.tv_quantity, "field 'tvQuantitySelect'", TextView.class);
    target.tvAllSizeSelect = Utils.findRequiredViewAsType(source, R.id.tv_all_size, "field 'tvAllSizeSelect'", TextView.class);
    target.rvFiles = Utils.findRequiredViewAsType(source, R.id.rv_files, "field 'rvFiles'", EmptyRecyclerView.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FilesMangerActivity target = this.target;
    // The target is cleared before the fields are, so this check is what rejects a repeated
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.viewEmpty = null;
    target.viewLargeNativeAds = null;
    target.lnlInfoFilesSelect = null;
    target.tvQuantitySelect = null;
    target.tvAllSizeSelect = null;
    target.rvFiles = null;
    target.viewBannerAds = null;
  }
}
