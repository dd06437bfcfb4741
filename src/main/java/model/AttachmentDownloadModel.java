/*
 * Finds a local copy of an attachment, starts or cancels its download through the mail and account
 * layers, and moves a finished file into a chosen folder. findDownloadedPath checks the path
 * recorded on the attachment before the path the attachment storage keeps under its key. moveFile
 * works on the plain file system, renaming first and copying as a fallback. moveFileToSdCard
 * writes through the document tree the user granted. Both delete the source only after a
 * successful copy and return the new path, or null.
 */
package model;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import app.email.presenter.AccountManager;
import app.mail.MailActions;
import app.util.FileUtils;

import callback.AttachmentCallback;

import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAttachmentFile;

import storage.AttachmentManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fetches an attachment from the mail server and moves the downloaded file where the user chose.
 */
public class AttachmentDownloadModel {

    /**
     * The local copy of the attachment, or "" when the device has none.
     */
    public String findDownloadedPath(EmailAttachmentFile file) {
        // The order matters: the attachment's own path is tried first and the storage lookup
        // second. The first non-empty path that names an existing file is returned.
        String[] paths = {file.getPathDownloaded(),
                AttachmentManager.getInstance().getStorage().getPath(FileUtils.getAttachmentKey(file))};
        for (String path : paths) {
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                return path;
            }
        }
        return "";
    }

    public void downloadAttachment(Email email, EmailAttachmentFile file, AttachmentCallback<EmailAttachmentFile> callback) {
        MailActions.downloadAttachment(email, file, callback);
    }

    public void cancelDownload(EmailAttachmentFile file) {
        AccountManager.getInstance().cancelDownload(file);
    }

    /**
     * Moves the file into the folder; the new path, or null when it could not be moved.
     */
    public String moveFile(String srcPath, String destFolder) {
        // A null result tells the caller the move failed, so the caller keeps the old path.
        if (TextUtils.isEmpty(srcPath) || !new File(srcPath).exists()) {
            return null;
        }
        File src = new File(srcPath);
        File dest = new File(destFolder, src.getName());
        // A rename is tried first; when it returns false, the byte copy below is used instead.
        if (src.renameTo(dest)) {
            return dest.getAbsolutePath();
        }
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        } catch (IOException e) {
            // A failed copy returns null and leaves the source in place; a partly written
            // destination is not removed.
            return null;
        }
        // Reached only after both streams closed without error, so the source is removed only once
        // all its bytes are written.
        src.delete();
        return dest.getAbsolutePath();
    }

    /**
     * Moves the file into a folder of the SD card, written through the document tree the user
     * granted (treeUri, the root of that card).
     */
    public String moveFileToSdCard(Context context, String srcPath, String destFolder, Uri treeUri) {
        if (TextUtils.isEmpty(srcPath) || !new File(srcPath).exists() || treeUri == null) {
            return null;
        }
        File src = new File(srcPath);
        String relative = "";
        // Turns the absolute folder into a path relative to the storage root it starts with. With
        // root "/storage/AB12" and destFolder "/storage/AB12/Download", relative becomes
        // "Download". If several roots match, the last one wins; if none match, relative stays ""
        // and the tree root is used.
        for (String root : FileUtils.getStoragePaths(context)) {
            if (!TextUtils.isEmpty(root) && destFolder.startsWith(root)) {
                relative = destFolder.substring(root.length()).replaceAll("^/+", "");
            }
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            // The relative path is appended directly to the tree's document id, with no separator
            // added.
            Uri folder = DocumentsContract.buildDocumentUriUsingTree(treeUri,
                    DocumentsContract.getTreeDocumentId(treeUri) + relative);
            Uri dest = DocumentsContract.createDocument(resolver, folder, FileUtils.getMimeType(srcPath), src.getName());
            // A null Uri means no document was created, so nothing is copied and the source is
            // kept.
            if (dest == null) {
                return null;
            }
            try (InputStream in = new FileInputStream(src);
                 OutputStream out = resolver.openOutputStream(dest)) {
                copy(in, out);
            }
        } catch (Exception e) {
            return null;
        }
        src.delete();
        // The returned path is built from destFolder and the source name, not read back from the
        // document Uri.
        return new File(destFolder, src.getName()).getAbsolutePath();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Copies in 8 KB chunks until read reports end of stream.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }
}
