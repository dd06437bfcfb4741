/*
 * Fills the activity's toolbar, empty-state view, file list and banner frame fields from the
 * inflated layout, and clears them again on unbind. Each lookup is required, so if the layout
 * lacks any of these ids, binding fails with a message naming the field. Calling unbind a second
 * time throws.
 */
package com.obralix.email2018.ui.detail.attachment.save_to_device;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.compose.customview.EmptyRecyclerView;

public class SaveToDeviceActivity_ViewBinding implements Unbinder {
    private SaveToDeviceActivity target;

    public SaveToDeviceActivity_ViewBinding(SaveToDeviceActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        // Looked up as a plain View because the activity only uses it as the list's empty view.
        target.viewEmpty = Utils.findRequiredView(source, R.id.tv_empty, "field 'viewEmpty'");
        target.rvFiles = Utils.findRequiredViewAsType(source, R.id.rv_files, "field 'rvFiles'", EmptyRecyclerView.class);
        target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SaveToDeviceActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.viewEmpty = null;
        target.rvFiles = null;
        target.viewBannerAds = null;
    }
}
