/*
 * Shows the To and Cc/Bcc recipients of an email in a detail screen. bindEmail turns the email's
 * contacts into Account lists. In each list, the first account goes into a single MyLetterTextView
 * and the rest go to a MultiLetterMailsView. An empty list hides its section. Bcc contacts are
 * added only when the email sits in the current account's Sent folder. The lists are kept in
 * fields so that onClick can open contact info for the first entry, and the click only has an
 * effect after bindEmail has filled them.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.AccountManager;
import app.util.MailUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Contact;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.detail.MailDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MoreInfoToCcBccDetailMailView extends RelativeLayout implements View.OnClickListener {
    private MyLetterTextView toMailText;
    private MyLetterTextView ccBccMailText;
    private TextView titleCcBccText;
    private TextView noReceiptText;
    private View rootView;
    private View ccBccLayout;
    private LayoutInflater inflater;
    /**
     * Filled by bindEmail; onClick reads element 0, and the To item is visible only when this list
     * is non-empty.
     */
    private List<Account> toAccounts;
    /**
     * Cc accounts first, followed by Bcc accounts when the email is in the Sent folder; rebuilt on
     * every bindEmail.
     */
    private List<Account> ccBccAccounts;
    private MultiLetterMailsView toMailsView;
    private MultiLetterMailsView ccBccMailsView;
    /**
     * Assigned even when the argument is null; bindEmail then returns without touching the views.
     */
    private Email currentEmail;

    public MoreInfoToCcBccDetailMailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // The inflater must be assigned before initViews, which uses it.
        initViews();
    }

    /**
     * Bcc entries carry only the address, stored as both the full name and the address. A null
     * bccAddress list yields an empty result.
     */
    private List<Account> buildBccAccounts(Email email) {
        List<Account> accounts = new ArrayList<>();
        List<Contact> contacts = email.bccAddress;
        if (contacts == null) return accounts;
        for (Contact contact : contacts) {
            Account account = new Account();
            account.setFullName(contact.email);
            account.setAccountEmail(contact.email);
            accounts.add(account);
        }
        return accounts;
    }

    /**
     * Unlike Bcc, Cc and To entries use the contact's display info as the full name, so the item
     * text can differ from the address.
     */
    private List<Account> buildCcAccounts(Email email) {
        List<Account> accounts = new ArrayList<>();
        for (Contact contact : email.ccAddress) {
            Account account = new Account();
            account.setFullName(contact.getDisplayInfo());
            account.setAccountEmail(contact.email);
            accounts.add(account);
        }
        return accounts;
    }

    private List<Account> buildToAccounts(Email email) {
        List<Account> accounts = new ArrayList<>();
        for (Contact contact : email.toAddress) {
            Account account = new Account();
            account.setFullName(contact.getDisplayInfo());
            account.setAccountEmail(contact.email);
            accounts.add(account);
        }
        return accounts;
    }

    /**
     * Inflating with attachToRoot true returns this view itself, so rootView.findViewById and
     * findViewById search the same tree.
     */
    public void initViews() {
        rootView = inflater.inflate(R.layout.more_info_to_cc_bcc_mail_view, this, true);
        toMailText = rootView.findViewById(R.id.tv_to_mail);
        titleCcBccText = rootView.findViewById(R.id.tv_title_cc_bcc);
        ccBccMailText = rootView.findViewById(R.id.tv_cc_bcc_mail);
        toMailsView = findViewById(R.id.more_to_view);
        ccBccMailsView = findViewById(R.id.more_cc_bcc_view);
        ccBccLayout = rootView.findViewById(R.id.rlt_cc_bcc);
        noReceiptText = rootView.findViewById(R.id.tv_no_receipt);
        initListeners();
    }

    private void initListeners() {
        toMailText.setOnClickListener(this);
        ccBccMailText.setOnClickListener(this);
    }

    public void bindEmail(Email email) {
        currentEmail = email;
        if (currentEmail == null) return;
        toAccounts = buildToAccounts(currentEmail);
        // With no To recipients the single item and the extra rows are hidden and the "no
        // recipient" placeholder is shown in their place.
        if(toAccounts.isEmpty()){
            toMailText.setVisibility(GONE);
            toMailsView.setVisibility(GONE);
            showNoReceipt(true);
        }else{
            toMailText.setVisibility(VISIBLE);
            showNoReceipt(false);
            toMailText.setText(toAccounts.get(0));
            // The accounts after the first, taken from MailUtils.subListFrom(1, ...), are shown in
            // the multi view only when there are any; otherwise that view is hidden. For To [a, b,
            // c], a is the single item and b and c go to the multi view.
            if (!MailUtils.subListFrom(1, toAccounts).isEmpty()) {
                toMailsView.setData(MailUtils.subListFrom(1, toAccounts));
                toMailsView.setVisibility(VISIBLE);
            } else {
                toMailsView.setVisibility(GONE);
            }
        }

        ccBccAccounts = buildCcAccounts(currentEmail);
        // A Bcc list is visible to the sender only, so it is appended only for emails whose folder
        // matches the current account's Sent folder.
        if(isSentFolder(currentEmail)){
            ccBccAccounts.addAll(buildBccAccounts(currentEmail));
        }
        if (!ccBccAccounts.isEmpty()) {
            ccBccLayout.setVisibility(VISIBLE);
            // The title depends only on whether the email has any Bcc contacts, built again from
            // email.bccAddress, not on whether they were added above.
            titleCcBccText.setText(getContext().getString(isBccEmpty(currentEmail)?R.string.title_cc:R.string.title_cc_bcc));
            ccBccMailText.setText(ccBccAccounts.get(0));
            if (!MailUtils.subListFrom(1, ccBccAccounts).isEmpty()) {
                ccBccMailsView.setVisibility(VISIBLE);
                ccBccMailsView.setData(MailUtils.subListFrom(1, ccBccAccounts));
            } else {
                ccBccMailsView.setVisibility(GONE);
            }
        } else {
            ccBccLayout.setVisibility(GONE);
        }
    }

    /**
     * The placeholder text is set on every call, including when it is hidden, and is wrapped in
     * angle brackets around the string resource.
     */
    public void showNoReceipt(boolean isShow) {
        noReceiptText.setVisibility(isShow ? VISIBLE : GONE);
        noReceiptText.setText("<" + getContext().getString(R.string.title_no_to_account) + ">");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_mail:
                // Only a context that is a MailDetailActivity can show contact info; any other
                // host ignores the click.
                if (getContext() instanceof MailDetailActivity) {
                    ((MailDetailActivity) getContext()).showContactInfo(
                            toAccounts.get(0).getDisplayInfo(),
                            toAccounts.get(0).getAccountEmail());
                }
                break;

            case R.id.tv_cc_bcc_mail:
                if (getContext() instanceof MailDetailActivity) {
                    ((MailDetailActivity) getContext()).showContactInfo(
                            ccBccAccounts.get(0).getDisplayInfo(),
                            ccBccAccounts.get(0).getAccountEmail());
                }
                break;

        }
    }

    /**
     * Sets the extra Cc/Bcc rows from raw address strings, which MultiLetterMailsView wraps as
     * Accounts. A null or empty list hides the view instead.
     */
    public void setMoreCcBccMails(ArrayList<String> ccBccMails) {
        if (ccBccMails == null || ccBccMails.isEmpty()) {
            ccBccMailsView.setVisibility(GONE);
        } else {
            ccBccMailsView.setData(ccBccMails);
            ccBccMailsView.setVisibility(VISIBLE);
        }
    }

    /**
     * Same as setMoreCcBccMails, for the extra To rows.
     */
    public void setMoreReceiveMails(ArrayList<String> receiveMails) {
        if (receiveMails == null || receiveMails.isEmpty()) {
            toMailsView.setVisibility(GONE);
        } else {
            toMailsView.setData(receiveMails);
            toMailsView.setVisibility(VISIBLE);
        }
    }

    private boolean isBccEmpty(Email email) {
        return buildBccAccounts(email).isEmpty();
    }

    private boolean isSentFolder(Email email){
        // The email's folder name is dereferenced, so it must be non-null. The comparison is an
        // exact string match against the current account's Sent folder name.
        if(email.folderName.equals(getCurrentAccount().getFolderNameSent()))
            return true;
        return false;
    }

    private Account getCurrentAccount() {
        return AccountManager.getCurrentAccount();
    }
}
