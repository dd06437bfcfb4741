package entity;

import java.io.File;

/**
 * A file or folder shown in a file list, with its selection state.
 */
public class FileItem {
    private final File file;
    private boolean selected;

    public FileItem(File file) {
        this.file = file;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
