/*
 * Connects the fragment's annotated fields to views in its inflated layout and fills in its three
 * message strings. Each lookup fails right away if the view is missing or has the wrong type. The
 * action button gets a DebouncingOnClickListener that filters rapid repeat taps before calling the
 * fragment's onClick. unbind reverses this by nulling every view field and removing the button's
 * listener.
 */
package com.obralix.email2018.ui.detail.attachment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;
import com.ortiz.touchview.TouchImageView;

public class DownloadAttachmentFragment_ViewBinding implements Unbinder {
    private DownloadAttachmentFragment fragment;

    /**
     * Kept only so unbind can remove the click listener it set.
     */
    private View actionButtonView;

    public DownloadAttachmentFragment_ViewBinding(DownloadAttachmentFragment targetAttachment, View sourceAttachment) {
        this.fragment = targetAttachment;

         targetAttachment.imvThumbnail = Utils.findRequiredViewAsType(sourceAttachment, R.id.imv_thumbnail, "field 'imvThumbnail'", ImageView.class);
         targetAttachment.tvFileName = Utils.findRequiredViewAsType(sourceAttachment, R.id.tv_name, "field 'tvFileName'", TextView.class);
         targetAttachment.tvPercent = Utils.findRequiredViewAsType(sourceAttachment, R.id.tv_percent, "field 'tvPercent'", TextView.class);
         targetAttachment.prgDownload = Utils.findRequiredViewAsType(sourceAttachment, R.id.progress_download, "field 'prgDownload'", ProgressBar.class);
        // Looked up as a plain View first, because the same view is both cast into the field and
        // given the listener.
        View viewAction = Utils.findRequiredView(sourceAttachment, R.id.btn_action, "field 'btnAction' and method 'onClick'");
         targetAttachment.btnAction = Utils.castView(viewAction, R.id.btn_action, "field 'btnAction'", Button.class);
        actionButtonView = viewAction;
        viewAction.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                targetAttachment.onClick(view);
            }
        });
         targetAttachment.imgFull = Utils.findRequiredViewAsType(sourceAttachment, R.id.img_full, "field 'imgFull'", TouchImageView.class);
         targetAttachment.viewNotImg = Utils.findRequiredView(sourceAttachment, R.id.view_not_img, "field 'viewNotImg'");
         targetAttachment.containerImgFull = Utils.findRequiredView(sourceAttachment, R.id.container_img_full, "field 'containerImgFull'");
         targetAttachment.imgProgress = Utils.findRequiredView(sourceAttachment, R.id.img_progress, "field 'imgProgress'");

        // Strings come from the layout view's context, so they follow that context's locale and
        // configuration.
        Context context = sourceAttachment.getContext();
        Resources res = context.getResources();
        targetAttachment.moveFileError1 = res.getString(R.string.msg_error_save_file_to_new_folder_1);
        targetAttachment.moveFileSuccess1 = res.getString(R.string.msg_save_file_to_new_folder_success_1);
        targetAttachment.moveFileSuccess2 = res.getString(R.string.msg_save_file_to_new_folder_success_2);
    }

    @Override
    public void unbind() {
        DownloadAttachmentFragment f = this.fragment;
        // A second unbind throws, because the fragment reference is cleared on the first call.
        if (f == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.fragment = null;

             f.imvThumbnail = null;
             f.tvFileName = null;
             f.tvPercent = null;
             f.prgDownload = null;
             f.btnAction = null;
             f.imgFull = null;
             f.viewNotImg = null;
             f.containerImgFull = null;
             f.imgProgress = null;
            // Removing the listener stops a late tap from calling into a fragment whose view
            // fields are now null.
            this.actionButtonView.setOnClickListener(null);
            this.actionButtonView = null;
        }
    }
}
