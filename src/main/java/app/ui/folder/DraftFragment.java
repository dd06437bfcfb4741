/*
 * Draft folder list: opening an item launches the compose screen with the draft's id and folder
 * name instead of a detail view, rows use the minimal adapter, and the folder name falls back to
 * the current account's draft folder name when the inherited one is empty.
 */
package app.ui.folder;

import android.content.Intent;
import android.text.TextUtils;

import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.compose.ComposeMailActivity;
import com.obralix.email2018.ui.main.MailFragment;
import com.obralix.email2018.ui.main.adapter.MailAdapter;
import com.obralix.email2018.ui.main.adapter.MinimalMailAdapter;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountManager;

public class DraftFragment extends MailFragment {

    @Override
    protected void onEmailsChanged(List<Email> emails) {
        // The old size is read before super.onEmailsChanged runs, and a null list counts as 0; for
        // example 5 drafts becoming 6 scrolls to the top, while 5 becoming 7 does not.
        int oldSize = adapter.getEmails().size();
        int newSize = emails != null ? emails.size() : 0;
        super.onEmailsChanged(emails);

        // Scroll to top when exactly one draft was added
        if (newSize == oldSize + 1) {
            scrollToTopPosition();
        }
    }

    @Override
    protected void openMailDetail(Email email) {
        SharedPreference.setBoolean(getActivity(), "KEY_APP_IS_UNLOCKED", true);
        // The flag above is written before the compose screen starts; the draft is identified by
        // its id and folder name, not passed as an object.
        Intent intent = new Intent(getActivity(), ComposeMailActivity.class);
        intent.putExtra("DRAFT_MAIL_PARAMS", true);
        intent.putExtra("pass_email_id", email.emailId);
        intent.putExtra("pass_email_folder_name", email.folderName);
        // Started through the activity, so the result reaches the activity's onActivityResult with
        // request code 1001, not this fragment.
        getActivity().startActivityForResult(intent, 1001);
    }

    public DraftFragment() {
    }

    @Override
    public String getFolderName() {
        if (!TextUtils.isEmpty(super.getFolderName())) {
            return super.getFolderName();
        }
        return AccountManager.getCurrentAccount().getFolderNameDraft();
    }

    @Override
    protected MailAdapter createAdapter(ArrayList<Email> emails, MailAdapter.MailActionListener listener) {
        return new MinimalMailAdapter(emails, listener);
    }

    @Override
    protected int getFolderType() {
        return 4;
    }

}
