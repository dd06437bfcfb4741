/*
 * Wraps the search text field, the FirstConditionSearchView row and a collapsible second row, and
 * forwards every user action to one SearchListener. Typing, pressing the keyboard's search key and
 * tapping the go button each send the full query: trimmed text, search type, unread and flagged
 * flags, and folder. The checkboxes, the folder picker and the search-type row send only the value
 * that changed. The first row's more button toggles the second row, and the host can collapse it
 * or preset the text and folder.
 */
package com.obralix.email2018.ui.main.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.util.ViewUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.customview.BaseRelativeLayout;

/**
 * Search bar of the search screen: the text, where to look for it (FirstConditionSearchView),
 * and a second row with unread only, flagged only and the folder. Every change goes to the
 * SearchListener.
 */
public class SearchView extends BaseRelativeLayout implements FirstConditionSearchView.ConditionListener {

    private EditText edtSearch;
    private FirstConditionSearchView firstCondition;
    private View llSecondCondition;
    private CheckBox cbUnread;
    private CheckBox cbFlagged;
    private Button btnFolder;

    /**
     * Null until setFolder is called, and passed to the listener as it is.
     */
    private String folder;
    private SearchListener listener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.search_view;
    }

    @Override
    protected void setupViews() {
        edtSearch = findViewById(R.id.edt_search);
        firstCondition = findViewById(R.id.first_condition_search_view);
        llSecondCondition = findViewById(R.id.ll_second_condition);
        cbUnread = findViewById(R.id.cb_unread);
        cbFlagged = findViewById(R.id.cb_flagged);
        btnFolder = findViewById(R.id.btn_search_folder);

        // Search-type changes and the more button of the first row come back through
        // onSearchTypeChanged and onMoreConditionClicked below.
        firstCondition.setListener(this);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, text set through setText included, so a programmatic setText
                // also triggers onTextSearch.
                if (listener != null) {
                    listener.onTextSearch(getSearchString(), getSearchType(), getUnread(), getFlagged(), folder);
                }
            }
        });
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is consumed; returning false for other actions leaves them to
            // the editor's default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
                listener.onEnterSearch(getSearchString(), getSearchType(), getUnread(), getFlagged(), folder);
                return true;
            }
            return false;
        });
        findViewById(R.id.btn_search_go).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSearchClicked(getSearchString(), getSearchType(), getUnread(), getFlagged(), folder);
            }
        });
        findViewById(R.id.btn_close_search).setOnClickListener(v -> {
            if (listener != null) listener.onCloseRequested();
        });
        cbUnread.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listener != null) listener.onUnreadChanged(isChecked);
        });
        cbFlagged.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listener != null) listener.onFlaggedChanged(isChecked);
        });
        btnFolder.setOnClickListener(v -> showFolderSelector());
    }

    /**
     * The folder list of the current account; the picked folder becomes the search folder.
     */
    private void showFolderSelector() {
        // The picker gets the current folder, and a pick updates the button label through
        // setFolder before the listener hears of it.
        FolderSelector selector = FolderSelector.newInstance(folder);
        selector.setListener(folderName -> {
            setFolder(folderName);
            if (listener != null) listener.onFolderChanged(folderName);
        });
        // The view's context must be a FragmentActivity, or this cast throws ClassCastException.
        ViewUtils.showDialog((FragmentActivity) getContext(), selector, "FolderSelector");
    }

    @Override
    public void onSearchTypeChanged(int searchType) {
        if (listener != null) listener.onSearchTypeChanged(searchType);
    }

    @Override
    public void onMoreConditionClicked() {
        // Flips between VISIBLE and GONE; an INVISIBLE row becomes VISIBLE.
        llSecondCondition.setVisibility(llSecondCondition.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void setText(String text) {
        edtSearch.setText(text);
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public String getFolder() {
        return folder;
    }

    /**
     * Keeps the field and the button label in step; a null folder shows an empty label.
     */
    public void setFolder(String folder) {
        this.folder = folder;
        btnFolder.setText(folder);
    }

    public void collapseSecondCondition() {
        llSecondCondition.setVisibility(GONE);
    }

    /**
     * Leading and trailing spaces are dropped, so a query of only spaces arrives as an empty
     * string.
     */
    public String getSearchString() {
        return edtSearch.getText().toString().trim();
    }

    public int getSearchType() {
        return firstCondition.getSearchType();
    }

    public boolean getUnread() {
        return cbUnread.isChecked();
    }

    public boolean getFlagged() {
        return cbFlagged.isChecked();
    }

    public interface SearchListener {
        void onSearchClicked(String searchQuery, int filterKind, boolean unreadOnly, boolean flaggedOnly, String folderName);

        void onTextSearch(String searchQuery, int filterKind, boolean unreadOnly, boolean flaggedOnly, String folderName);

        void onFlaggedChanged(boolean flagged);

        void onUnreadChanged(boolean unread);

        void onFolderChanged(String folder);

        void onSearchTypeChanged(int type);

        void onCloseRequested();

        void onEnterSearch(String searchQuery, int filterKind, boolean unreadOnly, boolean flaggedOnly, String folderName);
    }
}
