/*
 * Displays theme previews in a RecyclerView and reports taps to a listener. Each MyViewHolder
 * binds one ThemeObj from the shared list. It shows the theme's preview drawable and a cover
 * overlay when the theme is selected. A tap on the card passes that holder's current ThemeObj to
 * the ThemeSelectListener set by the owner.
 */
package com.obralix.email2018.ui.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.ThemeObj;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String tag = ThemeAdapter.class.getSimpleName();
    private ThemeSelectListener listener;
    private Context context;
    /**
     * The caller's list is stored as given, so selection changes made to it elsewhere appear after
     * a notify call.
     */
    private ArrayList<ThemeObj> themes;

    public ThemeAdapter(Context context, ArrayList<ThemeObj> themes) {
        this.context = context;
        this.themes = themes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false);
        return new MyViewHolder(itemView);
    }

    public void setSelectListener(ThemeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so an adapter built without themes shows nothing rather
        // than failing.
        if (themes != null) return themes.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).bindTheme(themes.get(position));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imv_cover_select)
        ImageView imvCoverSelect;
        @BindView(R.id.img_theme)
        ImageView imvTheme;

        /**
         * The most recently bound item. It is updated on each rebind, so a recycled holder reports
         * the theme it currently shows.
         */
        private ThemeObj theme;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void bindTheme(ThemeObj item) {
            this.theme = item;
            // getIdPreview must return a drawable resource id resolvable in context.
            imvTheme.setImageDrawable(ContextCompat.getDrawable(context, theme.getIdPreview()));
            // GONE hides the overlay entirely for unselected themes.
            imvCoverSelect.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
        }

        @OnClick(R.id.cv_container)
        void onClick(View v) {
            switch (v.getId()) {
                case R.id.cv_container:
                    // Clicks before a listener is set are ignored.
                    if (listener != null) {
                        listener.onThemeSelected(theme);
                    }
                    break;
            }
        }
    }

    public interface ThemeSelectListener {
        void onThemeSelected(ThemeObj theme);
    }
}
