/*
 * Holds four mutually exclusive buttons that pick which part of a mail the search text is matched
 * against, plus a button that asks the listener for more conditions. The selected button's index
 * in the button array is the search type the parent reads through getSearchType.
 */
package com.obralix.email2018.ui.main.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.customview.BaseRelativeLayout;

/**
 * First row of the search conditions: where the text is looked for (0 all, 1 from, 2 to,
 * 3 subject), and a button that opens the second row.
 */
public class FirstConditionSearchView extends BaseRelativeLayout {

    Button btnAll;
    Button btnFrom;
    Button btnTo;
    Button btnSubject;
    ImageButton btnMoreCondition;

    /**
     * Starts at 0, matching btnAll being selected in setupViews.
     */
    private int searchType = 0;
    private ConditionListener listener;

    public FirstConditionSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.first_condition_search_view;
    }

    @Override
    protected void setupViews() {
        btnAll.setSelected(true);
    }

    /**
     * A click on any view other than the four buttons or the more button deselects all four and
     * sends the unchanged type to the listener.
     */
    void onViewClicked(View view) {
        if (view.getId() == R.id.btn_more_condition) {
            if (listener != null) listener.onMoreConditionClicked();
            return;
        }
        Button[] buttons = {btnAll, btnFrom, btnTo, btnSubject};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setSelected(buttons[i] == view);
            if (buttons[i] == view) searchType = i;
        }
        if (listener != null) listener.onSearchTypeChanged(searchType);
    }

    public int getSearchType() {
        return searchType;
    }

    public void setListener(ConditionListener listener) {
        this.listener = listener;
    }

    public interface ConditionListener {
        void onSearchTypeChanged(int searchType);

        void onMoreConditionClicked();
    }
}
