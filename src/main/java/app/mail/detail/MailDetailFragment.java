/*
 * Shows one mail in a fragment: sender, subject, date, attachment strip and body in a WebView. The
 * mail to show comes from the fragment arguments, through the presenter's loadMail, or from the
 * host activity's onMailSelected, which observes a per-mail EmailViewModel and sends each emitted
 * Email to showMail. showMail binds the header and attachments, starts downloads for inline images
 * that have no stored path, and passes the body to loadBodyToWebView. That method rewrites cid:
 * references to local file paths and moves attachments the body refers to into the inline list.
 * Download callbacks then reload the body so the new images appear.
 */
package app.mail.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AnimationUtils;
import app.util.DebugLog;
import app.util.FileUtils;
import app.util.HtmlUtils;
import app.util.MailUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.ViewUtils;

import app.account.AccountManager;
import app.mail.MailActions;

import storage.AttachmentManager;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAttachmentFile;
import com.obralix.email2018.ui.base.BaseFragment;
import com.obralix.email2018.ui.base.TouchyWebView;
import com.obralix.email2018.ui.customview.MoreInfoToCcBccDetailMailView;
import com.obralix.email2018.ui.customview.MyLetterTextView;
import com.obralix.email2018.ui.detail.MailDetailActivity;
import com.obralix.email2018.ui.detail.attachment.DownloadAttachmentActivity;
import com.obralix.email2018.ui.detail.view.adapter.AttachFilesReceiveAdapter;

import callback.AttachmentCallback;
import callback.ApiCallback;
import attachment.AttachmentPresenter;
import presenter.DetailPresenter;
import contract.MailDetailView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import viewmodel.mail.EmailViewModel;

/**
 * MailDetailFragment use {@link EmailViewModel} to receive for data.
 *
 */

