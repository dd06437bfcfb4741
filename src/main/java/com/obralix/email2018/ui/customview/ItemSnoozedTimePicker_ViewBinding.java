/*
 * Assigns the picker's icon, title and time views by id and clears them on unbind; a missing view
 * or a wrong type fails at binding.
 */
package com.obralix.email2018.ui.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class ItemSnoozedTimePicker_ViewBinding implements Unbinder {
  private ItemSnoozedTimePicker target;

  public ItemSnoozedTimePicker_ViewBinding(ItemSnoozedTimePicker target, View source) {
    this.target = target;

    target.imgItemSnoozedIcon = Utils.findRequiredViewAsType(source, R.id.img_item_snoozed_icon, "field 'imgItemSnoozedIcon'", ImageView.class);
    target.tvItemSnoozedTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_snoozed_title, "field 'tvItemSnoozedTitle'", TextView.class);
    target.tvItemSnoozedTime = Utils.findRequiredViewAsType(source, R.id.tv_item_snoozed_time, "field 'tvItemSnoozedTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemSnoozedTimePicker target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgItemSnoozedIcon = null;
    target.tvItemSnoozedTitle = null;
    target.tvItemSnoozedTime = null;
  }
}
