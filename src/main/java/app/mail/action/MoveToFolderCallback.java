/*
 * Handles the result of a local move to folderName. On success it notifies the listener and shows
 * an undo snack whose dismiss and undo are handled by MoveToFolderSnackListener, which reads this
 * object's fields. If showing the snack throws IllegalArgumentException, the server move is sent
 * right away with the first pre-action copy's folder as source, so no undo is offered. A failed
 * local move is ignored.
 */
package app.mail.action;

import android.view.View;

import callback.ApiCallback;
import app.email.presenter.AccountManager;
import app.util.AppLog;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAction;
import com.obralix.email2018.ui.customview.SnackBarHelper;

import java.util.List;

class MoveToFolderCallback extends ApiCallback<List<EmailAction>> {
    final ActionWithMailHelper.ActionListener listener;
    /**
     * Raw lists: emails are the moved emails and originalEmails the copies taken before the
     * action.
     */
    final List emails;
    final String folderName;
    final View view;
    final List originalEmails;

    @Override
    public void onSuccess(List<EmailAction> movedEmails) {
        listener.onActionDone(emails);
        String text = BaseApplication.getInstance().getString(R.string.snack_message_email_has_been_moved_to) + " " + folderName;
        try {
            SnackBarHelper.showWithUndo(view,
                    text,
                    new MoveToFolderSnackListener(this, movedEmails));
        } catch (IllegalArgumentException e) {
            AppLog.log("ActionWithMailHelper", "moveEmailToFolder onDismiss : ");
            AccountManager.getInstance().moveEmailsOnServer(emails, movedEmails, folderName,
                    ((Email) originalEmails.get(0)).folderName,
                    ActionWithMailHelper.getMoveCallback());
        }
    }

    MoveToFolderCallback(ActionWithMailHelper.ActionListener listener, List emails, String folderName, View view, List originalEmails) {
        this.listener = listener;
        this.emails = emails;
        this.folderName = folderName;
        this.view = view;
        this.originalEmails = originalEmails;
    }

    @Override
    public void onError(List<EmailAction> movedEmails, String msg) {
    }
}
