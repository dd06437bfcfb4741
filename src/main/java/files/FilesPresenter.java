package files;

import android.os.Environment;

import com.obralix.email2018.ui.base.BasePresenter;

import entity.FileItem;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;

/**
 * Browses the folders of the device's storage, from its root down.
 */
public class FilesPresenter extends BasePresenter<FilesView> {
    private final Deque<File> openFolders = new ArrayDeque<>();

    public void loadRootFolder() {
        openFolders.clear();
        openFolders.push(Environment.getExternalStorageDirectory());
        showCurrentFolder();
    }

    public void openFolder(FileItem item) {
        openFolders.push(new File(item.getPath()));
        showCurrentFolder();
    }

    public void navigateUp() {
        if (!isAtRoot()) {
            openFolders.pop();
        }
        showCurrentFolder();
    }

    public boolean isAtRoot() {
        return openFolders.size() <= 1;
    }

    /**
     * The visible entries, folders first, each group by name.
     */
    private void showCurrentFolder() {
        if (getView() == null) {
            return;
        }
        File folder = openFolders.peek();
        File[] children = folder.listFiles();
        ArrayList<FileItem> items = new ArrayList<>();
        if (children != null) {
            Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File child : children) {
                if (!child.isHidden()) {
                    items.add(new FileItem(child));
                }
            }
        }
        getView().showFiles(items, folder.getAbsolutePath());
    }
}
