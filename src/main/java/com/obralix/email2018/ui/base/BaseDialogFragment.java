/*
 * Removes the title bar from dialog fragments in onCreate, before the dialog exists, keeping the
 * current theme.
 */
package com.obralix.email2018.ui.base;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
    }
}
