package callback;

/**
 * Listener of an attachment download: start, progress in percent, then the downloaded file (its
 * pathDownloaded set) or a failure message. Every method does nothing unless overridden.
 */
public abstract class AttachmentCallback<T> {

    public void onStart() {
    }

    public void onProgress(Integer percent) {
    }

    public void onSuccess(Object data) {
    }

    public void onFailure(String message) {
    }
}