public class MailDetailFragment extends BaseFragment
        implements MailDetailView,
        AttachFilesReceiveAdapter.OnAttachFileClickListener,
        MailDetailActivity.DetailListener, View.OnClickListener {

    /**
     * Declares no methods. A host implementing it is held in host from onAttach until
     * onDetach.
     */
    public interface DetailHost {
    }
    //region Variables Binding View

    MyLetterTextView fromView;

    EditText subjectView;

    TextView timeView;

    ScrollView scrollView;

    TouchyWebView webView;

    TextView detailsToggle;

    MoreInfoToCcBccDetailMailView ccBccView;

    View attachmentsContainer;

    RecyclerView attachmentsList;

    TextView totalSizeView;

    ProgressBar loadingView;

    View retryView;

    Button retryButton;

    //endregion

    //region Variables
    private String mailId;
    private String mailFolder;
    private Email email;

    private DetailHost host;
    private EmailViewModel viewModel;
    private CountDownTimer countDownTimer;
    private LinearLayoutManager layoutManager;
    private AttachmentPresenter attachmentPresenter;
    private DetailPresenter detailPresenter;
    private ArrayList<EmailAttachmentFile> attachFiles;
    private AttachFilesReceiveAdapter attachmentAdapter;
    //endregion

    //region Methods
    private void cancelTimer() {
        // Safe to call repeatedly: the field is cleared after cancelling, so a second call does
        // nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Runs from onDestroyView; nulling the field makes the later webView != null checks in
     * loadBodyToWebView skip loading into a destroyed view.
     */
    private void releaseWebView(){
        if(webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    private void configureWebView() {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * Shows the spinner, then swaps observation to the EmailViewModel keyed "id/folder" (for
     * example "42/INBOX"), so that only the newest selection calls showMail.
     */
    private void loadMail(String emailId, String mailFolder) {
        // Show loading
        ViewUtils.setVisibility(View.VISIBLE, loadingView);
        // set viewModel
        EmailViewModel.EmailViewModelFactory factory =
                new EmailViewModel.EmailViewModelFactory(getActivity().getApplication(), emailId, mailFolder);
        // Each mail and folder has its own EmailViewModel in this fragment, and only the one asked
        // for last is observed.
        if (viewModel != null) {
            // Without this, the previous mail's LiveData would keep calling showMail and could
            // overwrite the newly selected mail.
            viewModel.getEmail().removeObservers(this);
        }
        viewModel = new ViewModelProvider(this, factory)
                .get(emailId + "/" + mailFolder, EmailViewModel.class);
        viewModel.getEmail().observe(this, email -> showMail(email));
    }

    /**
     * Must run before any method that touches the views; it also creates attachFiles, the list the
     * adapter reads and that showMail refills in place.
     */
    private void bindViews(View view) {
        fromView = view.findViewById(R.id.tv_from_mail);
        subjectView = view.findViewById(R.id.tv_subject);
        timeView = view.findViewById(R.id.tv_time);
        scrollView = view.findViewById(R.id.scroll_view);
        webView = view.findViewById(R.id.wv_content_mail);
        detailsToggle = view.findViewById(R.id.tv_details);
        detailsToggle.setOnClickListener(this);
        ccBccView = view.findViewById(R.id.more_info_cc_bcc_view);
        attachmentsContainer = view.findViewById(R.id.lnl_attachs_files);
        attachmentsList = view.findViewById(R.id.rv_attachments);
        totalSizeView = view.findViewById(R.id.tv_all_size);
        loadingView = view.findViewById(R.id.tv_loading);
        retryView = view.findViewById(R.id.retry_view);
        retryButton = view.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this);

        // Attachments are laid out as one horizontal row.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        attachmentsList.setLayoutManager(layoutManager);
        attachFiles = new ArrayList<>();
        attachmentAdapter = new AttachFilesReceiveAdapter(context, attachFiles);
        attachmentAdapter.setOnFileClickListener(this);
        attachmentsList.setAdapter(attachmentAdapter);

        configureWebView();
    }

    /**
     * Set once a body has been handed to the WebView. It makes later showMail calls
     * (isLoadInlinesFile true) skip reloading until onStop clears it; download callbacks pass
     * false and bypass it.
     */
    private boolean inlineLoading = false;
    /**
     * Ids of inline files whose stored path was found while rewriting the body. A finished
     * download for one of these ids does not reload the body again. Ids are only appended.
     */
    private List<String> inlineFileIds = new ArrayList<>();
    private void loadBodyToWebView(String mailBody, boolean isLoadInlinesFile) {
        // Only the showMail path is blocked here; reloads triggered by inline downloads or by
        // newly found inline attachments still run.
        if (isLoadInlinesFile && inlineLoading) {
            return;
        }

        // Insert inline file
        if (email != null && email.inlineFiles != null && email.inlineFiles.size() > 0) {
            String pathHttp;
            for (EmailAttachmentFile inlineFile : email.inlineFiles) {
                // Stored ids may be wrapped in angle brackets; for example "<img1@host>" becomes
                // "img1@host", and the body reference searched for is "cid:img1@host".
                String inlineFileId = inlineFile.id.replace("<", "").replace(">", "");

                // Get file path
                String inlineFilePath = AttachmentManager.getInstance().getStorage().getPath(inlineFile.id);
                pathHttp = "cid:" + inlineFileId;

                Log.d("downloadInline", "loadBodyToWebView -----");
                Log.d("downloadInline", "loadBodyToWebView id : " + inlineFile.id);
                Log.d("downloadInline", "loadBodyToWebView path : " + inlineFile.getPathDownloaded());

                // Files the body does not mention are left alone, so their id is not added to
                // inlineFileIds and no path is set on them.
                if (mailBody.contains(inlineFileId)) {

                    // No stored copy yet: the reference points to the placeholder image instead.
                    // The width/height replacement acts on the whole body text, not only on that
                    // image tag.
                    if (TextUtils.isEmpty(inlineFilePath)) {
                        mailBody = mailBody.replace(pathHttp, "file://" + FileUtils.getMissingImagePath())
                                .replace("width", "w").replace("height", "h");
                    } else {
                        // Records the id so a download callback for the same file returns early
                        // instead of reloading a second time.
                        inlineFileIds.add(inlineFile.id);
                        inlineFile.setPathDownloaded(inlineFilePath);
                        mailBody = mailBody.replace(pathHttp, "file://" + inlineFilePath);
                    }

                }
            }
        }


        //region Progressbar
        // Hide loading and retry
        ViewUtils.setVisibility(View.GONE, loadingView, retryView);
        //endregion

        //region Linkify
        if ((!HtmlUtils.isHtml(mailBody)) && (!android.text.TextUtils.isEmpty(mailBody))) {
            // Plain-text bodies get links for URLs, mail addresses and phone numbers and are
            // converted to HTML; HTML bodies and empty bodies are passed through unchanged.
            SpannableString s = new SpannableString(mailBody);
            Linkify.addLinks(s, Linkify.ALL);
            mailBody = Html.toHtml(s);
        }
        //endregion

        DebugLog.log(className, "loadBodyToWebView 1: " + mailBody);

        //region WebView Binding Data
        if (webView != null) {
            // The flag is set only when a view exists to load into, so a call made after the view
            // was released does not block the next visible load.
            inlineLoading = true;
            webView.loadDataWithBaseURL(null, MailUtils.wrapEmailHtml(mailBody), "text/html", "UTF-8", null);
        }
        //endregion

        if (email != null && email.attachFiles != null) {
            //region Insert inlines file
            if (email.inlineFiles == null)
                email.inlineFiles = new ArrayList<>();

            // Compared after the loop to detect whether any attachment was reclassified as inline.
            int currentInlineSize = email.inlineFiles.size();
            // The loop removes from email.attachFiles, so it iterates over a copy; removing from
            // the list being iterated would throw ConcurrentModificationException.
            List<EmailAttachmentFile> copyAttachFiles = new ArrayList<>();
            copyAttachFiles.addAll(email.attachFiles);

            for (EmailAttachmentFile attachmentFile : copyAttachFiles) {
                String inlineFileId = attachmentFile.id.replace("<", "").replace(">", "");
                // An attachment counts as inline when its bracket-stripped id appears anywhere in
                // the body; the id "0" is excluded from this match.
                if (mailBody.contains(inlineFileId) && !inlineFileId.equals("0")) {
                    email.inlineFiles.add(attachmentFile);
                    email.attachFiles.remove(attachmentFile);
                }
            }

            // Update
            if (email.inlineFiles.size() != currentInlineSize) {
                // When every attachment turned out to be inline, the mail is marked as having
                // none, which hides the attachment strip on the next showMail.
                if(email.attachFiles.size() == 0){
                    email.isContainAttachment = false;
                }

                // Persists the new split between attachments and inline files.
                MailActions.updateEmailAttachments(email);

                // Insert inline file
                if (email.inlineFiles != null && email.inlineFiles.size() > 0) {
                    for (EmailAttachmentFile inlineFile : email.inlineFiles) {
                        // Get file path
                        if (TextUtils.isEmpty(inlineFile.getPathDownloaded())) {
                            // The stored path is checked first, so a file that is already on disk
                            // is not downloaded again.
                            String inlineFilePath = AttachmentManager.getInstance().getStorage().getPath(inlineFile.id);
                            if (TextUtils.isEmpty(inlineFilePath) && TextUtils.isEmpty(inlineFile.getPathDownloaded())) {
                                // The callback runs asynchronously; on success it stores the path
                                // and reloads the trimmed email.body, not the mailBody rewritten
                                // here.
                                MailActions.saveAttachment(email, inlineFile, new AttachmentCallback<EmailAttachmentFile>() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(Object data) {
                                        Log.d("downloadInline", "inline onSuccess--- ");

                                        EmailAttachmentFile file = (EmailAttachmentFile) data;
                                        String filePath = ((EmailAttachmentFile) data).getPathDownloaded();
                                        // Skipped when the body was already rewritten with this
                                        // file's stored path, so the WebView is not reloaded for
                                        // an image already shown.
                                        if(inlineFileIds.contains(file.id)){
                                            return;
                                        }
                                        inlineFile.setPathDownloaded(filePath);
                                        // Keeps the path so later rewrites find the file without
                                        // downloading it again.
                                        AttachmentManager.getInstance().getStorage().savePath(inlineFile.id, filePath);

                                        // Broadcasts the downloaded file on the EventBus for other
                                        // subscribers.
                                        EventBus.getDefault().post(file);

                                        if (email.body != null && !email.body.equals("")) {

                                            Log.d("downloadInline", "id " + inlineFile.id);
                                            Log.d("downloadInline", "path " + inlineFile.getPathDownloaded());
                                            Log.d("downloadInline", "------- ");

                                            // Passing false bypasses the inlineLoading guard so
                                            // the new image replaces the placeholder.
                                            loadBodyToWebView(email.body.trim(), false);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String error) {
                                        Log.d("downloadInline", "inline onFailure : " + error);
                                    }

                                    @Override
                                    public void onProgress(Integer progress) {

                                    }
                                });
                            } else {
                                inlineFile.setPathDownloaded(inlineFilePath);
                            }
                        }
                    }
                }

                // Renders again now that the moved attachments are inline files; those are now in
                // inlineFiles, so the size check fails on this pass and there is no further
                // recursion.
                loadBodyToWebView(mailBody, false);
            }
            //endregion
        }
    }

    private void toggleDetails() {
        // mailId is read only from the fragment arguments in onCreate, so this does nothing when
        // there were none.
        if (mailId == null) {
            return;
        }
        if (ccBccView.getVisibility() == View.VISIBLE) {
            ccBccView.setVisibility(View.GONE);
            detailsToggle.setText(BaseApplication.getInstance().getResources().getString(R.string.action_details));
        } else {
            // The header is bound each time it is expanded, so it shows the current email after a
            // new selection.
            ccBccView.bindEmail(email);
            ccBccView.setVisibility(View.VISIBLE);
            AnimationUtils.animateVisibility(ccBccView, true);
            detailsToggle.setText(BaseApplication.getInstance().getResources().getString(R.string.action_hide));
        }
    }
    //endregion

    //region Mail binding
    public static MailDetailFragment newInstance(String mailId, String mailFolder) {
        // The argument keys here must match the ones onCreate reads.
        MailDetailFragment fragment = new MailDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("curr_mail", mailId);
        bundle.putString("curr_mail_folder", mailFolder);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called by the observed LiveData. A null mail re-renders the last shown email; it returns
     * only when there is nothing to render.
     */
    private void showMail(Email mail) {

        if(mail == null && email == null){
            return;
        }

        // LiveData can emit while the fragment is not attached; touching views and resources then
        // is avoided.
        if (!isAdded()) return;

        if (mail != null) {
            this.email = mail;
            // Later steps and loadBodyToWebView add to inlineFiles, so it is made non-null up
            // front.
            if (this.email.inlineFiles == null) {
                this.email.inlineFiles = new ArrayList<>();
            }
        }

        DebugLog.log(className, "detail mail: " + email.folderName);

        //region Attachment file
        if (email.isContainAttachment && email.attachFiles != null) {
            // The list is refilled in place because the adapter holds this same list object.
            attachmentsContainer.setVisibility(View.VISIBLE);
            attachFiles.clear();
            attachFiles.addAll(email.attachFiles);
            attachmentAdapter.notifyDataSetChanged();

            // Total size
            long totalSize = 0;
            // Sizes are summed for the label; for example 1024 + 2048 gives 3072 bytes, shown
            // through FileUtils.formatSize with the plural "files" string because the count is 2.
            for (EmailAttachmentFile attachFile : email.attachFiles) {
                totalSize += attachFile.getSize();
            }
            String totalAttachFileName = BaseApplication.getInstance().getResources().getString(email.attachFiles.size() > 1 ? R.string.files : R.string.file);

            totalSizeView.setText(StringUtils.formatAttachments(email.attachFiles.size(), totalAttachFileName, FileUtils.formatSize(totalSize)));
        } else {
            attachmentsContainer.setVisibility(View.GONE);
        }

        //endregion

        //region Binding Data

        Account fromAccount = new Account();
        // The sender is wrapped in a temporary Account only because the letter view takes an
        // Account.
        fromAccount.setFullName(email.fromName);
        fromAccount.setAccountEmail(email.fromAddress);
        fromView.setText(fromAccount);

        // An empty subject is replaced by the "no subject" string.
        String subject = StringUtils.isEmpty(email.subject) ? BaseApplication.getInstance().getResources().getString(R.string.msg_no_subject_mail) : email.subject;
        subjectView.setText(subject);

        timeView.setText(MailUtils.formatFullDate((email.dateLong)));
        //endregion

        //region Download inline files
        if (email.inlineFiles != null && email.inlineFiles.size() > 0) {
            // Only files without a known path are considered; a path found in storage is copied
            // onto the file instead of downloading it.
            for (EmailAttachmentFile inlineFile : email.inlineFiles) {
                // Get file path
                if (TextUtils.isEmpty(inlineFile.getPathDownloaded())) {
                    String inlineFilePath = AttachmentManager.getInstance().getStorage().getPath(inlineFile.id);
                    if (TextUtils.isEmpty(inlineFilePath) && TextUtils.isEmpty(inlineFile.getPathDownloaded())) {
                        MailActions.saveAttachment(email, inlineFile, new AttachmentCallback<EmailAttachmentFile>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(Object data) {
                                Log.d("downloadInline", "inline onSuccess--- ");

                                EmailAttachmentFile file = (EmailAttachmentFile) data;
                                String filePath = file.getPathDownloaded();
                                // Same early return as in loadBodyToWebView: a file already
                                // rendered from storage does not cause another reload.
                                if(inlineFileIds.contains(file.id)){
                                    return;
                                }
                                inlineFile.setPathDownloaded(filePath);
                                AttachmentManager.getInstance().getStorage().savePath(inlineFile.id, filePath);

                                EventBus.getDefault().post(file);

                                if (email.body != null && !email.body.equals("")) {

                                    Log.d("downloadInline", "id " + inlineFile.id);
                                    Log.d("downloadInline", "path " + inlineFile.getPathDownloaded());
                                    Log.d("downloadInline", "------- ");
                                    loadBodyToWebView(email.body.trim(), false);
                                } else {
                                    // When the body is still empty there is nothing to redraw, so
                                    // the snippet for this mail is requested instead.
                                    List<Email> emails = new ArrayList<>();
                                    emails.add(email);
                                    MailActions.loadSnippets(emails, email.folderName);
                                }
                            }

                            @Override
                            public void onProgress(Integer progress) {
                            }

                            @Override
                            public void onFailure(String error) {
                                Log.d("downloadInline", "inline onFailure : " + error);
                                // Only this exact error text starts a sign-in. The retry, with
                                // this same callback, waits for that sign-in to succeed.
                                if (error.equalsIgnoreCase("Error when mask message :Store was not connected !")) {
                                    Log.d("downloadInline", "retry ");
                                    AttachmentCallback<EmailAttachmentFile> retry = this;
                                    AccountManager.signInWithCurrentAccount(new ApiCallback<Account>() {
                                        @Override
                                        public void onSuccess(Account data) {
                                            Log.d("downloadInline", "signInWithCurrentAccount onSuccess " );
                                            MailActions.saveAttachment(email, inlineFile, retry);
                                        }

                                        @Override
                                        public void onFailure(String error) {
                                            super.onFailure(error);
                                            Log.d("downloadInline", "signInWithCurrentAccount onFailure " + error);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        inlineFile.setPathDownloaded(inlineFilePath);
                    }
                }
            }
        }
        //endregion

        //region Binding body to WebView
        if (email.body == null || email.body.equals("")) {
            // An empty body while offline shows the retry button; while online the spinner stays
            // until onLoadingChanged reports the load has ended.
            if (!NetworkUtils.isConnected()) {
                // Hide loading and show retry
                ViewUtils.setVisibility(View.VISIBLE, retryView);
                ViewUtils.setVisibility(View.GONE, loadingView);
            }
        } else {
            // Binding email's body to WebView
            loadBodyToWebView(email.body.trim(), true);
        }

        //endregion
    }

    //endregion

    private void onRetry() {
        // Retry applies only to a known mail whose body is still missing, and only while a network
        // connection exists; otherwise the tap does nothing.
        if (email != null && (email.body == null || email.body.equals(""))) {
            if (NetworkUtils.isConnected()) {
                // Show loading and hide retry
                ViewUtils.setVisibility(View.VISIBLE, loadingView);
                ViewUtils.setVisibility(View.GONE, retryView);
                detailPresenter.loadMail(email.emailId, email.folderName);
            }
        }
    }

    /**
     * Called by the presenter. When loading ends while the spinner is still showing, no body
     * arrived, so the retry view replaces the spinner.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (email == null) {
            return;
        }
        if (!isLoading) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                // Hide loading and show retry
                ViewUtils.setVisibility(View.GONE, loadingView);
                ViewUtils.setVisibility(View.VISIBLE, retryView);
            }
        }
    }

    //region AttachFilesReceiveAdapter.OnAttachFileClickListener
    @Override
    public void onFileClick(EmailAttachmentFile attachmentFile) {
        // The download folder is created even when no email is loaded yet. The Email passed on
        // carries only the id, folder, sender and this fragment's attachment list object.
        createDownloadDir();
        if (email == null) {
            return;
        }
        Email emailClone = new Email(email.emailId);
        emailClone.folderName = email.folderName;
        emailClone.fromAddress = email.fromAddress;
        emailClone.attachFiles = this.attachFiles;
        Intent intent = new Intent(context, DownloadAttachmentActivity.class);
        intent.putExtra("SELECTED_EMAIL", emailClone);
        intent.putExtra("CURR_ATTACH_FILE", attachmentFile);
        startActivity(intent);
    }
    //endregion

    public void initPresenters() {
        // The detail presenter receives the attachment presenter, and this fragment becomes its
        // view; onCreateView calls this before any loadMail.
        attachmentPresenter = new AttachmentPresenter();
        detailPresenter = new DetailPresenter(attachmentPresenter);
        detailPresenter.attachView(this);
    }

    //region BaseFragment
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registering as DetailListener is how the activity's onMailSelected reaches loadMail; the
        // cast assumes the host is a MailDetailActivity.
        super.onActivityCreated(savedInstanceState);
        MailDetailActivity activity = (MailDetailActivity) getActivity();
        if (activity != null) {
            activity.setDetailListener(this);
        }
    }

    /**
     * host is cleared in onDetach so the fragment does not hold the context after detaching.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // host stays null when the host doesn't implement DetailHost.
        if (context instanceof DetailHost) {
            this.host = (DetailHost) context;
        }
    }

    /**
     * Dispatches the two clicks registered in bindViews: the details toggle and the retry button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_details:
                toggleDetails();
                break;
            case R.id.btn_retry:
                onRetry();
                break;
        }
    }

    /**
     * Reads the mail id and folder stored by newInstance; both stay null without arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        DebugLog.trace(className, "onCreate 1");
        if (getArguments() != null) {
            mailId = getArguments().getString("curr_mail");
            mailFolder = getArguments().getString("curr_mail_folder");
        }
    }

    /**
     * If inflation fails, the activity is finished and a fallback view is returned without binding
     * views or creating presenters; onDestroyView's null checks cover that case.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        try {
            view = inflater.inflate(R.layout.fragment_mail_detail, container, false);
        } catch (Exception e) {
            getActivity().finish();
            view = inflater.inflate(R.layout.letter_text_view, container, false);
            return view;
        }
        bindViews(view);

        initPresenters();
        if (mailId != null) {
            detailPresenter.loadMail(mailId, mailFolder);
        }
        return view;
    }

    /**
     * Tears down in the reverse order of onCreateView: the timer, then the WebView, then the
     * presenter's view link.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelTimer();
        releaseWebView();
        if (detailPresenter != null) {
            detailPresenter.detachView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (attachmentAdapter != null) {
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clearing the flag lets the next showMail after the fragment returns load the body again.
     */
    @Override
    public void onStop() {
        super.onStop();
        inlineLoading = false;
    }

    //endregion

    //region DetailListener

    @Override
    public void onMailSelected(String mailId, String mailFolder) {
        // Entry point from the host activity for switching mails without recreating the fragment.
        loadMail(mailId, mailFolder);
    }

    @Override
    public void onDetailsClosed() {

    }

    //endregion

    public void onAttachmentsCleared() {

    }

    /**
     * mkdirs returns false when the folder already exists; the result is not checked.
     */
    public void createDownloadDir() {
        File dir = new File(FileUtils.getDownloadFolder());
        dir.mkdirs();
    }
}
