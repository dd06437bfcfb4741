/*
 * ButterKnife binding for an attachment row holder. It finds the thumbnail, name and size views
 * and adds a debounced click listener on cv_container that forwards to the holder's onClick.
 * Because the lookups are required, both row layouts the adapter inflates must contain all four
 * ids. unbind nulls the fields, removes the listener and throws if called twice.
 */
package com.obralix.email2018.ui.detail.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class AttachFilesReceiveAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AttachFilesReceiveAdapter.MyViewHolder target;

  private View viewCvContainer;

  public AttachFilesReceiveAdapter$MyViewHolder_ViewBinding(
      final AttachFilesReceiveAdapter.MyViewHolder target, View source) {
    this.target = target;

    View view;
    target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.imv_thumbnail, "field 'imvThumbnail'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_size_file, "field 'tvFileSize'", TextView.class);
    // cv_container is bound only for its click, so this object holds the only reference needed to
    // clear its listener.
    view = Utils.findRequiredView(source, R.id.cv_container, "method 'onClick'");
    viewCvContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AttachFilesReceiveAdapter.MyViewHolder target = this.target;
    // Guards against unbinding the same holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvThumbnail = null;
    target.tvFileName = null;
    target.tvFileSize = null;

    viewCvContainer.setOnClickListener(null);
    viewCvContainer = null;
  }
}
