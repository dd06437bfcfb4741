/*
 * Wires a MediaAdapter row holder to its inflated views. The constructor looks up three required
 * image views by id and stores them in the holder's fields. It also attaches a debouncing click
 * listener on the row container that forwards to the holder's onClick. unbind reverses this once,
 * clearing the fields and the listener so the holder and view stop referencing each other.
 */
package com.obralix.email2018.ui.compose.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class MediaAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private MediaAdapter.MyViewHolder target;

    /**
     * Kept so unbind can detach the listener it attached here.
     */
    private View clickView;

    public MediaAdapter$MyViewHolder_ViewBinding(final  MediaAdapter.MyViewHolder target, View source) {
        this.target = target;

        target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imv_thumbnail, "field 'imgThumbnail'", ImageView.class);
        target.imvIsVideo = Utils.findRequiredViewAsType(source, R.id.imv_is_video, "field 'imvIsVideo'", ImageView.class);
        target.imvSelect = Utils.findRequiredViewAsType(source, R.id.imv_select, "field 'imvSelect'", ImageView.class);
        clickView = Utils.findRequiredView(source, R.id.cv_container, "method 'onClick'");
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }
        });
    }

    @Override
    public void unbind() {
        MediaAdapter.MyViewHolder target = this.target;
        // A second unbind fails loudly instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgThumbnail = null;
        target.imvIsVideo = null;
        target.imvSelect = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
