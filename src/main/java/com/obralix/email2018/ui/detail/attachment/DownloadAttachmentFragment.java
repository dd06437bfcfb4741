/*
 * Shows one email attachment, runs its download, and then lets the user open or relocate the
 * result. The action button's label doubles as the state: Download, then Cancel once
 * onDownloadStarted runs, then Open after onDownloadSuccess, and back to Download when the
 * download fails or is cancelled. Progress is estimated by a one-minute timer rather than taken
 * from the downloader's callbacks. The download starts at most once automatically: either in
 * onCreateView, when the page is already visible, or in setUserVisibleHint, when it becomes
 * visible later. The hosting DownloadAttachmentActivity's toolbar is shown or hidden depending on
 * whether a full image is on screen.
 */
package com.obralix.email2018.ui.detail.attachment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.AnimationUtils;
import app.util.DateBounds;
import app.util.DebugLog;
import app.util.FileUtils;
import app.util.MailUtils;
import app.util.StringUtils;
import app.util.ViewUtils;

import com.mail.hotmail.outlook.email.R;
import com.ortiz.touchview.TouchImageView;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAttachmentFile;
import com.obralix.email2018.ui.base.BaseFragment;
import com.obralix.email2018.ui.customview.GestureTouchListener;
import com.utility.SharedPreference;

import model.AttachmentDownloadModel;
import presenter.AttachmentDownloader;
import view.AttachmentDownloadView;

import java.io.File;

