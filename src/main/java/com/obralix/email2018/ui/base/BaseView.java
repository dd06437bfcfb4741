/*
 * MVP view contract for activities, restating getContext from MvpView.
 */
package com.obralix.email2018.ui.base;

import android.content.Context;

public interface BaseView extends MvpView {
    @Override
    Context getContext();
}
