/*
 * Lets the user browse folders and pick files to attach to a message, then hands the chosen files
 * back to the caller as the activity result. Navigation is delegated to FilesPresenter, which
 * reports each folder's contents through showFiles; the activity shows that list in a RecyclerView
 * and keeps the selection in selectedFiles across folder changes. Each added file and the final
 * confirmation are checked against AttachmentLimit on the total size of the selection. Back and
 * the toolbar icon go up one folder until the root is reached, then close the screen.
 */
package com.obralix.email2018.ui.compose;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AnimationUtils;
import app.util.FileUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.compose.adapter.FilesManagerAdapter;
import com.obralix.email2018.ui.compose.customview.EmptyRecyclerView;

import java.io.File;
import java.util.ArrayList;

import attachment.AttachmentLimit;
import entity.FileItem;
import files.FilesPresenter;
import files.FilesView;

@Deprecated
public class FilesMangerActivity extends BaseActivity implements FilesManagerAdapter.FileSelectListener, FilesView {
    private FilesPresenter presenter;

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.view_empty)
    View viewEmpty;
    @BindView(R.id.view_large_native_ads)
    FrameLayout viewLargeNativeAds;
    @BindView(R.id.lnl_info_select)
    View lnlInfoFilesSelect;
    @BindView(R.id.tv_quantity)
    TextView tvQuantitySelect;
    @BindView(R.id.tv_all_size)
    TextView tvAllSizeSelect;
    @BindView(R.id.rv_files)
    EmptyRecyclerView rvFiles;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    private LinearLayoutManager layoutManager;
    private ArrayList<FileItem> fileList;
    /**
     * Selected files across all visited folders; File equality is by path, so contains and remove
     * match entries rebuilt from a FileItem path.
     */
    private ArrayList<File> selectedFiles = new ArrayList<>();
    private FilesManagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files_manger_compose);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The adapter and fileList must exist before loadFiles, because the presenter's showFiles
        // callback writes into them.
        setupRecyclerView();
        presenter = new FilesPresenter();
        presenter.attachView(this);
        loadFiles();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.files_media_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            // Re-checks the total before returning; when it is over the limit a toast is shown and
            // the screen stays open.
            if (checkSelectionSize()) {
                return true;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The caller reads the ArrayList of File under "files_select"; it may be empty if
            // nothing was picked.
            bundle.putSerializable("files_select", selectedFiles);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        fileList = new ArrayList<>();
        adapter = new FilesManagerAdapter(this, fileList);
        adapter.setListener(this);
        rvFiles.setEmptyView(viewEmpty);
        rvFiles.setLayoutManager(layoutManager);
        rvFiles.setAdapter(adapter);
    }

    /**
     * Returns true when the selection is over the limit, after showing a toast with the limit
     * text, so callers stop on true.
     */
    private boolean checkSelectionSize() {
        if (!AttachmentLimit.isWithinLimit(FileUtils.getTotalSize(selectedFiles))) {
            ToastUtils.showToast(StringUtils.concat(getString(R.string.msg_over_size_attach_files) + " " + AttachmentLimit.getLimitText()));
            return true;
        }
        return false;
    }

    @Override
    public void selectFile(FileItem item) {
        if (item.isDirectory()) {
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            openFolder(item);
        } else {
            if (!item.isSelected()) {
                // The limit is tested on the files already selected, before this file is added to
                // them.
                if (checkSelectionSize()) {
                    return;
                }
                item.setSelected(true);
                selectedFiles.add(new File(item.getPath()));
            } else {
                item.setSelected(false);
                selectedFiles.remove(new File(item.getPath()));
            }
            adapter.notifyDataSetChanged();
            updateSelectionInfo();
        }
    }

    private void updateSelectionInfo() {
        if (selectedFiles.isEmpty()) {
            lnlInfoFilesSelect.setVisibility(View.GONE);
        } else {
            // Only animates on the change from hidden to visible, so later selections just update
            // the text.
            if (lnlInfoFilesSelect.getVisibility() != View.VISIBLE) {
                lnlInfoFilesSelect.setVisibility(View.VISIBLE);
                AnimationUtils.animateVisibility(lnlInfoFilesSelect, true);
            }
        }
        // Shows the selected-files string followed by the count and a comma, for example with
        // three files the count part reads " 3, ".
        tvQuantitySelect.setText(getString(R.string.msg_select) + " " + selectedFiles.size() + ", ");
        tvAllSizeSelect.setText(FileUtils.formatTotalSize(selectedFiles));
    }

    public boolean isAtRootFolder() {
        return presenter.isAtRoot();
    }

    public void loadFiles() {
        presenter.loadRootFolder();
    }

    /**
     * The loading dialog opened here is closed in showFiles when the presenter delivers the
     * folder.
     */
    public void openParentFolder() {
        showLoadingDialog();
        presenter.navigateUp();
    }

    public void openFolder(FileItem item) {
        showLoadingDialog();
        presenter.openFolder(item);
    }

    @Override
    public void onBackPressed() {
        // At the root, back closes the activity with no result set; deeper, it loads the parent
        // folder instead.
        if (isAtRootFolder()) {
            super.onBackPressed();
        } else {
            openParentFolder();
        }
    }

    @Override
    public void showFiles(ArrayList<FileItem> files, String currentPath) {
        // Closes the dialog opened by openFolder or openParentFolder.
        dismissLoadingDialog();
        if (presenter.isAtRoot()) {
            // At the root the close icon returns, and the "/" title is then overwritten by
            // setToolbarTitle below.
            showRootFolder();
        }
        updateFileList(files);
        setToolbarTitle(currentPath);
    }

    public void updateFileList(ArrayList<FileItem> files) {
        fileList.clear();
        for (FileItem item : files) {
            // Restores each item's selected flag from selectedFiles, so files picked earlier stay
            // marked when their folder is shown again.
            item.setSelected(selectedFiles.contains(new File(item.getPath())));
            fileList.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void showRootFolder() {
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        getSupportActionBar().setTitle("/");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        // The loading indicator from BaseActivity is placed in the bottom banner frame.
        return viewBannerAds;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the adapter's reference to this activity as a selection listener.
        adapter.setListener(null);
    }
}
