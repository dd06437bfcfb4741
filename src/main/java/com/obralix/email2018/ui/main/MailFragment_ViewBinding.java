/*
 * Links the three view fields of a MailFragment to views in its inflated layout by id, and clears
 * them again on unbind. The fragment reference is the only state held; it is dropped on unbind, so
 * a second unbind throws.
 */
package com.obralix.email2018.ui.main;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.customview.CustomRecyclerView;
import com.obralix.email2018.ui.customview.HorizontalRefreshLayout;

public class MailFragment_ViewBinding implements Unbinder {
    private MailFragment fragment;

    public MailFragment_ViewBinding(MailFragment fragment, View source) {
        this.fragment = fragment;
        // Each lookup fails with the quoted field name if the id is missing from the layout or the
        // view has another type.
        fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", CustomRecyclerView.class);
        fragment.horizontalRefreshView = Utils.findRequiredViewAsType(source, R.id.horizontal_refresh_view, "field 'horizontalRefreshView'", HorizontalRefreshLayout.class);
        fragment.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MailFragment fragment = this.fragment;
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        fragment.recyclerView = null;
        fragment.horizontalRefreshView = null;
        fragment.mSwipeRefresh = null;
    }
}
