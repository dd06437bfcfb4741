/*
 * Lays out a back button and a single-line text field side by side, all built in code. The text
 * field passes every text change and every suggestion tap to one listener. Events are dropped
 * while no listener is set. The back button only reports false to the listener and changes nothing
 * here, while setExpanded is the call that actually focuses or empties the field and shows or
 * hides the keyboard.
 */
package com.obralix.email2018.ui.compose.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mail.hotmail.outlook.email.R;

/**
 * A search bar for a toolbar: a back button and a text field. Each change of the text goes to the
 * listener; the back button collapses the bar.
 */
public class SearchViewCustom extends LinearLayout {
    private final AutoCompleteTextView edtSearch;
    private SearchListener listener;
    /**
     * Read at every text change, so setting it takes effect from the next keystroke.
     */
    private boolean dismissDropdown;

    public SearchViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ImageButton btnBack = new ImageButton(context);
        btnBack.setImageResource(R.drawable.ic_arrow_back);
        btnBack.setBackground(null);
        btnBack.setOnClickListener(v -> {
            if (listener != null) listener.onSearchExpandedChange(false);
        });
        addView(btnBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        edtSearch = new AutoCompleteTextView(context);
        edtSearch.setSingleLine(true);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (dismissDropdown) edtSearch.dismissDropDown();
                // Also fires when setExpanded(false) empties the field, so the listener then gets
                // an empty query.
                if (listener != null) listener.onSearchTextChanged(s.toString());
            }
        });
        edtSearch.setOnItemClickListener((parent, view, position, id) -> {
            // Only the row position is passed, so the listener has to map it to its own data.
            if (listener != null) listener.onSuggestionSelected(position);
        });
        addView(edtSearch, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public void setHint(String hint) {
        edtSearch.setHint(hint);
    }

    /**
     * True keeps the text field's suggestion dropdown closed.
     */
    public void setDismissDropdown(boolean dismiss) {
        this.dismissDropdown = dismiss;
    }

    /**
     * Expanding focuses the field and shows the keyboard; collapsing empties it and hides the
     * keyboard.
     */
    public void setExpanded(boolean expanded) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (expanded) {
            edtSearch.requestFocus();
            // SHOW_IMPLICIT asks for the keyboard as if the user had not requested it directly.
            imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
        } else {
            edtSearch.setText("");
            // The keyboard is hidden using the field's window token, so the field must be attached
            // to a window for this to work.
            imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
        }
    }

    public interface SearchListener {
        void onSearchTextChanged(String query);

        void onSuggestionSelected(int position);

        /**
         * Called with false when the user collapses the search bar.
         */
        void onSearchExpandedChange(boolean expand);
    }
}
