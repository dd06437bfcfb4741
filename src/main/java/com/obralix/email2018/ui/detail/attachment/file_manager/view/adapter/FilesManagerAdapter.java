/*
 * Shows a list of file entries as rows of cards and reports which entry the user taps. It keeps
 * the caller's list object rather than a copy, so the owner changes that list and then notifies
 * the adapter. Each row shows the name, an icon chosen by the entry's kind, the formatted
 * last-modified date, and a highlight plus check mark when the entry is selected. A tap on a row's
 * card reaches the registered listener with that row's entry.
 */
package com.obralix.email2018.ui.detail.attachment.file_manager.view.adapter;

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

import entity.FileItem;

import com.mail.hotmail.outlook.email.R;

import java.util.ArrayList;

public class FilesManagerAdapter extends RecyclerView.Adapter<FilesManagerAdapter.ViewHolder> {
    private Context context;
    private ArrayList<FileItem> files;
    private FileSelectListener listener;

    public FilesManagerAdapter(Context context, ArrayList<FileItem> files) {
        this.context = context;
        this.files = files;
    }

    /**
     * Checks run in order, so a directory gets the folder icon even if its path would pass the
     * image test, for example a folder named "photos.jpg". Anything that is neither image nor
     * video falls back to the default icon.
     */
    private int getFileIcon(FileItem file) {
        if (file.isDirectory()) {
            return R.drawable.ic_browser_folder_blue;
        } else if (FileUtils.isImage(file.getPath())) {
            return R.drawable.ic_file_is_image_blue;
        } else if (FileUtils.isVideo(file.getPath())) {
            return R.drawable.ic_file_is_video_blue;
        }
        return R.drawable.ic_file_default;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_manager, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindItem(position);
    }

    public void setListener(FileSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives zero rows.
        return files != null ? files.size() : 0;
    }

    public interface FileSelectListener {
        void onFileSelected(FileItem file);
    }

    /**
     * Inner rather than static, so each holder reads the adapter's current list, context and
     * listener.
     */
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
        /**
         * Set on every bind so that a tap reports the entry this reused holder is showing now.
         */
        private FileItem file;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void bindItem(int position) {
            file = files.get(position);
            tvName.setText(file.getName());

            imvThumbnail.setImageResource(getFileIcon(file));
            String dateInfo = DateBounds.format(file.getLastModified());
            tvMoreInfo.setText(dateInfo);

            // Both the background and the check mark are set in both states on every bind because
            // holders are reused. Setting only the selected case would leave a highlight from an
            // earlier row.
            rltMain.setBackgroundColor(ContextCompat.getColor(context, file.isSelected() ? R.color.white_light_card_view : R.color.white));

            if (file.isSelected()) {
                imvSelected.setVisibility(View.VISIBLE);
            } else {
                imvSelected.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.cv_container)
        void onClick(View caller) {
            // The listener is null before setListener is called or after the owner clears it; in
            // that case the tap is ignored.
            if (caller.getId() == R.id.cv_container && listener != null) {
                listener.onFileSelected(file);
            }
        }
    }
}
