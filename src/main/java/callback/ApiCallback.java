package callback;

/**
 * Result listener for database and mail-server calls. Every method does nothing unless
 * overridden, so a listener overrides only what it needs.
 * Raise failures with onFailure(String): it reaches listeners that override either
 * onFailure(String) or onError(String).
 */
public abstract class ApiCallback<T> {

    public void onSuccess(T result) {
    }

    /**
     * A result together with the folder it belongs to.
     */
    public void onSuccessWithFolder(T result, String folderName) {
    }

    /**
     * An action on one item finished; folderName is where it went.
     */
    public void onComplete(T result, String folderName) {
    }

    public void onFailure(String message) {
        onError(message);
    }

    public void onError(String message) {
    }

    /**
     * A failure that names the item it happened to.
     */
    public void onError(T item, String message) {
    }
}
