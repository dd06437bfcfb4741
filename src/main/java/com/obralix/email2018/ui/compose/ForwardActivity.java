/*
 * Builds a forward of an existing email on top of the compose screen: it loads the original, adds
 * a forward counter or prefix to the subject, copies its attachments and inline files, and builds
 * a header naming sender, first recipient, date and subject. The original can arrive as a
 * parcelable extra or be loaded asynchronously by id and folder, and until then originalEmail and
 * forwardHeader stay null. Pressing the detail button renders header and quoted body in a WebView
 * with inline cid images pointed at local files. EventBus delivers downloaded inline files while
 * the activity is started, and the preview is redrawn. buildBodyHtml assembles the final body from
 * the editor text, signature, header and quoted original.
 */
package com.obralix.email2018.ui.compose;

import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;

import app.util.AnimationUtils;
import app.util.FileUtils;
import app.util.MailUtils;
import app.util.StringUtils;
import app.util.ViewUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAttachmentFile;
import com.obralix.email2018.ui.detail.attachment.DownloadAttachmentActivity;
import com.utility.SharedPreference;

import app.account.EmailRepository;

import storage.AttachmentManager;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForwardActivity extends ComposeMailActivity {

    private String forwardHeader;

    /**
     * For a subject starting with prefix P one or more times, every leading P is removed and
     * trimmed, then the count plus one is put in brackets: "P P Hi" gives two removals and title +
     * "[3]:" joined with "Hi". A subject already like title + "[4]: Hi" becomes title + "[5]: Hi";
     * a bracket that is not a number leaves the subject unchanged, and any other subject just gets
     * P in front.
     */
    private void setSubjectWithPrefix(String subject, String title, String prefix) {
        int countPrefix = 0;
        while (subject.startsWith(prefix)) {
            subject = subject.substring(prefix.length()).trim();
            countPrefix++;
        }
        if (countPrefix > 0) {
            String newStr = title + "[" + ((countPrefix + 1)) + "]:";
            edtSubject.setText(StringUtils.concat(newStr, subject));
        } else if (subject.startsWith(title + "[") && subject.contains("]:")) {
            try {
                String sNumNew = "" + (Integer.parseInt(subject.substring((title + "[").length(), subject.indexOf("]:"))) + 1);
                // Only the counter between the bracket and the first "]:" is increased
                edtSubject.setText(title + "[" + sNumNew + subject.substring(subject.indexOf("]:")));
            } catch (Exception e) {
                edtSubject.setText(subject);
            }
        } else {
            edtSubject.setText(StringUtils.concat(prefix, subject));
        }
    }

    private void buildForwardHeader() {
        // Get TO address
        String toAddr;
        // With no recipients a placeholder in angle brackets is used; otherwise only the first
        // recipient's address is shown.
        if (originalEmail.toAddress == null || originalEmail.toAddress.isEmpty()) {
            toAddr = "<" + getString(R.string.title_no_to_account) + ">";
        } else {
            toAddr = originalEmail.toAddress.get(0).email;
        }

        forwardHeader = "\n" + StringUtils.concat(
                titleForwardFirst, originalEmail.fromAddress, titleFwdTo, toAddr, titelDateFwd,
                MailUtils.formatEmailDate(BaseApplication.getInstance(), originalEmail.dateLong), titleSubjectFwd,
                originalEmail.subject);
    }

    private String buildBodyWithInlineImages() {
        String htmlContent = originalEmail.body;

        // Fills in missing downloaded paths from attachment storage first, so images already on
        // disk are shown without waiting for a download event.
        if (originalEmail.inlineFiles != null && originalEmail.inlineFiles.size() > 0) {
            for (EmailAttachmentFile attachFile : originalEmail.inlineFiles) {
                if (TextUtils.isEmpty(attachFile.getPathDownloaded())) {
                    String newPath = AttachmentManager.getInstance().getStorage().getPath(attachFile.id);
                    if (!TextUtils.isEmpty(newPath)) {
                        attachFile.setPathDownloaded(newPath);
                    }
                }
            }
        }

        // Replace inline image URIs
        if (originalEmail != null && originalEmail.inlineFiles != null && originalEmail.inlineFiles.size() > 0) {
            for (EmailAttachmentFile attachFile : originalEmail.inlineFiles) {
                String cids = attachFile.id;
                // Ids are stored with angle brackets, for example "<img1@x>", while the body
                // refers to them as "cid:img1@x", so the brackets are removed before matching.
                cids = cids.replace("<", "");
                cids = cids.replace(">", "");
                if (htmlContent.contains(cids)) {
                    if (TextUtils.isEmpty(attachFile.getPathDownloaded())) {
                        // An image not yet downloaded points to a placeholder image file; it is
                        // redrawn with the real path once onInlineEvent supplies it.
                        htmlContent = htmlContent.replace("cid:" + cids, "file://" + FileUtils.getMissingImagePath());
                    } else {
                        // Besides the cid swap, every "width" and "height" in the whole HTML is
                        // shortened to "w" and "h".
                        htmlContent = htmlContent.replace("cid:" + cids,
                                "file://" + attachFile.getPathDownloaded()).replace("width", "w")
                                .replace("height", "h");
                    }
                }
            }
        }
        // The body is wrapped in a div with a left blue border and padding, so it is shown as a
        // quoted block.
        return "<div style=\"border-left: 1px solid #4b89dc;padding-left: 8px;" + "margin-left:6px;"
                + "margin-right: 5px;\">\n" + htmlContent + "</div>";
    }

    /**
     * Same quote wrapper as the preview, but with the raw body, so cid references are left as they
     * are in the sent text.
     */
    private String buildQuotedBody() {
        return "<div style=\"border-left: 1px solid #4b89dc;padding-left: 8px;" + "margin-left:6px;"
                + "margin-right: 5px;\">\n" + (originalEmail != null ? originalEmail.body : "") + "</div>";
    }

    private void configureWebView() {
        wvDetailReplyMail.getSettings().setLoadWithOverviewMode(true);
        wvDetailReplyMail.getSettings().setUseWideViewPort(true);
        // JavaScript stays off for the quoted content.
        wvDetailReplyMail.getSettings().setJavaScriptEnabled(false);
        wvDetailReplyMail.getSettings().setBuiltInZoomControls(true);
        wvDetailReplyMail.getSettings().setDisplayZoomControls(false);
    }

    @Override
    protected String getFolderName() {
        return originalEmail != null ? originalEmail.folderName : "";
    }

    @Override
    public void handleIncomingIntent(Intent intent) {
        originalEmail = intent.getParcelableExtra("PASS_EMAIL_ID_IN_REALM");
        // Without a parcelable email, it is fetched by id and folder, and the form is filled only
        // when the callback runs.
        if (originalEmail == null) {
            String emailId = intent.getStringExtra("pass_email_id");
            String folderName = intent.getStringExtra("pass_email_folder_name");
            EmailRepository.getInstance().getEmailByIdAsync(emailId, folderName, new Consumer<Email>() {
                @Override
                public void accept(Email loadedEmail) {
                    originalEmail = loadedEmail;
                    loadEmailData();
                    buildForwardHeader();
                }
            });
        } else {
            loadEmailData();
            buildForwardHeader();
        }
    }

    @Override
    public void openFile(EmailAttachmentFile file) {
        // Stores true under "KEY_APP_IS_UNLOCKED" before opening the attachment screen.
        SharedPreference.setBoolean(
                this,
                "KEY_APP_IS_UNLOCKED",
                Boolean.TRUE);
        Intent intent = new Intent(this, DownloadAttachmentActivity.class);
        intent.putExtra("SELECTED_EMAIL", originalEmail);
        intent.putExtra("CURR_ATTACH_FILE", file);
        startActivity(intent);
    }

    @Override
    void onClick(View view) {
        view.startAnimation(AnimationUtils.clickAnimation);
        switch (view.getId()) {
            case R.id.btn_show_detail_mail:
                ViewUtils.setVisibility(View.VISIBLE, lnlDetailMail);
                btnShowDetailMail.setVisibility(View.GONE);
                // forwardHeader is prepended to the quoted body; it is null until the email has
                // loaded.
                showQuotedBody(forwardHeader + buildBodyWithInlineImages());
                configureWebView();
                wvDetailReplyMail.setWebViewClient(webViewClient);
                break;
            case R.id.img_clip:
                requestPermission();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInlineEvent(EmailAttachmentFile event) {
        // Ignored while the email is still loading or when it has no inline files
        if (originalEmail == null || originalEmail.inlineFiles == null) return;
        for (final EmailAttachmentFile attachFile : originalEmail.inlineFiles) {
            if (attachFile.id.equals(event.id)) {
                // Update path downloaded
                attachFile.setPathDownloaded(event.getPathDownloaded());
                // The preview is redrawn only while the detail section is shown; otherwise the new
                // path is picked up when it is opened.
                if (lnlDetailMail != null && lnlDetailMail.getVisibility() == View.VISIBLE) {
                    showQuotedBody(forwardHeader + buildBodyWithInlineImages());
                }
                break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so inline download events sent while stopped
        // are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void buildBodyHtml() {
        bodyHtmlWithSignature = edtComposeMail.getEditableText().toString();

        SpannableString str = new SpannableString(bodyHtmlWithSignature);
        Linkify.addLinks(str, Linkify.ALL);
        bodyHtmlWithSignature = Html.toHtml(str);

        String signature = edtMySignature.getText().toString();
        if (signature.contains(Account.getSignatureDefault(this))) {
            // The default signature is swapped for the sent-from text before formatting.
            signature = signature.replace(Account.getSignatureDefault(this), getSentFromSignature());
        }
        String sentFromSign = ":AcmeMyKeyYo:";
        if (signature.contains(getSentFromSignature())) {
            // The sent-from text is replaced by a marker before Linkify and Html.toHtml and put
            // back after, so it is not turned into links or escaped.
            signature = signature.replace(getSentFromSignature(), sentFromSign);
        }
        str = new SpannableString(signature);
        Linkify.addLinks(str, Linkify.ALL);
        String signatureFormat = Html.toHtml(str);
        if (signatureFormat.contains(sentFromSign)) {
            signatureFormat = signatureFormat.replace(sentFromSign, getSentFromSignature());
        }
        // Order of the final body: typed text, signature, a break, the forward header when
        // present, a break, then the quoted original.
        String script = bodyHtmlWithSignature + signatureFormat;
        script += "<br/>";
        script += forwardHeader == null ? "" : forwardHeader;
        script += "<br/>";
        script += buildQuotedBody();
        fullBody = script;
    }

    public void loadEmailData() {
        // Marks the attachments as changed, since the original's files are added to this draft
        // below.
        hasAttachmentChanges = true;

        ViewUtils.setVisibility(View.VISIBLE, btnShowDetailMail);

        // Setup Subject
        if (originalEmail.subject == null) {
            // A null subject becomes empty so the startsWith checks in setSubjectWithPrefix do not
            // fail on null.
            originalEmail.subject = "";
        }
        setSubjectFromEmail(originalEmail.subject);

        // Auto focus
        inputToMailsView.requestFocus();

        // Setup Attach file
        if (originalEmail.attachFiles != null && originalEmail.attachFiles.size() > 0) {
            for (int i = 0; i < originalEmail.attachFiles.size(); i++) {
                EmailAttachmentFile attachFile = originalEmail.attachFiles.get(i);
                // Attachments already in the list are skipped, so loading the same email twice
                // does not duplicate them.
                addAttachmentIfNew(attachFile);
            }

            refreshAttachmentList();
        }

        if (originalEmail.inlineFiles != null && originalEmail.inlineFiles.size() > 0) {
            for (int i = 0; i < originalEmail.inlineFiles.size(); i++) {
                EmailAttachmentFile inline = originalEmail.inlineFiles.get(i);
                addInlineFile(inline);
            }
        }

        // Copies the filled-in view contents into the compose state once subject and attachments
        // are set.
        syncFieldsFromViews();
    }

    private void setSubjectFromEmail(String subject) {
        setSubjectWithPrefix(subject, titleFwd0, titleFwd);
    }

    @Override
    protected String getServerId() {
        // Requires originalEmail to be loaded; it is null until the async fetch in
        // handleIncomingIntent completes.
        return originalEmail.emailId;
    }

    public void showQuotedBody(String content) {
        wvDetailReplyMail.loadDataWithBaseURL(null, MailUtils.wrapEmailHtml(content), "text/html", "UTF-8", null);
    }
}
