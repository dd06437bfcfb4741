/*
 * Connects a ThemeAdapter.MyViewHolder to its item layout. The constructor fills the two image
 * fields and routes clicks on the container view to target.onClick. unbind reverses this once and
 * throws if called again.
 */
package com.obralix.email2018.ui.theme;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class ThemeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ThemeAdapter.MyViewHolder target;

  private View containerView;

  public ThemeAdapter$MyViewHolder_ViewBinding(final ThemeAdapter.MyViewHolder target, View source) {
    this.target = target;

    View view;
    target.imvTheme = Utils.findRequiredViewAsType(source, R.id.img_theme, "field 'imvTheme'", ImageView.class);
    target.imvCoverSelect = Utils.findRequiredViewAsType(source, R.id.imv_cover_select, "field 'imvCoverSelect'", ImageView.class);
    // The container view is kept so that unbind can later remove its listener.
    view = Utils.findRequiredView(source, R.id.cv_container, "method 'onClick'");
    containerView = view;
    // A debouncing listener drops rapid repeat clicks, so a double tap does not fire onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ThemeAdapter.MyViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvTheme = null;
    target.imvCoverSelect = null;

    containerView.setOnClickListener(null);
    containerView = null;
  }
}
