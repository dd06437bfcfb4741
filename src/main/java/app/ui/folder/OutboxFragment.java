/*
 * Outbox list that neither pages nor syncs: loading more does nothing, and a sync request only
 * hides the horizontal refresh indicator. Rows use the adapter with hidden actions, and the folder
 * type is 6.
 */
package app.ui.folder;

import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.main.MailFragment;
import com.obralix.email2018.ui.main.adapter.HiddenActionsMailAdapter;
import com.obralix.email2018.ui.main.adapter.MailAdapter;

import java.util.ArrayList;

public class OutboxFragment extends MailFragment {

    public OutboxFragment() {
    }

    @Override
    protected void loadMoreEmails(int page, int maxItemPerPage) {

    }

    @Override
    public void syncEmails(Account account) {
        // The account is ignored; no sync is started here.
        hideHorizontalRefresh();
    }

    @Override
    protected MailAdapter createAdapter(ArrayList<Email> emails, MailAdapter.MailActionListener listener) {
        return new HiddenActionsMailAdapter(emails, listener);
    }

    @Override
    protected int getFolderType() {
        return 6;
    }
}
