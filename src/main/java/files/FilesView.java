package files;

import com.obralix.email2018.ui.base.MvpView;

import entity.FileItem;

import java.util.ArrayList;

/**
 * A folder browser: the entries of the folder open and its path.
 */
public interface FilesView extends MvpView {

    void showFiles(ArrayList<FileItem> files, String currentPath);
}
