package attachment;

import app.util.FileUtils;

/**
 * The most a mail may carry in attachments, as mail servers commonly accept.
 */
public class AttachmentLimit {
    private static final long MAX_BYTES = 25L * 1024 * 1024;

    public static boolean isWithinLimit(long totalBytes) {
        return totalBytes <= MAX_BYTES;
    }

    public static boolean isSizeAllowed(long bytes) {
        return isWithinLimit(bytes);
    }

    public static String getLimitText() {
        return FileUtils.formatSize(MAX_BYTES);
    }
}
