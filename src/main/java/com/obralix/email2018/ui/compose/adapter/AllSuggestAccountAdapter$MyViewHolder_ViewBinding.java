/*
 * Binds the views of one contact-suggestion row to its holder's fields and sends taps on the row
 * container to the holder's onClick through ButterKnife's debouncing listener. All lookups happen
 * in the constructor. A required view that is missing, or that has the wrong type, makes the
 * lookup throw with the field name in its message. unbind undoes the work and may run only once.
 */
package com.obralix.email2018.ui.compose.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AllSuggestAccountAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AllSuggestAccountAdapter.MyViewHolder target;

  /**
   * Kept only so unbind can detach the click listener, because the container has no field on the
   * holder.
   */
  private View viewContainer;

  public AllSuggestAccountAdapter$MyViewHolder_ViewBinding(
      final AllSuggestAccountAdapter.MyViewHolder target, View source) {
    this.target = target;

    View view;
    target.divTop = Utils.findRequiredView(source, R.id.div_top, "field 'divTop'");
    target.tvAlphabet = Utils.findRequiredViewAsType(source, R.id.tv_alphabet, "field 'tvAlphabet'", TextView.class);
    target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imvThumbnail'", CircleImageView.class);
    target.imvThumbnailLetter = Utils.findRequiredViewAsType(source, R.id.imv_avatar_letter, "field 'imvThumbnailLetter'", ImageView.class);
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvFullName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address_mail, "field 'tvAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cv_container, "method 'onClick'");
    viewContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AllSuggestAccountAdapter.MyViewHolder target = this.target;
    // A second call throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divTop = null;
    target.tvAlphabet = null;
    target.imvThumbnail = null;
    target.imvThumbnailLetter = null;
    target.tvFullName = null;
    target.tvAddress = null;

    // Detaching the listener drops the anonymous class's reference to the holder, so the holder is
    // no longer held through the view.
    viewContainer.setOnClickListener(null);
    viewContainer = null;
  }
}
