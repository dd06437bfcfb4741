/*
 * Turns an existing email into a reply or reply-all draft in the inherited compose screen.
 * handleIncomingIntent takes the email from the intent or loads it by id and folder. It then has
 * populateReplyFields fill recipients, inline files and subject, and has buildQuoteHeader build
 * the date-and-sender line. Tapping the detail button previews the quoted original in a WebView
 * with inline cid: images mapped to local files, and EventBus download events refresh that
 * preview. buildBodyHtml joins the typed text, signature, header and quoted original into
 * fullBody.
 */
package com.obralix.email2018.ui.compose;

import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;

import app.account.AccountManager;
import app.account.EmailRepository;
import storage.AttachmentManager;
import app.util.AnimationUtils;
import app.util.FileUtils;
import app.util.MailUtils;
import app.util.StringUtils;
import app.util.ViewUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Contact;
import com.obralix.email2018.data.entity.EmailAttachmentFile;
import com.obralix.email2018.data.entity.EmailFolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReplyActivity extends ComposeMailActivity {
    /**
     * 1 means reply and 2 means reply all, as read in populateReplyFields; any other value fills
     * neither To nor Cc.
     */
    private int replyType;

    /**
     * Null until buildQuoteHeader runs; buildBodyHtml treats null as an empty header.
     */
    private String quoteHeader;

    /**
     * Counts and strips leading titleReply prefixes, trimming after each one. With titleReply T
     * and a title "T T Hi", two prefixes are removed (cnt 2), and the subject becomes titleReply0
     * + "[3]:" joined with "Hi". The bracket branch is reached only when the title does not start
     * with titleReply.
     */
    private void applySubjectPrefix(String title, String titleReply0, String titleReply) {
        int cnt = 0;
        while (title.startsWith(titleReply)) {
            title = title.substring(titleReply.length()).trim();
            cnt++;
        }

        if (cnt > 0) {
            StringBuilder sb = new StringBuilder(titleReply0);
            sb.append("[").append(cnt + 1).append("]:");
            edtSubject.setText(StringUtils.join(sb.toString(), title));
        } else {
            // The subject already carries a counter such as titleReply0 + "[n]:". The number
            // between the bracket and the first "]:" is read and incremented. If it is not a
            // number, parseInt throws and the title is kept unchanged.
            if (title.startsWith(titleReply0 + "[")
                    && title.contains("]:")) {
                try {
                    String s = "";
                    s += (Integer
                            .parseInt(title.substring((titleReply0 + "[").length(), title.indexOf("]:"))) + 1);
                    // For titleReply0 + "[4]: Hi" the 4 becomes 5; the substring from "]:" keeps
                    // the closing bracket and the rest of the title.
                    edtSubject.setText(titleReply0 + "[" + s
                            + title.substring(title.indexOf("]:")));
                } catch (Exception e) {
                    edtSubject.setText(title);
                }
            } else {
                edtSubject.setText(StringUtils.join(titleReply, title));
            }
        }
    }

    /**
     * Builds the preview copy of the original body. A first pass fills missing download paths from
     * AttachmentManager storage by attachment id, and a second pass rewrites inline references.
     */
    private String buildInlineQuotedBody() {
        String quoteBody = email.body;
        if (email != null && email.inlineFiles != null && email.inlineFiles.size() > 0) {
            for (EmailAttachmentFile attachment : email.inlineFiles) {
                if (TextUtils.isEmpty(attachment.getPathDownloaded())) {
                    String path = AttachmentManager.getInstance().getStorage()
                            .getPath(attachment.id);
                    if (!TextUtils.isEmpty(path)) {
                        attachment.setPathDownloaded(path);
                    }
                }
            }
        }
        if (email != null && email.inlineFiles != null && email.inlineFiles.size() > 0) {
            for (EmailAttachmentFile inlineFile : email.inlineFiles) {
                // Ids carry angle brackets: an id <img1@x> becomes img1@x, and "cid:img1@x" in the
                // body is rewritten.
                String cid = inlineFile.id.replace("<", "").replace(">", "");
                if (quoteBody.contains(cid)) {
                    if (TextUtils.isEmpty(inlineFile.getPathDownloaded())) {
                        // Not downloaded yet: point at the missing-image placeholder;
                        // onInlineEvent reloads the preview once the file arrives and the preview
                        // is shown.
                        quoteBody = quoteBody.replace("cid:" + cid,
                                "file://" + FileUtils.getMissingImagePath());
                    } else {
                        quoteBody = quoteBody.replace("cid:" + cid,
                                "file://" + inlineFile.getPathDownloaded());
                        // These replace every "width" and "height" anywhere in the body with "w"
                        // and "h", so sizes set that way stop applying in the preview.
                        quoteBody = quoteBody.replace("width", "w");
                        quoteBody = quoteBody.replace("height", "h");
                    }
                }
            }
        }

        return "<div style=\"border-left: 1px solid #4b89dc;"
                        + "padding-left: 8px;"
                        + "margin-left:6px;"
                        + "margin-right: 5px;"
                        + "\">\n"
                        + quoteBody
                        + "</div>";
    }

    /**
     * Quotes the original body unchanged, with cid: references left unresolved; buildBodyHtml uses
     * this for the sent mail, while the preview uses buildInlineQuotedBody.
     */
    private String buildQuotedBody() {
        if (email == null) return "";
        return "<div style=\"border-left: 1px solid #4b89dc;"
                + "padding-left: 8px;"
                + "margin-left:6px;"
                + "margin-right: 5px;"
                + "\">\n"
                + email.body
                + "</div>";
    }

    /**
     * JavaScript stays off for the quoted mail. Pinch zoom works without on-screen buttons, and
     * overview mode with a wide viewport fits the page to the view width.
     */
    private void setupWebViewSettings() {
        wvDetailReplyMail.getSettings().setLoadWithOverviewMode(true);
        wvDetailReplyMail.getSettings().setUseWideViewPort(true);
        wvDetailReplyMail.getSettings().setJavaScriptEnabled(false);
        wvDetailReplyMail.getSettings().setBuiltInZoomControls(true);
        wvDetailReplyMail.getSettings().setDisplayZoomControls(false);
    }

    /**
     * Copies the original To list as new Contacts with names, dropping entries whose address
     * exactly equals the current account's address (case-sensitive).
     */
    public List<Contact> getToContactsExcludingSelf() {
        List<Contact> toContacts = new ArrayList<>();
        String accountEmail = AccountManager.getCurrentAccount().getAccountEmail();
        for (int i = 0; i < email.toAddress.size(); i++) {
            if (!email.toAddress.get(i).email.equals(accountEmail)) {
                Contact contact = new Contact(email.toAddress.get(i).email);
                contact.name = email.toAddress.get(i).name;
                toContacts.add(contact);
            }
        }
        return toContacts;
    }


    @Override
    public void handleIncomingIntent(Intent intent) {
        // A parcelable email is used directly; otherwise the extras carry an id and folder name to
        // load it.
        email = intent.getParcelableExtra("PASS_EMAIL_ID_IN_REALM");
        // Defaults to 1, plain reply, when the extra is absent.
        replyType = intent.getIntExtra("type_repty_mail", 1);

        if (email == null) {
            String emailId = intent.getStringExtra("pass_email_id");
            String folderName = intent.getStringExtra("pass_email_folder_name");
            // The form is filled only in this callback, so until it runs email stays null and
            // onInlineEvent ignores events.
            EmailRepository.getInstance().getEmailByIdAsync(emailId, folderName, result -> {
                email = result;
                populateReplyFields();
                buildQuoteHeader();
            });
        } else {
            populateReplyFields();
            buildQuoteHeader();
        }
    }

    public void populateReplyFields() {
        super.isSending = true;

        ViewUtils.setVisibility(View.VISIBLE, btnShowDetailMail);

        // 1 = reply, 2 = reply all
        if (1 == replyType) {
            // A reply to the account's own sent mail goes to its original recipients instead of
            // back to the account.
            if (isSentFolderEmail()) {
                inputToMailsView.addMails(email.toAddress);
            } else {
                inputToMailsView.addMail(email.fromAddress, email.fromName);
            }

        } else if (2 == replyType) {
            if (isSentFolderEmail()) {
                // If no To recipient remains once the account is removed, To falls back to the
                // account's own address.
                if (!getToContactsExcludingSelf().isEmpty()) {
                    inputToMailsView.addMails(getToContactsExcludingSelf());
                } else {
                    inputToMailsView.addMail(AccountManager.getCurrentAccount().getAccountEmail(),
                            AccountManager.getCurrentAccount().getFullName());
                }
                // Cc gets the original Cc minus the account, with the original To list passed as
                // exclusions.
                inputCcMailsView.addMailsExcludingAll(getCcContactsExcludingSelf(), email.toAddress);

            } else {
                inputToMailsView.addMail(email.fromAddress, email.fromName);
                Contact sender = new Contact(email.fromAddress);
                sender.name = email.fromName;
                // Original To and Cc, minus the account, go to Cc with the sender excluded, since
                // the sender is already in To.
                inputCcMailsView.addMailsExcluding(getToContactsExcludingSelf(), sender);
                inputCcMailsView.addMailsExcluding(getCcContactsExcludingSelf(), sender);
            }
            inputCcMailsView.requestFocus();
        }
        if (email.inlineFiles != null && email.inlineFiles.size() > 0) {
            for (int i = 0; i < email.inlineFiles.size(); i++) {
                addInlineFile(email.inlineFiles.get(i));
            }
        }

        // applySubjectPrefix calls startsWith on the subject, so a null subject is replaced with
        // an empty one first.
        if (email.subject == null) {
            email.subject = "";
        }
        updateSubject(email.subject);

        edtComposeMail.requestFocus();
        edtComposeMail.setSelection(0);

        syncFieldsFromViews();
    }

    /**
     * Only the first folder whose folderType is 2 decides: true if the email's folderName equals
     * its apiName. A null list or no such folder gives false.
     */
    private boolean isSentFolderEmail() {
        List<EmailFolder> listAnotherFolder = AccountManager.getCurrentAccount().listAnotherFolder;
        if (listAnotherFolder == null) return false;
        for (EmailFolder folder : listAnotherFolder) {
            if (folder.folderType == 2) {
                return email.folderName.equals(folder.apiName);
            }
        }
        return false;
    }

    @Override
    void onClick(View view) {
        view.startAnimation(AnimationUtils.clickAnimation);
        switch (view.getId()) {
            case R.id.btn_show_detail_mail: {
                ViewUtils.setVisibility(View.VISIBLE, lnlDetailMail);
                // The header is rebuilt on every tap, and the WebView is configured before content
                // is loaded.
                buildQuoteHeader();
                btnShowDetailMail.setVisibility(View.GONE);
                setupWebViewSettings();

                loadHtmlContent(quoteHeader + buildInlineQuotedBody());
                wvDetailReplyMail.setWebViewClient(webViewClient);
            }
            break;

            case R.id.img_clip: {
                requestPermission();
                break;
            }
        }
    }

    /**
     * Receives inline-file download results on the main thread, only between onStart and onStop.
     * The preview is reloaded only while it is shown. Events that come while the email is still
     * loading, or for a mail without inline files, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInlineEvent(EmailAttachmentFile inlineEvent) {
        if (email == null || email.inlineFiles == null) return;
        for (EmailAttachmentFile inlineFile : email.inlineFiles) {
            // Matched by attachment id. Storing the path lets buildInlineQuotedBody use it without
            // a storage lookup.
            if (inlineFile.id.equals(inlineEvent.id)) {
                inlineFile.setPathDownloaded(inlineEvent.getPathDownloaded());
                if (lnlDetailMail != null && lnlDetailMail.getVisibility() == View.VISIBLE) {
                    loadHtmlContent(quoteHeader + buildInlineQuotedBody());
                }
                break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so no events arrive while the activity is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void buildBodyHtml() {
        // The typed text is linkified and converted to HTML, so links and line breaks survive in
        // the sent body.
        bodyHtmlWithSignature = edtComposeMail.getEditableText().toString();
        SpannableString spanText = new SpannableString(bodyHtmlWithSignature);
        Linkify.addLinks(spanText, Linkify.ALL);
        bodyHtmlWithSignature = Html.toHtml(spanText);

        String signature = edtMySignature.getText().toString();
        if (signature.contains(Account.getSignatureDefault(this))) {
            signature = signature.replace(Account.getSignatureDefault(this),
                    getSentFromSignature());
        }
        // Keep the sent-from signature out of Linkify and the HTML conversion
        if (signature.contains(getSentFromSignature())) {
            signature = signature.replace(getSentFromSignature(), ":SignatureKeyYo:");
        }
        spanText = new SpannableString(signature);
        Linkify.addLinks(spanText, Linkify.ALL);
        signature = Html.toHtml(spanText);
        // Restoring after conversion puts the sent-from text into the HTML as is, with no escaping
        // and no link spans.
        if (signature.contains(":SignatureKeyYo:")) {
            signature = signature.replace(":SignatureKeyYo:", getSentFromSignature());
        }

        // The order is typed body, signature, header, then the quoted original, with <br/> in
        // between; the header is empty if buildQuoteHeader has not run.
        fullBody = bodyHtmlWithSignature + signature + "<br/>" + (quoteHeader == null ? ""
                : quoteHeader) + "<br/>" + buildQuotedBody();
    }

    /**
     * Same filtering as getToContactsExcludingSelf, applied to the Cc list.
     */
    public List<Contact> getCcContactsExcludingSelf() {
        List<Contact> ccContacts = new ArrayList<>();
        String accountEmail = AccountManager.getCurrentAccount().getAccountEmail();
        for (int i = 0; i < email.ccAddress.size(); i++) {
            if (!email.ccAddress.get(i).email.equals(accountEmail)) {
                Contact contact = new Contact(email.ccAddress.get(i).email);
                contact.name = email.ccAddress.get(i).name;
                ccContacts.add(contact);
            }
        }
        return ccContacts;
    }

    private void updateSubject(String title) {
        applySubjectPrefix(title, titleReply0, titleReply);
    }

    private void buildQuoteHeader() {
        String dataString = MailUtils.formatEmailDate(BaseApplication.getInstance(), email.dateLong);
        // Joins the formatted date, titleFromReply and the sender address with StringUtils.join,
        // after a leading newline and ending in a colon.
        quoteHeader = "\n" + StringUtils.join(dataString, titleFromReply, email.fromAddress) + ":";
    }

    public void loadHtmlContent(String content) {
        // MailUtils wraps the fragment into a full page, which is then loaded with no base URL.
        String webViewContent = MailUtils.wrapEmailHtml(content);
        wvDetailReplyMail.loadDataWithBaseURL(null, webViewContent, "text/html", "UTF-8", null);
    }
}
