/*
 * Binds ContactActivity's views to its fields. The constructor finds each required view by id
 * under the given root and assigns it to the matching field. Each view is cast to the class given
 * in its lookup, and the empty container is taken as a plain View. A view missing from the layout
 * or of another type makes the lookup fail at bind time, with the field named in the message.
 * unbind clears every field once; a second call throws, and the activity must not touch these
 * views afterwards.
 */
package com.obralix.email2018.ui.compose.contact;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.compose.customview.SearchViewCustom;

public class ContactActivity_ViewBinding implements Unbinder {
    private ContactActivity target;

    public ContactActivity_ViewBinding(ContactActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.rlContact = Utils.findRequiredViewAsType(source, R.id.rlContact, "field 'rlContact'", RelativeLayout.class);
        target.lst_search = Utils.findRequiredViewAsType(source, R.id.lst_search, "field 'lst_search'", ListView.class);
        target.mySearchView = Utils.findRequiredViewAsType(source, R.id.my_search_view, "field 'mySearchView'", SearchViewCustom.class);
        target.contactListView = Utils.findRequiredViewAsType(source, R.id.contactlistView, "field 'contactListView'", ListView.class);
        target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
        // Bound as a plain View, so the empty container may be any layout type.
        target.viewEmpty = Utils.findRequiredView(source, R.id.ll_empty_view_container, "field 'viewEmpty'");
        target.emptyAds = Utils.findRequiredViewAsType(source, R.id.fl_ads_container, "field 'emptyAds'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ContactActivity target = this.target;
        // A second unbind throws rather than being ignored, since the target has already been
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.rlContact = null;
        target.lst_search = null;
        target.mySearchView = null;
        target.contactListView = null;
        target.viewBannerAds = null;
        target.viewEmpty = null;
        target.emptyAds = null;
    }
}
