/*
 * Keeps a stack of open folder paths for a folder browser. start resets the stack to the storage
 * root, clicking a folder pushes it, and goBack pops but never past the root. Each change redraws
 * through showCurrentFolder, which at the root puts the SD card roots before the root's own
 * entries.
 */
package presenter;

import com.obralix.email2018.ui.base.BasePresenter;

import entity.FileItem;
import model.FilesModel;
import view.FilesView;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

/**
 * Browses folders from the device's storage root; an SD card is entered from the root, where it
 * is listed first.
 */
public class FilesPresenter extends BasePresenter<FilesView> {
    private final FilesModel model;
    /**
     * The top is the folder on screen and the bottom is the root pushed by start, so start must
     * run before getCurrentPath or isSdCard.
     */
    private final Deque<String> openFolders = new ArrayDeque<>();

    public FilesPresenter(FilesModel model) {
        this.model = model;
    }

    public void start() {
        openFolders.clear();
        openFolders.push(model.getRootPath());
        showCurrentFolder();
    }

    public void onFileClicked(FileItem file) {
        if (file.isDirectory()) {
            openFolders.push(file.getPath());
            showCurrentFolder();
        }
    }

    public boolean isAtRoot() {
        // A depth of one means only the root is open; <= also covers an empty stack before start.
        return openFolders.size() <= 1;
    }

    public void goBack() {
        if (!isAtRoot()) {
            openFolders.pop();
            showCurrentFolder();
        }
    }

    public String getCurrentPath() {
        return openFolders.peek();
    }

    public boolean isSdCard() {
        for (String sdCard : model.getSdCardPaths()) {
            // Prefix test: with a card at "/storage/AB12", "/storage/AB12/Music" counts as on the
            // card.
            if (getCurrentPath().startsWith(sdCard)) {
                return true;
            }
        }
        return false;
    }

    private void showCurrentFolder() {
        // Without a view nothing is listed, but the stack change made by the caller stays.
        if (getView() == null) {
            return;
        }
        ArrayList<FileItem> files = model.getFiles(getCurrentPath());
        if (isAtRoot()) {
            for (String sdCard : model.getSdCardPaths()) {
                // Inserting each card at index 0 puts the cards first, in the reverse order of
                // getSdCardPaths.
                files.add(0, new FileItem(new File(sdCard)));
            }
            getView().showRootTitle();
        } else {
            getView().setActionBarTitle(getCurrentPath());
        }
        getView().showFiles(files);
    }
}
