package view;

import com.obralix.email2018.data.entity.EmailAttachmentFile;
import com.obralix.email2018.ui.base.MvpView;

/**
 * One attachment page: what it shows while the file is fetched, saved or moved.
 */
public interface AttachmentDownloadView extends MvpView {

    void showAttachment(EmailAttachmentFile file);

    void onDownloadStarted();

    void onProgressUpdate(Integer progress);

    void onDownloadSuccess(String filePath);

    void onDownloadFailure(String message);

    void onDownloadError(String error);

    void onTaskFinished();

    /**
     * path is the file's new path when saved, the chosen folder when not.
     */
    void onSaveResult(boolean success, String path);
}
