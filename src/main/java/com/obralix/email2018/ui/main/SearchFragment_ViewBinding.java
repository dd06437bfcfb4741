/*
 * Binds SearchFragment's search view from the inflated layout after the parent binding has run,
 * and clears it again on unbind; because the target is nulled first, a second unbind throws.
 */
package com.obralix.email2018.ui.main;

import android.view.View;

import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.main.customview.SearchView;

public class SearchFragment_ViewBinding extends MailFragment_ViewBinding {
    private SearchFragment target;

    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        super(target, source);

        this.target = target;

        // A required lookup, so binding fails if the layout lacks this id or the view is not a
        // SearchView.
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    }

    @Override
    public void unbind() {
        SearchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchView = null;

        // The subclass field is cleared before the parent releases its own bindings.
        super.unbind();
    }
}
