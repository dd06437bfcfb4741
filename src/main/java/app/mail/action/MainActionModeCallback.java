/*
 * Drives the contextual action bar shown while emails are selected. It inflates the menu and hides
 * items that do not fit the folder type. It sets the read and like icons and turns each click into
 * the action code that ActionWithMailHelper.handleAction expects, passed on through ModeListener.
 * Folder type and read state are fixed at construction, so the menu reflects the state when the
 * mode started.
 */
package app.mail.action;

import android.view.Menu;
import android.view.MenuItem;

import app.util.AppLog;
import app.util.ViewUtils;

import com.mail.hotmail.outlook.email.R;

import java.util.Arrays;
import java.util.List;

import androidx.appcompat.view.ActionMode;

public class MainActionModeCallback implements ActionMode.Callback {

    private final int folderType;
    private final boolean isStarred;
    private final boolean isRead;
    /**
     * Captured by position in onCreateActionMode, so they are null until then and the item order
     * in menu_main_action_mode must match positions 0 to 6.
     */
    private MenuItem readItem, deleteItem, flagItem, likeItem, snoozeItem, markReadItem, markUnreadItem;
    private ModeListener listener;

    public MainActionModeCallback(int folderType, boolean isRead, boolean isStarred, ModeListener listener) {
        this.folderType = folderType;
        this.listener = listener;
        this.isRead = isRead;
        this.isStarred = isStarred;
    }

    /**
     * Hides snoozeItem for folder type 7; other types keep its inflated visibility.
     */
    private void updateDeleteItem() {
        // 7: snoozed folder
        if (folderType == 7) {
            ViewUtils.setVisible(false, snoozeItem);
        }
    }

    private void updateFlagItem() {
        final List<Integer> noFlag = Arrays.asList(4, 6, 7);
        ViewUtils.setVisible(!noFlag.contains(folderType), flagItem);
    }

    /**
     * Type 2 is in this list but not in the flag, read or move lists, so only likeItem is hidden
     * there.
     */
    private void updateLikeItem() {
        final List<Integer> noFLike = Arrays.asList(4, 6, 2, 7);
        ViewUtils.setVisible(!noFLike.contains(folderType), likeItem);
    }

    /**
     * Applies every folder-type visibility rule in one pass once the items are captured.
     */
    private void updateSnoozeItem() {
        updateMoveItem();
        updateReadItem();
        updateFlagItem();
        updateLikeItem();
        updateMarkItems();
        updateDeleteItem();
    }

    private void setLikeIcon(boolean isStarred) {
        if (likeItem != null) {
            likeItem.setIcon(isStarred ? R.drawable.ic_unlike_yellow : R.drawable.ic_unlike);
        }
    }

    private void updateIcons() {
        setReadIcon(isRead);
        // 3: spam folder
        setLikeIcon(folderType == 3);
    }

    /**
     * Toggles deleteItem, hiding it for folder types 4, 6 and 7.
     */
    private void updateMoveItem() {
        final List<Integer> noMove = Arrays.asList(4, 6, 7);
        ViewUtils.setVisible(!noMove.contains(folderType), deleteItem);
    }

    private void updateMarkItems() {
        // 1: inbox, 7: snoozed folder
        if (folderType == 1) {
            ViewUtils.setVisible(true, markReadItem);
            ViewUtils.setVisible(false, markUnreadItem);
        } else if (folderType == 7) {
            ViewUtils.setVisible(false, markReadItem);
            ViewUtils.setVisible(true, markUnreadItem);
        } else {
            ViewUtils.setVisible(false, markReadItem, markUnreadItem);
        }
    }

    private void updateReadItem() {
        final List<Integer> noRead = Arrays.asList(4, 6, 7);
        ViewUtils.setVisible(!noRead.contains(folderType), readItem);
    }

    /**
     * Returns true to consume clicks on the seven known items; any other id reports the click as
     * unhandled.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // action codes as handled by ActionWithMailHelper.handleAction
        switch (item.getItemId()) {
            case R.id.action_read:
                listener.onActionSelected(1);
                return true;

            case R.id.action_delete:
                listener.onActionSelected(5);
                return true;

            case R.id.action_flag:
                listener.onActionSelected(3);
                return true;
            case R.id.action_unlike:
                listener.onActionSelected(4);
                return true;
            case R.id.action_move:
                listener.onActionSelected(2);
                return true;
            case R.id.action_snoozed:
                listener.onActionSelected(6);
                return true;
            case R.id.action_unsnooze:
                listener.onActionSelected(7);
                return true;
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_main_action_mode, menu);

        readItem = menu.getItem(0);
        deleteItem = menu.getItem(1);
        flagItem = menu.getItem(2);
        likeItem = menu.getItem(3);
        snoozeItem = menu.getItem(4);
        markReadItem = menu.getItem(5);
        markUnreadItem = menu.getItem(6);
        updateIcons();
        updateSnoozeItem();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        AppLog.i("MainActionModeCallback onDestroyActionMode");
        if (listener != null)
            listener.onActionModeFinished();
    }

    /**
     * Public so the icon can change after the mode starts; before onCreateActionMode readItem is
     * null and the call does nothing.
     */
    public void setReadIcon(boolean isRead) {
        if (readItem != null) {
            readItem.setIcon(isRead ? R.drawable.ic_mark_read : R.drawable.ic_mark_unread);
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * onActionSelected receives codes 1 to 7; onActionModeFinished runs on destroy when a listener
     * was given.
     */
    public interface ModeListener {
        void onActionModeFinished();

        void onActionSelected(int action);
    }
}
