/*
 * Finds the title TextView and the folder container of a FolderSelector by id and assigns them to
 * its fields; unbind nulls both and throws if it is called a second time.
 */
package com.obralix.email2018.ui.main.customview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class FolderSelector_ViewBinding implements Unbinder {
    private FolderSelector target;

    public FolderSelector_ViewBinding(FolderSelector target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing from source or the view there has a different
        // type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.llAdd, "field 'linearLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FolderSelector target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.linearLayout = null;
    }
}
