/*
 * Callbacks for the rename and delete buttons on a folder row, given the row's adapter position.
 */
package folder;

public interface FolderActionListener {
    void onRename(int pos);

    void onDelete(int pos);
}
