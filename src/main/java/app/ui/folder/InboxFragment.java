/*
 * Inbox list that hides emails whose ids are in the snoozed map stored in Paper, and scrolls to
 * the top once whenever the stored new-email flag is true.
 */
package app.ui.folder;

import android.text.TextUtils;

import app.account.AccountManager;
import app.util.MailUtils;
import app.util.CollectionUtils;

import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.main.MailFragment;

import io.paperdb.Paper;

import java.util.HashMap;
import java.util.List;

public class InboxFragment extends MailFragment {

    public InboxFragment() {
    }

    @Override
    protected void onEmailsChanged(List<Email> emails) {
        // The map defaults to empty when nothing is stored; filtering only runs when neither the
        // list nor the map is empty.
        HashMap snoozedEmailIds = Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap());
        if (!CollectionUtils.isEmpty(emails) && !CollectionUtils.isEmpty(snoozedEmailIds)) {
            emails = MailUtils.excludeEmails(emails, snoozedEmailIds);
        }
        super.onEmailsChanged(emails);
        Boolean hasNewEmail = Paper.book().read("KEY_NEW_EMAIL_RECEIVED", false);
        // The flag is reset after scrolling, so each time it is set to true, the list scrolls to
        // the top only once.
        if (hasNewEmail) {
            scrollToTopPosition();
            Paper.book().write("KEY_NEW_EMAIL_RECEIVED", false);
        }
    }

    @Override
    public String getFolderName() {
        if (!TextUtils.isEmpty(super.getFolderName())) {
            return super.getFolderName();
        }
        return AccountManager.getCurrentAccount().getFolderNameInbox();
    }

    @Override
    protected int getFolderType() {
        return 1;
    }
}
