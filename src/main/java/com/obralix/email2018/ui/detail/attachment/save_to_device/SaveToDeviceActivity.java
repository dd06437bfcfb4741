/*
 * Lets the user browse folders and pick one as the place to save an attachment, then returns the
 * chosen path and whether it is on the SD card. onCreate builds the presenter, then the list, then
 * starts the presenter. The presenter drives the screen through showFiles, setActionBarTitle and
 * showRootTitle, while row taps and back presses are passed back to it. At start it asks for
 * write-storage permission through EasyPermissions. On resume, if isSdCardAvailable holds and no
 * tree URI is stored, it asks once for a document-tree grant and saves the granted URI in
 * preferences.
 */
package com.obralix.email2018.ui.detail.attachment.save_to_device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.FileUtils;
import app.util.ToastUtils;

import entity.FileItem;
import model.FilesModel;
import presenter.FilesPresenter;
import view.FilesView;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.compose.customview.EmptyRecyclerView;
import com.obralix.email2018.ui.detail.attachment.file_manager.view.adapter.FilesManagerAdapter;
import com.utility.SharedPreference;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveToDeviceActivity extends BaseActivity implements FilesView, FilesManagerAdapter.FileSelectListener, EasyPermissions.PermissionCallbacks {
    /**
     * Name of the SharedPreferences file opened in onCreate; the SD card tree URI is stored in it
     * under "SD_CARD_URI".
     */
    public static String notShowAgainPrefs = "NOT_SHOW_AGAIN";
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_empty)
    View viewEmpty;
    @BindView(R.id.rv_files)
    EmptyRecyclerView rvFiles;
    private LinearLayoutManager layoutManager;

    private ArrayList<FileItem> files;
    private FilesManagerAdapter adapter;
    private FilesModel model;
    private FilesPresenter presenter;
    public SharedPreferences prefs;
    /**
     * Set the first time onResume launches the tree picker. Returning from that picker resumes the
     * activity again, and this flag stops a second launch even when no URI was saved.
     */
    private boolean treeRequested;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        // The adapter keeps this same list object, and showFiles refills it in place.
        files = new ArrayList<>();
        adapter = new FilesManagerAdapter(this, files);
        adapter.setListener(this);
        rvFiles.setLayoutManager(layoutManager);
        rvFiles.setAdapter(adapter);
        rvFiles.setEmptyView(viewEmpty);
    }

    /**
     * Request code 125; the answer comes back through onRequestPermissionsResult.
     */
    @AfterPermissionGranted(125)
    private void requestPermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // It only asks when the permission is not already granted. Because of the annotation,
        // EasyPermissions runs this method again after a grant, and this check makes that second
        // run do nothing.
        if (!EasyPermissions.hasPermissions(SaveToDeviceActivity.this, perms)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.request_permission_to_save_file) + "\n", 125, perms
            );
        }
    }

    @Override
    public void onFileSelected(FileItem file) {
        // The back arrow is shown on every tap; showRootTitle puts the close icon back when the
        // presenter returns to the root.
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        presenter.onFileClicked(file);
    }

    public void requestSdCardAccess() {
        // Sets the same flag that the Done action sets before this screen hands control elsewhere.
        SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", Boolean.TRUE);
        // Request code 999 is matched in onActivityResult to handle the chosen tree.
        startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 999);
    }

    public boolean isSdCardAvailable(Context context) {
        File file = new File(FileUtils.getStoragePaths(context)[0]);
        // True only below API R, and only when the first path from getStoragePaths exists and can
        // be listed; listFiles returns null when the path is not a readable directory.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R && file.exists() && file.listFiles() != null;
    }

    @Override
    public void showFiles(ArrayList<FileItem> files) {
        // Refills the list the adapter already holds instead of replacing the field, so the
        // adapter sees the new entries; notifyDataSetChanged then redraws every row.
        this.files.clear();
        this.files.addAll(files);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showRootTitle() {
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        getSupportActionBar().setTitle("/");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and, after a grant, runs the method annotated with code 125 again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 999) {
                // The result data contains a URI for the document or directory that the user selected.
                Uri uri = resultData.getData();
                if (uri != null) {
                    // A URI is kept only if FileUtils accepts its last path segment as an SD card
                    // root. Choosing any other folder shows an error and stores nothing.
                    if (FileUtils.isSdCardRoot(uri.getLastPathSegment())) {
                        // Reduces the result's flags to the read and write grant bits, the only
                        // modes takePersistableUriPermission accepts.
                        final int takeFlags = resultData.getFlags()
                                & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        grantUriPermission(getPackageName(), uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // persist access permissions.
                        getContentResolver().takePersistableUriPermission(uri, takeFlags);
                        // save to preference
                        prefs.edit().putString("SD_CARD_URI", uri.toString()).commit();
                    } else {
                        ToastUtils.showToast(R.string.error_sdcard_permission);
                    }
                }
            } else if (requestCode == 125) {
                Log.d("AlexK", "Có đủ quyền ghi bộ nhớ");
            }
        } else {
            // permission denied
            if (requestCode == 999)
                ToastUtils.showToast(R.string.error_sdcard_permission);
        }
    }

    @Override
    public void onBackPressed() {
        // At the root, back closes the screen; anywhere else the presenter is asked to go back
        // instead.
        if (presenter.isAtRoot()) {
            super.onBackPressed();
        } else presenter.goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_to_device);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        prefs = getSharedPreferences(notShowAgainPrefs, MODE_PRIVATE);
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        // The toolbar's close or back icon goes through onBackPressed, so it behaves the same as
        // the system back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The presenter must exist before setupRecyclerView and start run. start comes after the
        // list setup because showFiles writes to the list and adapter created there.
        onPrepared();
        setupRecyclerView();
        presenter.start();
        requestPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the adapter's listener and detaches the presenter so neither of them keeps
        // calling into this destroyed activity.
        adapter.setListener(null);
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done returns the presenter's current folder as "path_folder_save" and its SD card status
        // as "SDCARD", then closes with RESULT_OK.
        if (item.getItemId() == R.id.action_done) {
            SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", Boolean.TRUE);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("path_folder_save", presenter.getCurrentPath());
            resultIntent.putExtra("SDCARD", presenter.isSdCard());
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isSdCardAvailable(getApplicationContext())) {
            // An empty stored value means no tree URI has been saved yet; together with
            // treeRequested, this launches the picker at most once per activity instance.
            if (TextUtils.isEmpty(prefs.getString("SD_CARD_URI", ""))) {
                if (!treeRequested) {
                    treeRequested = true;
                    requestSdCardAccess();
                }
            }
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();

        // Creates a new model and presenter and attaches this activity as their view; onCreate
        // calls this before anything uses the presenter.
        model = new FilesModel();
        presenter = new FilesPresenter(model);
        presenter.attachView(this);
    }

    @Override
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.files_media_menu, menu);
        return true;
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        // Hands the banner ad frame to BaseActivity as the container it asks for.
        return viewBannerAds;
    }
}
