package entity;

import java.io.File;

/**
 * A file or folder shown in a file list, with its selection state.
 */
public class FileItem {
    private final File file;
    private boolean selected;
    /**
     * For a folder, the number of entries in it.
     */
    public int size;

    public FileItem(File file) {
        this.file = file;
        String[] children = file.isDirectory() ? file.list() : null;
        size = children != null ? children.length : 0;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public long getLastModified() {
        return file.lastModified();
    }

    /**
     * The file's length in bytes.
     */
    public long getSize() {
        return file.length();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
