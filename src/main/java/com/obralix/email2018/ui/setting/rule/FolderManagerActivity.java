/*
 * Shows the current account's user folders, those of type 8 that are not system folders, in a list
 * with rename and delete actions, and a menu entry that creates a folder. Server calls go through
 * the presenter AccountManager, while the current account is read and replaced through
 * app.account.AccountManager. After a delete or rename, the activity stores a HAS_FOLDER_CHANGE
 * flag in Paper, removes the rules tied to the old folder name, and sets RESULT_OK. Every change
 * then calls reloadAccount, which fetches the account, may replace the current one, and rebuilds
 * the list after a short delay.
 */
package com.obralix.email2018.ui.setting.rule;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.MailUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.EmailFolder;
import com.obralix.email2018.ui.base.BaseActivity;

import callback.ApiCallback;

import app.email.presenter.AccountManager;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import app.account.EmailRepository;

import folder.FolderActionListener;
import folder.FolderAdapter;

public class FolderManagerActivity extends BaseActivity {
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.rv_list_rules)
    RecyclerView recyclerView;
    @BindView(R.id.view_banner_ads)
    FrameLayout viewBannerAds;

    FolderAdapter folderAdapter;

    ProgressDialog progressDialog;
    /**
     * Created with the activity on the main thread; used to post the delayed list rebuild after an
     * account fetch.
     */
    Handler handler = new Handler();


    /**
     * Shows a non-cancelable progress dialog, asks the server to delete the folder by its apiName,
     * and reports the outcome in an alert.
     */
    private void deleteFolder(EmailFolder folder) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.message_deleting));
        progressDialog.setCancelable(false);

        // Showing a dialog on a finishing activity can fail, so it is shown only while the
        // activity is alive.
        if (!isFinishing()) {
            progressDialog.show();
        }

        AccountManager.getInstance().deleteFolderFromServer(folder.apiName, new ApiCallback<String>() {
            @Override
            public void onSuccess(String id) {
                // Nulling the field after dismissal makes any later check skip a dialog that is
                // already closed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Persists the folder-change flag in Paper storage so it can be read after this
                // screen closes.
                Paper.book().write("HAS_FOLDER_CHANGE", true);
                // Rules that target the deleted folder are removed for the current account's
                // email.
                EmailRepository.getInstance().deleteRulesByFolder(folder.apiName, app.account.AccountManager.getCurrentAccountEmail());

                setResult(RESULT_OK);

                AlertDialog.Builder builder = new AlertDialog.Builder(FolderManagerActivity.this).setMessage(R.string.message_delete_success)
                        .setPositiveButton(R.string.ok, null);

                if (!isFinishing()) {
                    builder.show();
                }
                // Reloads the account even when the alert is skipped, so the stored folder list
                // matches the server.
                reloadAccount();
            }

            @Override
            public void onFailure(final String errorMsg) {
                super.onFailure(errorMsg);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(FolderManagerActivity.this).setMessage(R.string.message_delete_failed)
                        .setPositiveButton(R.string.ok, null);

                if (!isFinishing()) {
                    builder.show();
                }
            }
        });
    }

    private void setupFolderList() {
        List<EmailFolder> folders = new ArrayList<>();
        // Builds a new list from the current account each time, so a reload reflects created,
        // renamed and deleted folders.
        for (EmailFolder folder : app.account.AccountManager.getCurrentAccount().listAnotherFolder) {
            if (folder.folderType == 8 && !MailUtils.isSystemFolder(folder.apiName)) {
                folders.add(folder);
            }
        }
        // A new adapter replaces the old one on every call; the callbacks read folderAdapter, so
        // they always use the latest list.
        folderAdapter = new FolderAdapter(folders, new FolderActionListener() {
            @Override
            public void onRename(int pos) {
                // getItem can return null, and then the tap is ignored.
                EmailFolder clickedFolder = folderAdapter.getItem(pos);
                if (clickedFolder != null) {
                    RenameFolderDialogFragment fragment = RenameFolderDialogFragment.newInstance(clickedFolder.apiName);
                    // The rename dialog reports both the old and the new name, and applyRename
                    // uses the old one to clear rules.
                    fragment.setListener((oldName, newName) -> applyRename(oldName, newName));
                    fragment.show(getSupportFragmentManager(), null);
                }
            }

            @Override
            public void onDelete(int pos) {
                EmailFolder clickedFolder = folderAdapter.getItem(pos);
                if (clickedFolder != null) {
                    new AlertDialog.Builder(FolderManagerActivity.this)
                            .setMessage(R.string.message_remove_folder)
                            .setNegativeButton(R.string.action_no, null)
                            .setPositiveButton(R.string.action_yes, (dialog, which) -> removeFolder(clickedFolder, dialog, which))
                            .show();
                }
            }

            private void removeFolder(EmailFolder folderToRemove, DialogInterface dialog, int which) {
                deleteFolderFrom(FolderManagerActivity.this, folderToRemove);
            }

            private void applyRename(String oldFolder, String newFolder) {
                Paper.book().write("HAS_FOLDER_CHANGE", true);
                reloadAccount();
                new AlertDialog.Builder(FolderManagerActivity.this)
                        .setMessage(R.string.message_rename_success)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                setResult(RESULT_OK);

                // Rules that pointed at the old folder name are deleted, not moved to the new
                // name.
                EmailRepository.getInstance().deleteRulesByFolder(oldFolder, app.account.AccountManager.getCurrentAccountEmail());
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(folderAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_manager);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The back arrow in the toolbar behaves like the system back button.
        mToolbar.setNavigationOnClickListener(v -> onNavigateUp(v));
        //noinspection ConstantConditions
        getSupportActionBar().setTitle(getString(R.string.title_folder_manager));


        setupFolderList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_rules, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item with this id opens the create-folder dialog here.
        if (item.getItemId() == R.id.action_add_rule) {
            CreateFolderDialogFragment folderDialog = new CreateFolderDialogFragment();
            folderDialog.setListener(FolderManagerActivity.this::onFolderCreated);
            folderDialog.show(getSupportFragmentManager(), null);
        }
        return super.onOptionsItemSelected(item);
    }

    private void onNavigateUp(View v) {
        onBackPressed();
    }

    /**
     * The new name is not used; the list is refreshed by reloading the whole account.
     */
    private void onFolderCreated(String folderName) {
        reloadAccount();
    }

    ///region === FOLDER MANIPULATION ===
    static void deleteFolderFrom(FolderManagerActivity folderManagerActivity, EmailFolder folderToRemove) {
        // Static bridge so the adapter's callback class can start a delete on this activity.
        folderManagerActivity.deleteFolder(folderToRemove);
    }

    static void loadFolders(FolderManagerActivity folderManagerActivity) {
        folderManagerActivity.setupFolderList();
    }

    static void reloadAccount(FolderManagerActivity folderManagerActivity) {
        folderManagerActivity.reloadAccount();
    }


    /**
     * Fetches the account, then sets it as current when there is none, when the current one has an
     * empty email, or when the emails match. A fetched account for a different email is ignored,
     * yet the list is still rebuilt from the current account.
     */
    private void reloadAccount() {
        AccountManager.getInstance().fetchAccount(new ApiCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                if (app.account.AccountManager.getCurrentAccount() == null) {
                    app.account.AccountManager.setCurrentAccount(account);
                } else if (TextUtils.isEmpty(app.account.AccountManager.getCurrentAccount().getAccountEmail())) {
                    app.account.AccountManager.setCurrentAccount(account);
                } else {
                    if (app.account.AccountManager.getCurrentAccount().getAccountEmail().equals(account.getAccountEmail()))
                        app.account.AccountManager.setCurrentAccount(account);
                }
                // The folder list is rebuilt 200 ms after the fetch returns instead of at once.
                handler.postDelayed(() -> reloadFolders(), 200);
            }

            private void reloadFolders() {
                FolderManagerActivity.loadFolders(FolderManagerActivity.this);
            }
        });
    }
    ///endregion

    @Override
    protected ViewGroup getLoadingContainer() {
        // The base activity uses the banner ad frame as its loading container.
        return viewBannerAds;
    }
}
