/*
 * Lists the stored mails of the current account, in every folder, whose sender matches the address
 * held by the host search activity. The list comes from a repository query observed for the life
 * of this fragment's view and fed into a MailAdapter with swiping turned off. Tapping a mail opens
 * the detail screen with the found mails of that mail's folder, so the user can swipe between
 * them.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager;
import app.account.EmailRepository;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.base.BaseFragment;
import com.obralix.email2018.ui.detail.MailDetailActivity;
import com.obralix.email2018.ui.detail.contact.search.SearchMailOfAccountActivity;
import com.obralix.email2018.ui.main.adapter.MailAdapter;

import java.util.ArrayList;

/**
 * The stored mails, of every folder, sent by the address its host activity searches for.
 */
public class SearchMailFragment extends BaseFragment implements MailAdapter.MailActionListener {
    private MailAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_mail, container, false);
        // The cast needs this fragment to be hosted by SearchMailOfAccountActivity, whose
        // emailToSearch gives both the title and the query.
        SearchMailOfAccountActivity host = (SearchMailOfAccountActivity) getActivity();

        Toolbar toolbar = view.findViewById(R.id.tool_bar);
        toolbar.setTitle(host.emailToSearch);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onBackPressed();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.rv_mails);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MailAdapter(new ArrayList<>(), this);
        // Swipe actions are turned off, since onMailAction does nothing in this list.
        adapter.setSwipeEnabled(false);
        recyclerView.setAdapter(adapter);

        // "%" matches every folder; only the sender fields are searched.
        EmailRepository.getInstance().searchEmails(AccountManager.getCurrentAccountEmail(), "%", host.emailToSearch,
                true, false, false, false, false, false, -1, -1)
                .observe(getViewLifecycleOwner(), emails -> adapter.setEmails(emails));
        return view;
    }

    /**
     * Opens the mail; the found mails of its folder can be swiped to.
     */
    @Override
    public void onItemClick(Email email) {
        // Only found mails from the clicked mail's folder are kept, in list order. With hits in
        // two folders, the detail screen pages through just one of them.
        ArrayList<String> mailIds = new ArrayList<>();
        for (Email found : adapter.getEmails()) {
            if (found.folderName.equals(email.folderName)) {
                mailIds.add(found.emailId);
            }
        }
        Intent intent = new Intent(context, MailDetailActivity.class);
        // The detail screen receives the ids to page through, the opened mail's id and its folder
        // name under these keys.
        intent.putExtra("LIST_MAILS_ID", mailIds);
        intent.putExtra("PASS_EMAIL_ID_IN_REALM", email.emailId);
        intent.putExtra("pass_email_folder_name", email.folderName);
        startActivity(intent);
    }

    /**
     * Long click, avatar click and mail actions do nothing in search results.
     */
    @Override
    public void onItemLongClick(Email email) {
    }

    @Override
    public void onAvatarClick(Email email) {
    }

    @Override
    public void onMailAction(int inboxEmailAction, Email email) {
    }
}
