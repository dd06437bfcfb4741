/*
 * Gives a folder browser three things: the external storage root, the non-empty storage roots
 * reported by FileUtils, and a sorted listing of one folder. getFiles splits the visible entries
 * into folders and files and sorts each group by File's natural path order. It then wraps them as
 * FileItem rows, with folders first.
 */
package model;

import android.os.Environment;
import android.text.TextUtils;

import app.util.FileUtils;

import com.obralix.email2018.BaseApplication;

import entity.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The folders of the device's storage and of its SD cards.
 */
public class FilesModel {

    public String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Roots of the removable volumes.
     */
    public List<String> getSdCardPaths() {
        List<String> paths = new ArrayList<>();
        // Empty entries are dropped because callers use each path as a prefix, and every string
        // starts with "".
        for (String path : FileUtils.getStoragePaths(BaseApplication.getInstance())) {
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    /**
     * The visible entries of a folder, folders first, each group by name.
     */
    public ArrayList<FileItem> getFiles(String folder) {
        List<File> folders = new ArrayList<>();
        List<File> files = new ArrayList<>();
        File[] children = new File(folder).listFiles();
        // listFiles returns null when the path is not a readable folder, and the result is then an
        // empty list.
        if (children != null) {
            for (File child : children) {
                if (!child.isHidden()) {
                    (child.isDirectory() ? folders : files).add(child);
                }
            }
        }
        // File.compareTo compares whole paths; within one folder they differ only by name, so this
        // orders by name.
        Collections.sort(folders);
        Collections.sort(files);
        ArrayList<FileItem> items = new ArrayList<>();
        for (File file : folders) {
            items.add(new FileItem(file));
        }
        for (File file : files) {
            items.add(new FileItem(file));
        }
        return items;
    }
}