public class DownloadAttachmentFragment extends BaseFragment implements AttachmentDownloadView {
    private static final String TAG = "DownloadAttachmentFragment";
    @BindView(R.id.imv_thumbnail)
    ImageView imvThumbnail;
    @BindView(R.id.tv_name)
    TextView tvFileName;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.progress_download)
    ProgressBar prgDownload;
    @BindView(R.id.btn_action)
    Button btnAction;
    @BindView(R.id.img_full)
    TouchImageView imgFull;
    @BindView(R.id.view_not_img)
    View viewNotImg;
    @BindView(R.id.container_img_full)
    View containerImgFull;
    @BindView(R.id.img_progress)
    View imgProgress;
    private EmailAttachmentFile attachmentFile;
    private String filePath;
    /**
     * Estimated byte count driven by the progress timer. It is reset to 0 when a download starts
     * and is not the real number of bytes received.
     */
    private long downloadedBytes;
    private boolean downloadFinished; //Is downloaded finished
    protected AlertDialog warningDialog;

    @BindString(R.string.msg_save_file_to_new_folder_success_1)
    String moveFileSuccess1;
    @BindString(R.string.msg_save_file_to_new_folder_success_2)
    String moveFileSuccess2;
    @BindString(R.string.msg_error_save_file_to_new_folder_1)
    String moveFileError1;

    /**
     * Held so that a restart, a failure or onDestroy can stop pending ticks from updating views.
     */
    private CountDownTimer progressTimer;
    private Email email;
    private AttachmentDownloadModel downloadModel;
    private AttachmentDownloader downloader;

    /**
     * Request code matched in onActivityResult for the folder-picker result.
     */
    private final int saveFolderRequestCode = 319;
    /**
     * Last value passed to setUserVisibleHint. onCreateView reads it to decide whether to start
     * downloading right away.
     */
    private boolean userVisible = false;
    /**
     * Cleared by whichever path starts the automatic download first, so the other path does not
     * start a second one.
     */
    private boolean autoDownloadPending = true;

    public DownloadAttachmentFragment() {

    }

    /**
     * Nulling the field makes repeated calls harmless, so every reset path can call this without
     * checking state.
     */
    private void cancelTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Hides both the percent text and the bar, but leaves the bar's progress value as it is.
     * onDownloadStarted sets it back to 0.
     */
    private void resetProgressView() {
        tvPercent.setText("");
        tvPercent.setVisibility(View.GONE);
        AnimationUtils.animateVisibility(tvPercent, false);
        prgDownload.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the toolbar only while this page is visible and a full image is shown. This keeps an
     * off-screen page's image load from hiding the toolbar.
     */
    private void notifyActivityImageShown() {
        if (userVisible && getActivity() != null && getActivity() instanceof DownloadAttachmentActivity
                && containerImgFull != null && containerImgFull.getVisibility() != View.GONE) {
            ((DownloadAttachmentActivity) getActivity()).hideToolbar();
        }
    }

    /**
     * A single tap on the zoomable image, or a click on the non-image panel, toggles the host
     * activity's toolbar.
     */
    private void setupListeners() {
        imgFull.setOnTouchListener(new GestureTouchListener(getContext()) {
            @Override
            public void onSingleTap() {
                if (getActivity() != null && getActivity() instanceof DownloadAttachmentActivity) {
                    ((DownloadAttachmentActivity) getActivity()).toggleToolbar();
                }
            }
        });

        viewNotImg.setOnClickListener(this::onViewNotImgClick);
    }

    private void onViewNotImgClick(View v) {
        if (getActivity() != null && getActivity() instanceof DownloadAttachmentActivity) {
            ((DownloadAttachmentActivity) getActivity()).toggleToolbar();
        }
    }

    /**
     * Packs the attachment and its email into the fragment arguments under fixed keys.
     * onCreateView passes those arguments to the downloader's parseArguments.
     */
    public static DownloadAttachmentFragment newInstance(EmailAttachmentFile file, Email email) {
        DownloadAttachmentFragment fragment = new DownloadAttachmentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CURR_ATTACH_FILE", file);
        bundle.putParcelable("SELECTED_EMAIL", email);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Puts the button back to Download, so the next press starts a fresh download through onClick.
     */
    private void resetDownloadState() {
        downloadFinished = false;
        cancelTimer();
        resetProgressView();
        btnAction.setText(R.string.action_download);
    }

    // Simulated progress: advances by 1/60 of the file size on each tick
    private void startProgressTimer() {
        // Cancels any previous timer first, so only one timer ever advances downloadedBytes.
        cancelTimer();
        progressTimer = new CountDownTimer(DateBounds.minutesToMillis(1), DateBounds.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Advances only while the next step stays below the full size, so the estimate
                // never reaches 100%. For a 6000-byte file the step is 100; after 59 ticks the
                // count is 5900, and 6000 is not below 6000, so it stops there. Files under 60
                // bytes get a step of 0 because of integer division.
                if ((downloadedBytes + (attachmentFile.getSize() / 60)) < attachmentFile.getSize()) {
                    downloadedBytes += (attachmentFile.getSize() / 60);

                    tvPercent.setText(FileUtils.formatProgress(downloadedBytes, attachmentFile.getSize()));

                    // Scales the bytes to the bar's range. With a max of 100 and 5900 of 6000
                    // bytes, this gives 590000 / 6000 = 98.
                    int progress = (int) ((downloadedBytes * prgDownload.getMax()) / attachmentFile.getSize());
                    prgDownload.setProgress(progress);
                }
            }

            @Override
            public void onFinish() {

            }
        };

        progressTimer.start();
    }

    /**
     * Shows the toolbar whenever no full image is visible, so a page showing only an icon or video
     * thumbnail never leaves it hidden.
     */
    private void notifyActivityVisible() {
        if (getActivity() != null && getActivity() instanceof DownloadAttachmentActivity
                && containerImgFull != null && containerImgFull.getVisibility() != View.VISIBLE) {
            ((DownloadAttachmentActivity) getActivity()).showToolbar();
        }
    }

    @Override
    public void showAttachment(EmailAttachmentFile file) {
        this.attachmentFile = file;

        tvFileName.setText(file.getName());
        updateThumbnail();
    }

    @Override
    public void onDownloadError(String error) {
        // Shows the error and returns the button to Download, which lets the user retry.
        MailUtils.showToast(getContext(), error);
        resetDownloadState();
        resetProgressView();
    }

    public void showCancelDialog() {
        warningDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogDanger))
                .setTitle(getString(R.string.title_warning))
                .setMessage(getString(R.string.msg_cancel_downloading_attach_files))
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        // Stops the download and returns the UI to its initial state. The dialog
                        // cannot be dismissed by tapping outside it, so the user must choose.
                        downloader.cancelDownload();
                        resetDownloadState();
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onSaveResult(boolean success, String path) {
        if (success) {
            // Stores the new location, so a later press of Open launches the moved file.
            filePath = path;
            String message = StringUtils.concat(moveFileSuccess1, "\"" + path + "\"", moveFileSuccess2);
            MailUtils.showToast(getContext(), message);
        } else {
            // Wraps the path in quotes between a prefix and the same suffix used for success.
            String message = StringUtils.concat(moveFileError1, "\"" + path + "\"", moveFileSuccess2);
            MailUtils.showToast(getContext(), message);
        }
    }

    /**
     * Must run before any downloader call. onCreateView calls it before parseArguments and before
     * the automatic download.
     */
    public void initPresenter() {
        downloadModel = new AttachmentDownloadModel();
        downloader = new AttachmentDownloader(getContext(), downloadModel);
        downloader.attachView(this);
    }

    public interface ImageLoadListener {
        void onImageLoaded();
    }

    /**
     * Picks one of three displays: a downloaded image in the zoomable view, a downloaded video as
     * a frame thumbnail, or otherwise an icon chosen from the file name.
     */
    public void updateThumbnail() {
        notifyActivityVisible();

        // Checks the saved path, not the name, so the full image appears only once a local file
        // exists.
        if (!TextUtils.isEmpty(attachmentFile.getPathDownloaded())
                && FileUtils.isImage(attachmentFile.getPathDownloaded())) {
            viewNotImg.setVisibility(View.GONE);
            containerImgFull.setVisibility(View.VISIBLE);
            // The loading spinner stays visible until the image callback fires.
            ViewUtils.loadImage(getContext(), attachmentFile.getPathDownloaded(), imgFull, new ImageLoadListener() {
                @Override
                public void onImageLoaded() {
                    notifyActivityImageShown();

                    if (imgProgress != null) {
                        imgProgress.setVisibility(View.GONE);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(attachmentFile.getPathDownloaded())
                && FileUtils.isVideo(attachmentFile.getPathDownloaded())) {
            viewNotImg.setVisibility(View.VISIBLE);
            containerImgFull.setVisibility(View.GONE);
            // Shows a frame taken from the local video in the small thumbnail, not in the
            // full-screen container.
            imvThumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(attachmentFile.getPathDownloaded(),
                    MediaStore.Video.Thumbnails.MINI_KIND));
        } else {
            viewNotImg.setVisibility(View.VISIBLE);
            containerImgFull.setVisibility(View.GONE);
            // The suffix checks are case-sensitive and run in order. For example, "report.docx"
            // falls through the image, apk, html and xls checks and gets the Word icon.
            if (StringUtils.isEmpty(attachmentFile.getName())) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_file);
            } else if (FileUtils.isImage(attachmentFile.getName())) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_image);
            } else if (attachmentFile.getName().endsWith("apk")) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_apk);
            } else if (attachmentFile.getName().endsWith("html")) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_html);
            } else if (attachmentFile.getName().endsWith("xls")
                    || attachmentFile.getName().endsWith("xlsx")) {
                imvThumbnail.setImageResource(R.drawable.ic_excel);
            } else if (attachmentFile.getName().endsWith("doc")
                    || attachmentFile.getName().endsWith("docx")) {
                imvThumbnail.setImageResource(R.drawable.ic_wword);
            } else if (FileUtils.isVideo(attachmentFile.getName())) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_video);
            } else {
                imvThumbnail.setImageResource(R.drawable.ic_attach_file);
            }
        }
    }

    public void openAttachFile() {
        try {
            // Does nothing until a download or move has stored a path.
            if (TextUtils.isEmpty(filePath)) return;
            // Sets this preference flag to true right before handing the file to another app.
            SharedPreference.setBoolean(getContext(), "KEY_APP_IS_UNLOCKED", true);

            File file = new File(filePath);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.setDataAndType(Uri.fromFile(file), FileUtils.getMimeType(file.getAbsolutePath()));
            } else {
                intent.setDataAndType(FileProvider.getUriForFile(getContext(), "com.mail.hotmail.outlook.email.provider", file),
                        FileUtils.getMimeType(file.getAbsolutePath()));
            }

            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.logError(TAG, "openAttachFile ERROR: " + e.getMessage());
            showToast(getString(R.string.msg_not_found_suitable_app_open_attach_files));
        } catch (IllegalArgumentException e) {
            DebugLog.logError(TAG, "openAttachFile ERROR: " + e.getMessage());
        }
    }

    @Override
    public void onDownloadStarted() {
        btnAction.setText(getString(R.string.action_cancel));
        ViewUtils.setVisibility(View.VISIBLE, tvPercent, prgDownload);
        // Restarts the estimate from zero before the timer begins, so earlier attempts do not
        // carry over.
        downloadedBytes = 0;
        prgDownload.setProgress(0);
        tvPercent.setText(FileUtils.formatProgress(downloadedBytes, attachmentFile.getSize()));
        startProgressTimer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case saveFolderRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the chosen folder and whether it is on the SD card. That flag picks
                    // which move call the downloader receives.
                    String path = data.getStringExtra("path_folder_save");
                    boolean sdCard = data.getBooleanExtra("SDCARD", false);

                    if (sdCard) {
                        downloader.moveFileToSdCard(filePath, path, attachmentFile);
                    } else {
                        downloader.moveFile(filePath, path, attachmentFile);
                    }
                }
                break;
        }
    }

    /**
     * Branches on the current button label, comparing it against the localized strings, so any
     * label change must keep these three strings in step.
     */
    @OnClick({R.id.btn_action})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_action:
                if (getString(R.string.action_cancel).equals(btnAction.getText().toString())) {
                    showCancelDialog();
                } else if (getString(R.string.action_open).equals(btnAction.getText().toString())) {
                    openAttachFile();
                } else if (getString(R.string.action_download).equals(btnAction.getText().toString())) {
                    downloader.downloadAttachment(email, attachmentFile);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_download_attachment, container, false);
        ButterKnife.bind(this, view);

        setupListeners();
        initPresenter();

        // The email comes from the arguments through the downloader. The automatic download below
        // uses whatever attachment has been set by that time.
        if (getArguments() != null) {
            email = downloader.parseArguments(getArguments());
        }

        // Covers the case where the page was made visible before its views existed.
        if (userVisible) {
            autoDownloadPending = false;
            downloader.downloadAttachment(email, attachmentFile);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        downloader.detachView();
        // Stops ticks after destruction so the timer no longer touches views.
        cancelTimer();
    }

    @Override
    public void onTaskFinished() {

    }

    @Override
    public void onDownloadSuccess(String filePath) {
        cancelTimer();
        resetProgressView();
        downloadFinished = true;
        this.filePath = filePath;

        resetProgressView();
        // downloadFinished is set just before, so the button becomes Open.
        updateButtonText();
        updateThumbnail();

        // Passes the local path to the host activity.
        if (getActivity() != null && getActivity() instanceof DownloadAttachmentActivity) {
            ((DownloadAttachmentActivity) getActivity()).onFilePathUpdated(attachmentFile, filePath);
        }

        DebugLog.logInfo(TAG, "downloadAttachFileSuccess: " + filePath);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.userVisible = isVisibleToUser;

        // The null checks and isAdded guard against calls made before onCreateView has created the
        // downloader and loaded the email.
        if (isVisibleToUser && downloader != null && autoDownloadPending
                && email != null && attachmentFile != null && isAdded()) {
            autoDownloadPending = false;
            downloader.downloadAttachment(email, attachmentFile);
        }

        if (isVisibleToUser) {
            notifyActivityVisible();
        }
    }

    @Override
    public void onDownloadFailure(String message) {
        MailUtils.showToast(getContext(), message);
        resetDownloadState();
        resetProgressView();
    }

    /**
     * Any unfinished state shows Cancel, because this runs only after a download has begun.
     */
    private void updateButtonText() {
        btnAction.setText(getString(downloadFinished ? R.string.action_open : R.string.action_cancel));
    }

    @Override
    public void onProgressUpdate(Integer progress) {

    }
}
