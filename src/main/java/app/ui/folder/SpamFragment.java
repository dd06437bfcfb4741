/*
 * Spam folder list that only changes the folder name, falling back to the current account's spam
 * folder name when the inherited one is empty, and reports type 3.
 */
package app.ui.folder;

import android.text.TextUtils;

import com.obralix.email2018.ui.main.MailFragment;

import app.account.AccountManager;

public class SpamFragment extends MailFragment {

    public SpamFragment() {
    }

    @Override
    public String getFolderName() {
        if (!TextUtils.isEmpty(super.getFolderName())) {
            return super.getFolderName();
        }
        return AccountManager.getCurrentAccount().getFolderNameSpam();
    }

    @Override
    protected int getFolderType() {
        return 3;
    }
}
