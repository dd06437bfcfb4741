/*
 * Binds ThemeStoreActivity's toolbar, theme list and banner frame from the layout.
 * findRequiredViewAsType fails if a view is missing or has the wrong type. unbind clears those
 * three fields and may be called only once.
 */
package com.obralix.email2018.ui.theme;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class ThemeStoreActivity_ViewBinding implements Unbinder {
  private ThemeStoreActivity target;

  public ThemeStoreActivity_ViewBinding(ThemeStoreActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.rvTheme = Utils.findRequiredViewAsType(source, R.id.rv_theme, "field 'rvTheme'", RecyclerView.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ThemeStoreActivity target = this.target;
    // A null target means unbind already ran, so repeating it throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.rvTheme = null;
    target.viewBannerAds = null;
  }
}
