/*
 * Keeps a stack of open folders, with the device's external storage at the bottom and the folder
 * on show at the top. Every navigation call changes the stack and then asks FilesModel for the
 * entries of the top folder to hand to the view. loadRootFolder has to run first so the stack is
 * never empty when it is read.
 */
package files;

import android.os.Environment;

import com.obralix.email2018.ui.base.BasePresenter;

import entity.FileItem;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

import model.FilesModel;

/**
 * Browses the folders of the device's storage, from its root down.
 */
public class FilesPresenter extends BasePresenter<FilesView> {
    /**
     * The top of the stack is the folder shown. Its size is the depth below the storage root, plus
     * one.
     */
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
        // The root is never popped, so going up at the root just shows the root again.
        if (!isAtRoot()) {
            openFolders.pop();
        }
        showCurrentFolder();
    }

    public boolean isAtRoot() {
        // One entry means only the root is open.
        return openFolders.size() <= 1;
    }

    /**
     * The visible entries, folders first, each group by name.
     */
    private void showCurrentFolder() {
        // With no view attached nothing is listed, but the stack has already changed.
        if (getView() == null) {
            return;
        }
        String folder = openFolders.peek().getAbsolutePath();
        getView().showFiles(new FilesModel().getFiles(folder), folder);
    }
}
