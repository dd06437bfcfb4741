package com.obralix.email2018.ui.theme;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.ThemeObj;
import com.obralix.email2018.ui.base.BaseActivity;
import com.utility.SharedPreference;

import theme.ThemeHelper;

import java.util.ArrayList;

/**
 * Lets the user choose an app theme from a three-column grid. ThemeHelper supplies the list, which
 * is shared with ThemeAdapter. Taps come back through onThemeSelected, which updates the select
 * flags on that list and refreshes the grid. The Done menu item saves the chosen index through
 * ThemeHelper, sets the result, marks the app as unlocked and finishes.
 */
public class ThemeStoreActivity extends BaseActivity implements ThemeAdapter.ThemeSelectListener {
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.rv_theme)
    RecyclerView rvTheme;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    private ThemeAdapter adapter;
    private ArrayList<ThemeObj> themes;
    /**
     * Remains null until the first tap, which Done uses to tell whether anything was chosen.
     */
    private ThemeObj selectedTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getSupportActionBar is non-null here only because the toolbar was installed on the line
        // above.
        getSupportActionBar().setTitle(getString(R.string.title_themes));
        setupRecyclerView();
        setupAds();
    }

    private void setupRecyclerView() {
        rvTheme.setNestedScrollingEnabled(true);

        themes = ThemeHelper.getThemes();
        adapter = new ThemeAdapter(this, themes);
        adapter.setSelectListener(this);
        rvTheme.setAdapter(adapter);

        // Three columns per row. For example, 7 themes fill rows of 3, 3 and 1.
        int spanCount = 3;
        GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        rvTheme.setLayoutManager(manager);
    }

    private void setupAds() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.theme_store_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_done) {
            Intent returnIntent = new Intent();
            if (selectedTheme != null) {
                // A theme that was tapped and then tapped again is no longer selected, so -1 is
                // saved. Otherwise its position in the list is saved, for example 4 for the fifth
                // theme.
                int idPos = selectedTheme.isSelect() ? themes.indexOf(selectedTheme) : -1;
                ThemeHelper.setSelectedTheme(idPos);
                // RESULT_OK is set only when a theme was tapped. Otherwise the activity keeps its
                // default cancelled result.
                setResult(RESULT_OK, returnIntent);
            }
            // The flag is set before finishing so that returning from this screen counts as
            // unlocked.
            SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", true);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onThemeSelected(ThemeObj theme) {
        selectedTheme = theme;
        // Clearing every other theme keeps at most one selected at a time.
        for (ThemeObj t : themes) {
            if (t != selectedTheme) {
                t.setSelect(false);
            }
        }
        // The tapped theme is toggled. Tapping an unselected theme selects it, and tapping the
        // selected theme again leaves none selected.
        selectedTheme.setSelect(!selectedTheme.isSelect());
        // A full refresh is needed because the previously selected cell, wherever it is, must also
        // redraw.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        // The banner frame at the bottom doubles as the loading container for this screen.
        return viewBannerAds;
    }
}
