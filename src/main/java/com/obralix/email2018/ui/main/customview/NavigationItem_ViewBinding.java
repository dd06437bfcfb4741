/*
 * Binds NavigationItem's icon and text views by id into its fields and clears them on unbind,
 * which throws IllegalStateException if called twice.
 */
package com.obralix.email2018.ui.main.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class NavigationItem_ViewBinding implements Unbinder {
  private NavigationItem target;

  public NavigationItem_ViewBinding(NavigationItem target, View source) {
    this.target = target;

    // Throws at bind time if either id is missing or the view has the wrong type, with the field
    // name in the message.
    target.navIcon = Utils.findRequiredViewAsType(source, R.id.nav_icon, "field 'navIcon'", ImageView.class);
    target.navText = Utils.findRequiredViewAsType(source, R.id.nav_text, "field 'navText'", TextView.class);
  }

  @Override
  public void unbind() {
    NavigationItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navIcon = null;
    target.navText = null;
  }
}
