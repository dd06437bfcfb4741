package storage;

/**
 * Where downloaded attachments are found again: their local paths, kept by attachment key, and
 * the app's stored flags.
 */
public class AttachmentManager {
    private static AttachmentManager instance;

    private final PathResolver storage = new PathResolver("ATTACHMENT_PATHS");
    private final PathResolver preferences = new PathResolver("APP_PREFERENCES");

    public static synchronized AttachmentManager getInstance() {
        if (instance == null) {
            instance = new AttachmentManager();
        }
        return instance;
    }

    public PathResolver getStorage() {
        return storage;
    }

    public PathResolver getPreferences() {
        return preferences;
    }
}
