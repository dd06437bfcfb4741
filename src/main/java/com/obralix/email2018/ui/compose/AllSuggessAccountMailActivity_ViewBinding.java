/*
 * Connects AllSuggessAccountMailActivity's toolbar, contact list, banner frame and search view to
 * the views in source, and nulls them again in unbind. Each lookup throws an exception naming the
 * field if the id is missing or the view has another type.
 */
package com.obralix.email2018.ui.compose;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.compose.customview.SearchViewCustom;

public class AllSuggessAccountMailActivity_ViewBinding implements Unbinder {
  private AllSuggessAccountMailActivity target;

  public AllSuggessAccountMailActivity_ViewBinding(AllSuggessAccountMailActivity target,
      View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.rvAllAccounts = Utils.findRequiredViewAsType(source, R.id.rv_all_account, "field 'rvAllAccounts'", RecyclerView.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
    target.mySearchView = Utils.findRequiredViewAsType(source, R.id.my_search_view, "field 'mySearchView'", SearchViewCustom.class);
  }

  @Override
  public void unbind() {
    AllSuggessAccountMailActivity target = this.target;
    // Clearing target first makes any later unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.rvAllAccounts = null;
    target.viewBannerAds = null;
    target.mySearchView = null;
  }
}
