/*
 * Connects one attachment row's thumbnail, name and size views to the holder's fields. Taps on
 * both the row container and the delete button go to the holder's single onClick, which tells them
 * apart by view id. All lookups run in the constructor, and unbind undoes them once.
 */
package com.obralix.email2018.ui.compose.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class AttachFilesAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AttachFilesAdapter.MyViewHolder target;

  /**
   * Both clickable views are kept only so unbind can clear their listeners.
   */
  private View viewContainer;

  private View viewDelete;

  public AttachFilesAdapter$MyViewHolder_ViewBinding(
      final AttachFilesAdapter.MyViewHolder target, View source) {
    this.target = target;

    View view;
    target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.imv_thumbnail, "field 'imvThumbnail'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_size_file, "field 'tvFileSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cv_container, "method 'onClick'");
    viewContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onClick'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AttachFilesAdapter.MyViewHolder target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvThumbnail = null;
    target.tvFileName = null;
    target.tvFileSize = null;

    viewContainer.setOnClickListener(null);
    viewContainer = null;
    // Clearing both listeners releases the holder reference that each anonymous listener holds.
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
