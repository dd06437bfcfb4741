/*
 * Butter Knife binding for RulesManagerActivity. It fills the toolbar, banner ads frame and rule
 * list fields, and sends clicks on the folder-manager row to onClick with debouncing. unbind()
 * nulls those fields and detaches the listener, and a second call throws IllegalStateException.
 */
package com.obralix.email2018.ui.setting.rule;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class RulesManagerActivity_ViewBinding implements Unbinder {
  private RulesManagerActivity target;

  /**
   * Holds the folder-manager row so that unbind() can remove its click listener.
   */
  private View view1;

  public RulesManagerActivity_ViewBinding(final RulesManagerActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads, "field 'viewBannerAds'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list_rules, "field 'recyclerView'", RecyclerView.class);
    // The text names the method being bound, so that a missing ll_folder_manager view produces a
    // readable error.
    view = Utils.findRequiredView(source, R.id.ll_folder_manager, "method 'onClick'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RulesManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.viewBannerAds = null;
    target.recyclerView = null;

    // Without this, the listener would keep a reference to the activity through the row view after
    // unbind.
    view1.setOnClickListener(null);
    view1 = null;
  }
}
