/*
 * Finishes or reverts a move once its undo snack closes. Dismiss sends the move to the server,
 * from the first pre-action copy's folder to the callback's target. Undo hands the same emails,
 * move records and copies to ActionWithMailHelper.moveWithSnack.
 */
package app.mail.action;

import app.email.presenter.AccountManager;
import app.util.AppLog;

import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.customview.SnackBarHelper;

import java.util.List;

class MoveToFolderSnackListener implements SnackBarHelper.SnackBarCallback {
    final MoveToFolderCallback callback;
    final List movedEmails;

    @Override
    public void onDismiss() {
        AppLog.log("ActionWithMailHelper", "moveEmailToFolder onDismiss : ");
        AccountManager.getInstance().moveEmailsOnServer(callback.emails, movedEmails, callback.folderName,
                ((Email) callback.originalEmails.get(0)).folderName, ActionWithMailHelper.getMoveCallback());
    }

    MoveToFolderSnackListener(MoveToFolderCallback callback, List movedEmails) {
        this.callback = callback;
        this.movedEmails = movedEmails;
    }

    @Override
    public void onAction() {
        ActionWithMailHelper.moveWithSnack(callback.emails, movedEmails, callback.folderName, callback.originalEmails, callback.listener);
    }
}
