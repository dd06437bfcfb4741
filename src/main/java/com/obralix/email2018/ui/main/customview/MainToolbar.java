/*
 * Custom toolbar that shows a title, an optional second line for the active mail filter, and back,
 * filter and search buttons. getLayoutResource names R.layout.tool_bar_main as its content, and
 * setupViews caches the hosting MainActivity. Clicks go either to that activity's back handling or
 * to a ToolBarListener, which the owner sets through setToolBarListener before the filter or
 * search button is pressed.
 */
package com.obralix.email2018.ui.main.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.common.FilterType;
import com.obralix.email2018.ui.customview.BaseRelativeLayout;
import com.obralix.email2018.ui.main.MainActivity;

public class MainToolbar extends BaseRelativeLayout {

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title_2)
    TextView tvTitle2;
    @BindView(R.id.lnl_title)
    LinearLayout lnlTitle;
    @BindView(R.id.btn_filter)
    ImageButton btnFilter;
    @BindView(R.id.btn_search)
    ImageButton btnSearch;
    @BindView(R.id.tool_bar_container)
    Toolbar toolBar;

    /**
     * Set from outside through setToolBarListener; onViewClicked calls it without a null check, so
     * it must be assigned before the filter or search button can be tapped.
     */
    private ToolBarListener toolBarListener;
    /**
     * Cached in setupViews; the cast requires this view to be inflated with a MainActivity as its
     * context, otherwise a ClassCastException is thrown.
     */
    private MainActivity activity;

    public MainToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setupViews() {
        activity = (MainActivity) getContext();
    }

    public Toolbar getToolBar() {
        return toolBar;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.tool_bar_main;
    }

    @OnClick({R.id.btn_back, R.id.btn_filter, R.id.btn_search})
    public void onViewClicked(View view) {
        // One handler serves all three buttons, so the view id picks the action: back goes to the
        // activity, while filter and search go to the listener.
        switch (view.getId()) {
            case R.id.btn_back:
                activity.onBackPressed();
                break;

            case R.id.btn_filter:
                toolBarListener.onFilterClicked();
                break;

            case R.id.btn_search:
                toolBarListener.onSearchClicked();
                break;
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setFilterType(FilterType filterType) {
        // Visibility is set before the text: ALL hides the second line and any other type shows
        // it. The switch then fills the label for UN_READ, FLAGGED and WITH_ATTACHMENTS, and for
        // ALL the old text is left unchanged.
        tvTitle2.setVisibility(filterType == FilterType.ALL ? GONE : VISIBLE);
        switch (filterType) {
            case UN_READ:
                tvTitle2.setText(R.string.unread_mail);
                break;
            case FLAGGED:
                tvTitle2.setText(R.string.flagged_mail);
                break;
            case WITH_ATTACHMENTS:
                tvTitle2.setText(R.string.attach_mail);
                break;
        }
    }

    public void setSecondTitle(String secondTitle) {
        tvTitle2.setText(secondTitle);
        // Null or empty text hides the second line, so setSecondTitle("") gives GONE and leaves no
        // blank row under the title.
        tvTitle2.setVisibility(TextUtils.isEmpty(secondTitle) ? GONE : VISIBLE);
    }

    public void setToolBarListener(ToolBarListener toolBarListener) {
        this.toolBarListener = toolBarListener;
    }

    /**
     * Implemented by the toolbar's owner to handle filter and search taps; back is handled inside
     * the toolbar through the activity.
     */
    public interface ToolBarListener {
        void onFilterClicked();

        void onSearchClicked();
    }

}
