/*
 * Feeds a RecyclerView with attachment media for the compose screen. Each row inflates one layout,
 * and its holder shows a thumbnail, a video marker for type 1 items and a selection mark. A tap on
 * a row's container reaches the holder's onClick, which passes that row's current item to the
 * listener given to setListener. The adapter keeps the list reference the caller passed in, so
 * after the caller changes that list it must call refresh to redraw every row.
 */
package com.obralix.email2018.ui.compose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.ViewUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.MediaObj;

import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "MediaAdapter";
    private Context context;
    private ArrayList<MediaObj> items;
    private OnMediaClickListener listener;

    public MediaAdapter(Context context, ArrayList<MediaObj> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attach_media_compose, parent, false);
        return new MyViewHolder(view);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setListener(OnMediaClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).bindData(items.get(position));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imv_thumbnail)
        ImageView imgThumbnail;
        @BindView(R.id.imv_is_video)
        ImageView imvIsVideo;
        @BindView(R.id.imv_select)
        ImageView imvSelect;
        /**
         * The item last bound to this holder; a click reports this one, so it stays correct after
         * the row is recycled.
         */
        private MediaObj item;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated binding class and hooks up the
            // container click.
            ButterKnife.bind(this, itemView);
        }

        private void bindData(MediaObj item) {
            this.item = item;
            // type 1 is a video
            if (item.getTypeFile() == 1) {
                imvIsVideo.setVisibility(View.VISIBLE);
                if (item.getThumbnail() != null) {
                    imgThumbnail.setImageBitmap(item.getThumbnail());
                } else {
                    // A recycled row must not keep the previous item's picture
                    imgThumbnail.setImageDrawable(null);
                }
            } else {
                imvIsVideo.setVisibility(View.GONE);
                // Non-video items load from their file path through the shared image helper rather
                // than from a stored bitmap.
                ViewUtils.loadImage(context, item.getPath(), imgThumbnail);
            }
            // Set on every bind so a recycled row does not keep the previous item's selection
            // mark.
            imvSelect.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
        }

        @OnClick(R.id.cv_container)
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.cv_container:
                    // Clicks that arrive before a listener is set are dropped.
                    if (listener != null)
                        listener.onMediaClick(item);
                    break;
            }
        }
    }

    public interface OnMediaClickListener {
        void onMediaClick(MediaObj item);
    }
}
