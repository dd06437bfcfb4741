package com.obralix.email2018.ui.main.customview;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.common.FilterType;

/**
 * Lets the user pick the quick filter of the mail list: all, unread, flagged or with
 * attachments. The pick goes to the listener and the dialog closes.
 */
public class FilterSelectDialogFragment extends DialogFragment {

    private FilterListener filterListener;

    /**
     * The current filter is checked; a non-empty title is shown above the choices.
     */
    public static FilterSelectDialogFragment newInstance(FilterType current, String title) {
        FilterSelectDialogFragment fragment = new FilterSelectDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("FILTER_TYPE", current);
        bundle.putString("TITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FilterType current = (FilterType) requireArguments().getSerializable("FILTER_TYPE");
        String title = requireArguments().getString("TITLE");
        // Same order as FilterType, so a choice's index is its ordinal.
        String[] labels = {getString(R.string.all_mail), getString(R.string.unread_mail),
                getString(R.string.flagged_mail), getString(R.string.attach_mail)};
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(labels, current == null ? 0 : current.ordinal(), (dialog, which) -> {
                    if (filterListener != null) {
                        filterListener.onFilterSelected(FilterType.values()[which]);
                    }
                    dismiss();
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    public interface FilterListener {
        void onFilterSelected(FilterType filterType);
    }
}
