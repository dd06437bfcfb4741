/*
 * Presenter between the attachment page and AttachmentDownloadModel. parseArguments must run with
 * a view attached, because it shows the attachment at once. downloadAttachment either reports an
 * existing local copy or starts a server download. Its callbacks are filtered through the
 * downloading field, the single in-flight attachment, which cancelDownload also clears. Both move
 * methods pass the model's result to onMoved, which records a new path on the attachment and in
 * the attachment storage before reporting to the view.
 */
package presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.FileUtils;

import callback.AttachmentCallback;

import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAttachmentFile;
import com.obralix.email2018.ui.base.BasePresenter;

import model.AttachmentDownloadModel;
import storage.AttachmentManager;
import view.AttachmentDownloadView;

/**
 * Downloads one attachment for its page, with cancel, and moves the finished file to the folder
 * the user picks.
 */
public class AttachmentDownloader extends BasePresenter<AttachmentDownloadView> {
    private final Context context;
    private final AttachmentDownloadModel model;
    /**
     * The attachment whose download is running, or null. Callbacks compare against it by
     * reference, so after a cancel or a newer download, late callbacks from the older one are
     * dropped.
     */
    private EmailAttachmentFile downloading;

    public AttachmentDownloader(Context context, AttachmentDownloadModel model) {
        this.context = context;
        this.model = model;
    }

    /**
     * Shows the page's attachment and returns the mail it belongs to.
     */
    public Email parseArguments(Bundle bundle) {
        // getView is used without a null check here, so the view must already be attached.
        EmailAttachmentFile file = bundle.getParcelable("CURR_ATTACH_FILE");
        getView().showAttachment(file);
        return bundle.getParcelable("SELECTED_EMAIL");
    }

    /**
     * A file already on the device is reported at once; otherwise it is fetched from the server.
     * A cancelled download reports nothing more.
     */
    public void downloadAttachment(Email email, EmailAttachmentFile file) {
        String path = model.findDownloadedPath(file);
        // A local copy short-circuits the download: the view gets onDownloadSuccess but not
        // onDownloadStarted or onTaskFinished.
        if (!TextUtils.isEmpty(path)) {
            getView().onDownloadSuccess(path);
            return;
        }
        downloading = file;
        model.downloadAttachment(email, file, new AttachmentCallback<EmailAttachmentFile>() {
            @Override
            public void onStart() {
                // Unlike the other callbacks, onStart is not filtered by downloading, so the start
                // of a cancelled download still reaches the view.
                if (getView() != null) {
                    getView().onDownloadStarted();
                }
            }

            @Override
            public void onProgress(Integer percent) {
                if (downloading == file && getView() != null) {
                    getView().onProgressUpdate(percent);
                }
            }

            @Override
            public void onSuccess(Object data) {
                // Same reference check as onProgress. Clearing downloading right after it makes a
                // second success or failure for the same file be ignored.
                if (downloading != file) {
                    return;
                }
                downloading = null;
                if (getView() != null) {
                    // The reported path is read from the callback's data, not from the file passed
                    // in.
                    getView().onDownloadSuccess(((EmailAttachmentFile) data).getPathDownloaded());
                    getView().onTaskFinished();
                }
            }

            @Override
            public void onFailure(String message) {
                if (downloading != file) {
                    return;
                }
                downloading = null;
                if (getView() != null) {
                    getView().onDownloadFailure(message);
                    getView().onTaskFinished();
                }
            }
        });
    }

    public void cancelDownload() {
        if (downloading != null) {
            model.cancelDownload(downloading);
            // Cleared after asking the model to cancel, so any callback that still arrives fails
            // the reference check.
            downloading = null;
        }
    }

    public void moveFile(String srcPath, String destFolder, EmailAttachmentFile file) {
        onMoved(model.moveFile(srcPath, destFolder), destFolder, file);
    }

    /**
     * Uses the SD card tree granted in SaveToDeviceActivity (prefs NOT_SHOW_AGAIN, SD_CARD_URI).
     */
    public void moveFileToSdCard(String srcPath, String destFolder, EmailAttachmentFile file) {
        // An empty stored value becomes a null tree; the model then returns null and the save is
        // reported as failed.
        String tree = context.getSharedPreferences("NOT_SHOW_AGAIN", Context.MODE_PRIVATE).getString("SD_CARD_URI", "");
        onMoved(model.moveFileToSdCard(context, srcPath, destFolder, TextUtils.isEmpty(tree) ? null : Uri.parse(tree)),
                destFolder, file);
    }

    private void onMoved(String newPath, String destFolder, EmailAttachmentFile file) {
        // On failure nothing is stored, and the view receives the destination folder instead of a
        // file path.
        if (newPath != null) {
            file.setPathDownloaded(newPath);
            AttachmentManager.getInstance().getStorage().savePath(FileUtils.getAttachmentKey(file), newPath);
        }
        if (getView() != null) {
            getView().onSaveResult(newPath != null, newPath != null ? newPath : destFolder);
        }
    }
}
