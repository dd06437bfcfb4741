package view;

import com.obralix.email2018.ui.base.MvpView;

import entity.FileItem;

import java.util.ArrayList;

/**
 * A folder browser: the entries of the folder open and its title.
 */
public interface FilesView extends MvpView {

    void showFiles(ArrayList<FileItem> files);

    /**
     * The root: the device's storage, with the SD card (if any) listed in it.
     */
    void showRootTitle();

    void setActionBarTitle(String title);
}
