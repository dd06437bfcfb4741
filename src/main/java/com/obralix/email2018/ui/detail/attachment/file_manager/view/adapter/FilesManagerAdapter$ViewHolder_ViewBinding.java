/*
 * Connects a file-row view holder to the views in its inflated row layout and removes that
 * connection again. The constructor looks up each required view by id, casts it, stores it in the
 * holder's fields, and attaches a click listener on the card that forwards to the holder's
 * onClick. unbind reverses this once, clearing the holder's fields and the card's listener; a
 * second call fails.
 */
package com.obralix.email2018.ui.detail.attachment.file_manager.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class FilesManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FilesManagerAdapter.ViewHolder target;

    /**
     * Kept separately so that unbind can still detach the card's listener after the holder's own
     * cvContainer field has been nulled.
     */
    private View cvContainerView;

    public FilesManagerAdapter$ViewHolder_ViewBinding(final FilesManagerAdapter.ViewHolder target,
                                                      View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so if the row layout lacks
        // cv_container, the error says what needed it.
        view = Utils.findRequiredView(source, R.id.cv_container, "field 'cvContainer' and method 'onClick'");
        target.cvContainer = Utils.castView(view, R.id.cv_container, "field 'cvContainer'", CardView.class);
        cvContainerView = view;
        // The debouncing listener ignores further taps until it resets itself on the view's next
        // posted pass, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.rltMain = Utils.findRequiredViewAsType(source, R.id.rlt_main, "field 'rltMain'", RelativeLayout.class);
        target.imvSelected = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'imvSelected'", ImageView.class);
        target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'imvThumbnail'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvMoreInfo = Utils.findRequiredViewAsType(source, R.id.tv_more_info, "field 'tvMoreInfo'", TextView.class);
        target.tvCapacity = Utils.findRequiredViewAsType(source, R.id.tv_capacity, "field 'tvCapacity'", TextView.class);
    }

    @Override
    public void unbind() {
        FilesManagerAdapter.ViewHolder target = this.target;
        // A null target means unbind already ran; failing here stops a second call from touching a
        // holder that has moved on.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.cvContainer = null;
        target.rltMain = null;
        target.imvSelected = null;
        target.imvThumbnail = null;
        target.tvName = null;
        target.tvMoreInfo = null;
        target.tvCapacity = null;

        cvContainerView.setOnClickListener(null);
        cvContainerView = null;
    }
}
