/*
 * Shows a list of files and folders, each row with an icon, a name, a last-modified date, a size
 * or item count, and a selection look, and passes the tapped item to a listener. The adapter only
 * reads the FileItem list it was given. Selection comes from each item's isSelected at bind time,
 * so when a caller changes selection, the rows redraw only after the adapter is notified.
 */
package com.obralix.email2018.ui.compose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.DateBounds;
import app.util.FileUtils;

import com.mail.hotmail.outlook.email.R;

import java.util.ArrayList;

import entity.FileItem;

public class FilesManagerAdapter extends RecyclerView.Adapter<FilesManagerAdapter.ViewHolder> {

    private Context context;
    private ArrayList<FileItem> items;
    private FileSelectListener listener;

    public FilesManagerAdapter(Context context, ArrayList<FileItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_manager_compose,
                parent,
                false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is read from the list by position, so the list must not shrink unless the
        // adapter is notified.
        holder.bindPosition(position);
    }

    public void setListener(FileSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items != null ? items.size() : 0;
    }

    /**
     * Folders are checked first, so a directory whose path looks like an image still gets the
     * folder icon. Files are matched by path as an image, then as a video, and otherwise get the
     * default icon.
     */
    private int getIconResource(FileItem item) {
        if (item.isDirectory()) {
            return R.drawable.ic_browser_folder_blue;
        } else if (FileUtils.isImage(item.getPath())) {
            return R.drawable.ic_file_is_image_blue;
        } else if (FileUtils.isVideo(item.getPath())) {
            return R.drawable.ic_file_is_video_blue;
        } else {
            return R.drawable.ic_file_default;
        }
    }

    public interface FileSelectListener {
        void selectFile(FileItem item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cv_container)
        CardView cvContainer;
        @BindView(R.id.rlt_main)
        RelativeLayout rltMain;
        @BindView(R.id.iv_select)
        ImageView imvSelected;
        @BindView(R.id.iv_thumbnail)
        ImageView imvThumbnail;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_more_info)
        TextView tvMoreInfo;
        @BindView(R.id.tv_capacity)
        TextView tvCapacity;

        private FileItem item;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(ViewHolder.this, itemView);
        }

        private void bindPosition(int position) {
            // The item is kept for onClick, so a tap reports the item bound to this holder most
            // recently.
            item = items.get(position);
            tvName.setText(item.getName());
            imvThumbnail.setImageResource(getIconResource(item));
            String date = DateBounds.format(item.getLastModified());
            tvMoreInfo.setText(date);
            if (!item.isDirectory()) {
                String capacity = FileUtils.formatSize(item.getSize());
                tvCapacity.setText(capacity);
            } else {
                // For a folder the size holds the number of items it contains
                StringBuilder builder = new StringBuilder();
                // For example, a folder holding 1 entry reads "1 " followed by the singular
                // string, while 0 or 5 entries use the plural string.
                builder.append(item.size).append(" ");
                if (item.size == 1) builder.append(context.getString(R.string.item));
                else builder.append(context.getString(R.string.items));
                tvCapacity.setText(builder.toString());
            }

            // The background colour and the check mark are both set on every bind, for selected
            // and unselected items alike, so recycled holders never keep an earlier row's
            // selection look.
            rltMain.setBackgroundColor(
                    ContextCompat.getColor(context, item.isSelected() ? R.color.white_light_card_view : R.color.white));
            imvSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        }

        @OnClick(R.id.cv_container)
        void onClick(View view) {
            if (view.getId() == R.id.cv_container) {
                // With no listener set, the tap does nothing.
                if (listener != null) listener.selectFile(item);
            }
        }
    }
}
