/*
 * Shows a list of email attachments and, for each row, picks either a plain file layout or an
 * image layout. Open and remove taps are reported to a listener. The central piece is
 * resolveLocalPath, which looks for a local copy of an attachment in a fixed order.
 * getItemViewType uses it to choose the layout, and bindFile uses it to hide the name and to store
 * the found path on the attachment before bindThumbnail reads that path. getTotalSize and
 * getSummary give the file count and the total byte size of the whole list.
 */
package com.obralix.email2018.ui.compose.adapter;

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

public class AttachFilesAdapter extends RecyclerView.Adapter<AttachFilesAdapter.MyViewHolder> {

    private final String tag = "AttachFilesAdapter";
    private Context context;
    private ArrayList<EmailAttachmentFile> files;
    private AttachActionListener listener;
    /**
     * Taken once from the AttachmentManager instance when the adapter is built. It maps an
     * attachment key to a stored path in the last lookup step of resolveLocalPath.
     */
    private PathResolver storage;

    private int fileViewType = 1;
    private int imageViewType = 2;

    public AttachFilesAdapter(Context context, ArrayList<EmailAttachmentFile> files) {
        this.context = context;
        this.files = files;
        storage = AttachmentManager.getInstance().getStorage();
    }

    /**
     * Adds up getSize over all files, and an empty list gives 0. For example, sizes 1024 and 2048
     * give 3072.
     */
    public long getTotalSize() {
        long numBytes = 0;
        for (EmailAttachmentFile file : files) {
            numBytes += file.getSize();
        }
        return numBytes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == fileViewType) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attach_file_name,
                    parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attach_file,
                    parent, false);
        }
        return new MyViewHolder(v);
    }

    public String getSummary() {
        // One file uses the singular string; zero or several use the plural. For example, three
        // files of 1024 bytes each join the count 3, the plural word and formatSize(3072).
        String msg = context.getString(files.size() < 2 ? R.string.file : R.string.files);
        return StringUtils.join(files.size(), msg, FileUtils.formatSize(getTotalSize()));
    }

    // Returns the first existing local copy of the attachment, or an empty string if there is none
    public String resolveLocalPath(EmailAttachmentFile source) {
        String localPath;
        // Lookup order: the recorded download path, then the file name in the app download folder,
        // then the same name in the external download folder, then the storage entry for the
        // attachment key. Each candidate must exist on disk to be chosen.
        String path = source.getPathDownloaded();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            localPath = path;
        } else {
            localPath = FileUtils.buildPath(FileUtils.getDownloadFolder(), FileUtils.getFileName(source));
            if (new File(localPath).exists()) {

            } else {
                localPath = FileUtils.buildPath(FileUtils.getExternalDownloadFolder(), FileUtils.getFileName(source));
                if (new File(localPath).exists()) {

                } else {
                    localPath = storage.getPath(FileUtils.getAttachmentKey(source));
                    // A storage entry that is empty, or whose file no longer exists, gives an
                    // empty string, which callers read as meaning there is no local copy.
                    if (StringUtils.isEmpty(localPath) || !new File(localPath).exists()) {
                        localPath = "";
                    }
                }
            }
        }
        return localPath;
    }

    @Override
    public int getItemViewType(int position) {
        // An image gets the image layout only when a local copy exists; an image name with no
        // local file falls back to the file layout.
        if (FileUtils.isImage(files.get(position).getName()) && !TextUtils.isEmpty(
                resolveLocalPath(files.get(position)))) {
            return imageViewType;
        } else {
            return fileViewType;
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bindFile(files.get(position));
    }

    public void setListener(AttachActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files != null ? files.size() : 0;
    }

    public interface AttachActionListener {
        void removeFile(EmailAttachmentFile fileInfo);

        void openFile(EmailAttachmentFile fileInfo);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imv_thumbnail)
        ImageView imvThumbnail;
        @BindView(R.id.tv_name)
        TextView tvFileName;
        @BindView(R.id.tv_size_file)
        TextView tvFileSize;

        private EmailAttachmentFile attachment;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void bindFile(EmailAttachmentFile attachment) {
            // The attachment is kept for onClick, so a tap reports the row bound to this holder
            // last.
            this.attachment = attachment;

            // A null or empty name hides the name view without setting its text, so a recycled row
            // keeps its previous text while hidden.
            if (TextUtils.isEmpty(attachment.getName())) {
                tvFileName.setVisibility(View.GONE);
            } else {
                if (FileUtils.isImage(attachment.getName()) && !TextUtils.isEmpty(
                        resolveLocalPath(attachment))) {
                    tvFileName.setVisibility(View.GONE);
                } else {
                    tvFileName.setVisibility(View.VISIBLE);
                }
                tvFileName.setText(attachment.getName());
            }
            // Writes the resolved path back into the attachment, replacing the stored download
            // path with the found one or with an empty string. bindThumbnail depends on this step
            // having run first.
            attachment.setPathDownloaded(resolveLocalPath(attachment));
            bindThumbnail(attachment);
            tvFileSize.setText(FileUtils.formatSize(attachment.getSize()));
        }

        private void bindThumbnail(EmailAttachmentFile fileItem) {
            // A local image is loaded from its path, and a local video gets a mini frame from
            // ThumbnailUtils. If no frame can be made, the code falls through to the icon choice
            // below.
            if (!TextUtils.isEmpty(fileItem.getPathDownloaded())) {
                if (FileUtils.isImage(fileItem.getPathDownloaded())) {
                    ViewUtils.loadImage(context, fileItem.getPathDownloaded(), imvThumbnail);
                    return;
                } else if (FileUtils.isVideo(fileItem.getPathDownloaded())) {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                            fileItem.getPathDownloaded(), MediaStore.Video.Thumbnails.MINI_KIND);
                    if (bitmap != null) {
                        imvThumbnail.setImageBitmap(bitmap);
                        return;
                    }
                }
            }

            // fileItem.path is used when the downloaded path is null or empty, as bindFile leaves
            // "" when no local copy was found. A missing name is read as "".
            String path = TextUtils.isEmpty(fileItem.getPathDownloaded()) ? fileItem.path
                    : fileItem.getPathDownloaded();
            String name = fileItem.getName() == null ? "" : fileItem.getName();

            // The first matching test wins. Images, apk, html, video and Word files are checked by
            // both name and path, but spreadsheets only by name. For example, the name "setup.apk"
            // gets the apk icon whatever the path holds.
            if (StringUtils.isEmpty(fileItem.getName()) && StringUtils.isEmpty(path)) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_file);
            } else if (FileUtils.isImage(fileItem.getName()) || FileUtils.isImage(path)) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_image);
            } else if (name.endsWith("apk") || (!TextUtils.isEmpty(path) && path.endsWith("apk"))) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_apk);
            } else if (name.endsWith("html") || (!TextUtils.isEmpty(path) && path.endsWith("html"))) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_html);
            } else if (FileUtils.isVideo(fileItem.getName()) || FileUtils.isVideo(path)) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_video);
            } else if (name.endsWith("xls") || name.endsWith("xlsx")) {
                imvThumbnail.setImageResource(R.drawable.ic_excel);
            } else if (name.endsWith("doc") || name.endsWith("docx")) {
                imvThumbnail.setImageResource(R.drawable.ic_wword);
            } else if (!TextUtils.isEmpty(path) && (path.endsWith("doc") || path.endsWith("docx"))) {
                imvThumbnail.setImageResource(R.drawable.ic_wword);
            } else {
                imvThumbnail.setImageResource(R.drawable.ic_attach_file);
            }
        }

        @OnClick({ R.id.cv_container, R.id.btn_delete })
        void onClick(View view) {
            // The container opens the attachment and the delete button removes it; with no
            // listener set, both taps are ignored.
            switch (view.getId()) {
                case R.id.cv_container:
                    if (listener != null) {
                        listener.openFile(attachment);
                    }
                    break;
                case R.id.btn_delete:
                    if (listener != null) {
                        listener.removeFile(attachment);
                    }
                    break;
            }
        }
    }
}
