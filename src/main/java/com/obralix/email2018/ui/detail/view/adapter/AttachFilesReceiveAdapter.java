/*
 * RecyclerView adapter for the attachments of a received mail, where each row depends on whether a
 * local copy of the file can be found. resolveLocalPath looks for the copy in the download folder,
 * then the external download folder, then the path stored in PathResolver under the attachment
 * key. An image with a local copy gets the item layout, with its name hidden and a preview loaded.
 * Every other file gets the name layout with an icon chosen from its file name. Clicks pass the
 * attachment bound to that row to the optional listener.
 */
package com.obralix.email2018.ui.detail.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.FileUtils;
import app.util.StringUtils;
import app.util.ViewUtils;

import storage.AttachmentManager;
import storage.PathResolver;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.EmailAttachmentFile;

import java.io.File;
import java.util.ArrayList;

public class AttachFilesReceiveAdapter extends RecyclerView.Adapter<AttachFilesReceiveAdapter.MyViewHolder> {
    private final String TAG = "AttachFilesAdapter";
    private Context context;
    private OnAttachFileClickListener listener;
    private ArrayList<EmailAttachmentFile> attachFiles;
    /**
     * Row type codes shared by getItemViewType and onCreateViewHolder.
     */
    private int VIEW_TYPE_NAME = 1;
    private int VIEW_TYPE_ITEM = 2;

    private PathResolver storage;

    public AttachFilesReceiveAdapter(Context context, ArrayList<EmailAttachmentFile> attachFiles) {
        this.context = context;
        this.attachFiles = attachFiles;
        // Storage is looked up once per adapter and reused for every stored-path lookup.
        storage = AttachmentManager.getInstance().getStorage();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any view type other than VIEW_TYPE_NAME inflates the image item layout.
        if (viewType == VIEW_TYPE_NAME) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attach_file_receive_name, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attach_file_receive, parent, false);
        }

        return new MyViewHolder(view);
    }


    // Returns the local path of an already downloaded attachment, or an empty string if none exists.
    public String resolveLocalPath(EmailAttachmentFile f) {
        // The first location whose file exists wins. If the file is in both download folders, the
        // internal download folder path is returned.
        String path = FileUtils.buildPath(FileUtils.getDownloadFolder(), FileUtils.getFileName(f));
        if (new File(path).exists()) {
            return path;
        } else {
            String pathExt = FileUtils.buildPath(FileUtils.getExternalDownloadFolder(), FileUtils.getFileName(f));
            if (new File(pathExt).exists()) {
                return pathExt;
            }

            String pathDownloaded = storage.getPath(FileUtils.getAttachmentKey(f));
            // The stored path can be empty or point to a deleted file, so it is used only after
            // both checks pass.
            if (!StringUtils.isEmpty(pathDownloaded) && new File(pathDownloaded).exists()) {
                return pathDownloaded;
            }
        }

        return "";
    }

    @Override
    public int getItemViewType(int position) {
        // This uses the same test as bindData, so the layout chosen here matches the name
        // visibility set later. Each row can trigger up to three file-system lookups through
        // resolveLocalPath.
        if (FileUtils.isImage(attachFiles.get(position).getName())
                && !TextUtils.isEmpty(resolveLocalPath(attachFiles.get(position)))) {
            return VIEW_TYPE_ITEM;
        } else {
            return VIEW_TYPE_NAME;
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.bindData(attachFiles.get(position));
    }

    public void setOnFileClickListener(OnAttachFileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType and onBindViewHolder are never asked for
        // a position.
        return attachFiles != null ? attachFiles.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvFileName;
        @BindView(R.id.imv_thumbnail)
        ImageView imvThumbnail;
        @BindView(R.id.tv_size_file)
        TextView tvFileSize;
        private EmailAttachmentFile attachment;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void bindData(EmailAttachmentFile model) {
            attachment = model;
            // With an empty name the label is hidden, and loadThumbnail falls back to the generic
            // icon unless a local copy exists.
            if (TextUtils.isEmpty(model.getName())) {
                tvFileName.setVisibility(View.GONE);
            } else {
                if (FileUtils.isImage(model.getName()) && !TextUtils.isEmpty(resolveLocalPath(model))) {
                    tvFileName.setVisibility(View.GONE);
                } else {
                    tvFileName.setVisibility(View.VISIBLE);
                }
                tvFileName.setText(model.getName());
            }
            tvFileSize.setText(FileUtils.formatSize(model.getSize()));
            // The resolved path, or an empty string, is written back onto the attachment object
            // itself, and loadThumbnail and the click listener read it from there.
            model.setPathDownloaded(resolveLocalPath(model));
            loadThumbnail(model);
        }

        private void loadThumbnail(EmailAttachmentFile emailAttachmentFile) {
            // A local image is loaded from its path. A local video gets a micro thumbnail decoded
            // right away on the calling thread. A local file of any other type falls through to
            // the name-based icons below.
            if (!TextUtils.isEmpty(emailAttachmentFile.getPathDownloaded())) {
                if (FileUtils.isImage(emailAttachmentFile.getPathDownloaded())) {
                    ViewUtils.loadImage(context, emailAttachmentFile.getPathDownloaded(), imvThumbnail);
                    return;
                } else if (FileUtils.isVideo(emailAttachmentFile.getPathDownloaded())) {
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(emailAttachmentFile.getPathDownloaded(), MediaStore.Video.Thumbnails.MICRO_KIND);
                    imvThumbnail.setImageBitmap(thumb);
                    return;
                }
            }

            // Matches use a case-sensitive endsWith on the name and are tried in order, so
            // "Report.DOC" fails the doc test and gets the generic icon.
            if (StringUtils.isEmpty(emailAttachmentFile.getName())) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_file);
            } else if (FileUtils.isImage(emailAttachmentFile.getName())) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_image);
            } else if ((emailAttachmentFile.getName().endsWith("apk"))) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_apk);
            } else if ((emailAttachmentFile.getName()).endsWith("html")) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_html);
            } else if (FileUtils.isVideo(emailAttachmentFile.getName())) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_video);
            } else if (emailAttachmentFile.getName().endsWith("xls") || emailAttachmentFile.getName().endsWith("xlsx")) {
                imvThumbnail.setImageResource(R.drawable.ic_excel);
            } else if ((emailAttachmentFile.getName().endsWith("doc") || emailAttachmentFile.getName().endsWith("docx"))) {
                imvThumbnail.setImageResource(R.drawable.ic_wword);
            } else {
                imvThumbnail.setImageResource(R.drawable.ic_attach_file);
            }
        }

        @OnClick(R.id.cv_container)
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.cv_container:
                    // The listener is optional, and clicks do nothing until setOnFileClickListener
                    // is called.
                    if (listener != null) {
                        listener.onFileClick(attachment);
                    }
                    break;
            }
        }
    }

    /**
     * Receives the attachment bound to the clicked row, whose pathDownloaded was set during
     * binding and is empty when no local copy was found.
     */
    public interface OnAttachFileClickListener {
        public void onFileClick(EmailAttachmentFile model);
    }
}
