/*
 * Sent folder list: the folder name is the inherited value when it is non-empty, otherwise the
 * current account's sent folder name. Rows use the no-spam adapter, and the folder type is 2.
 */
package app.ui.folder;

import android.text.TextUtils;

import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.main.MailFragment;
import com.obralix.email2018.ui.main.adapter.MailAdapter;
import com.obralix.email2018.ui.main.adapter.NoSpamMailAdapter;

import java.util.ArrayList;

import app.account.AccountManager;

public class SentFragment extends MailFragment {

    public SentFragment() {
    }

    @Override
    public String getFolderName() {
        // A null or empty inherited name falls through to the account lookup.
        if (!TextUtils.isEmpty(super.getFolderName())) {
            return super.getFolderName();
        }
        return AccountManager.getCurrentAccount().getFolderNameSent();
    }

    @Override
    protected MailAdapter createAdapter(ArrayList<Email> emails, MailAdapter.MailActionListener listener) {
        return new NoSpamMailAdapter(emails, listener);
    }

    @Override
    protected int getFolderType() {
        return 2;
    }
}
