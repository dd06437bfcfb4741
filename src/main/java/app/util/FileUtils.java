package app.util;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.entity.EmailAttachmentFile;
import com.obralix.email2018.data.entity.MediaObj;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v");

    /**
     * Creates the cache and download folders the app writes to.
     */
    public static void init() {
        new File(getCacheDir()).mkdirs();
        new File(getDownloadFolder()).mkdirs();
    }

    public static String getCacheDir() {
        return BaseApplication.getInstance().getCacheDir().getAbsolutePath();
    }

    /**
     * The picture shown in place of an inline image that is not on the device (alo.svg, copied
     * from the assets into the cache folder by the main screen).
     */
    public static String getMissingImagePath() {
        return buildPath(getCacheDir(), "alo.svg");
    }

    /**
     * The app's own download folder, where attachments are saved.
     */
    public static String getDownloadFolder() {
        Context context = BaseApplication.getInstance();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        return dir.getAbsolutePath();
    }

    /**
     * The device's shared Download folder.
     */
    public static String getExternalDownloadFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public static String getFileName(EmailAttachmentFile file) {
        return file.getName();
    }

    /**
     * Key under which the attachment's downloaded path is stored: its content id.
     */
    public static String getAttachmentKey(EmailAttachmentFile file) {
        return file.id;
    }

    public static String buildPath(String folder, String fileName) {
        return new File(folder, fileName).getAbsolutePath();
    }

    /**
     * Roots of the removable volumes (SD cards); one empty path when there is none.
     */
    public static String[] getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        // Index 0 is the primary (built-in) volume.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                int androidDir = path.indexOf("/Android/data/");
                paths.add(androidDir > 0 ? path.substring(0, androidDir) : path);
            }
        }
        if (paths.isEmpty()) {
            paths.add("");
        }
        return paths.toArray(new String[0]);
    }

    /**
     * A document tree picked at the root of a removable volume ends with ':' (e.g. "1A2B-3C4D:"),
     * while the built-in volume is "primary:".
     */
    public static boolean isSdCardRoot(String treeSegment) {
        return treeSegment != null && treeSegment.endsWith(":") && !treeSegment.startsWith("primary");
    }

    private static String getExtension(String path) {
        if (path == null) return "";
        int dot = path.lastIndexOf('.');
        return dot >= 0 ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    public static boolean isImage(String path) {
        return IMAGE_EXTENSIONS.contains(getExtension(path));
    }

    public static boolean isVideo(String path) {
        return VIDEO_EXTENSIONS.contains(getExtension(path));
    }

    public static String getMimeType(String path) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
        return mimeType != null ? mimeType : "*/*";
    }

    /**
     * e.g. 512 B, 1.5 KB, 2.3 MB.
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public static long getTotalSize(List<File> files) {
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        return total;
    }

    public static String formatTotalSize(List<File> files) {
        return formatSize(getTotalSize(files));
    }

    public static long getTotalMediaSize(List<MediaObj> items) {
        long total = 0;
        for (MediaObj item : items) {
            total += item.getSize();
        }
        return total;
    }

    public static String formatTotalMediaSize(List<MediaObj> items) {
        return formatSize(getTotalMediaSize(items));
    }

    /**
     * Share done as a whole percentage, e.g. "45%".
     */
    public static String formatProgress(long done, long total) {
        return (total > 0 ? done * 100 / total : 0) + "%";
    }
}
