/*
 * Butter Knife view binding for FolderManagerActivity: the constructor looks up the toolbar,
 * banner ads frame and rule list in the given view and writes them into the activity's fields, and
 * unbind() clears those fields again. Each lookup throws if the layout lacks that id.
 */
package com.obralix.email2018.ui.setting.rule;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class FolderManagerActivity_ViewBinding implements Unbinder {
  private FolderManagerActivity target;

  public FolderManagerActivity_ViewBinding(FolderManagerActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads, "field 'viewBannerAds'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list_rules, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FolderManagerActivity target = this.target;
    // A second unbind() fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.viewBannerAds = null;
    target.recyclerView = null;
  }
}
