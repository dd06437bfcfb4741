/*
 * Minimal contract a presenter needs from its view: a Context.
 */
package com.obralix.email2018.ui.base;

import android.content.Context;

public interface MvpView {
    Context getContext();
}
