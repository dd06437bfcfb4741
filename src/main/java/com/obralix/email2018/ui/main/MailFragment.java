/*
 * Shows one mail folder as a scrolling list and keeps it in step with two view models. A
 * per-fragment MailListViewModel supplies the email list and the filter type, and an
 * activity-scoped NavigationViewModel supplies the folder name, the current account and the
 * multi-selection shared with the host. Loads go out through MainViewModel with two ApiCallback
 * instances: one for paging and filtered reloads, and one for sync. Every load callback ends by
 * stopping the refresh indicators. Views are bound in onCreateView, listeners are wired once the
 * adapter and layout manager exist, and observers start in onActivityCreated after the shared
 * model is set. Subclasses supply the folder type and may replace the layout, the adapter and two
 * hook methods.
 */
package com.obralix.email2018.ui.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.util.AppLog;
import app.util.AppPreferences;
import app.util.CollectionUtils;
import app.util.MailUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import app.account.AccountManager;

import app.mail.MailActions;
import app.mail.MainViewModel;
import app.mail.action.ActionWithMailHelper;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.common.FilterType;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailFolder;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.customview.CustomRecyclerView;
import com.obralix.email2018.ui.customview.HorizontalRefreshLayout;
import com.obralix.email2018.ui.customview.SnackBarHelper;
import com.obralix.email2018.ui.detail.MailDetailActivity;
import com.obralix.email2018.ui.main.adapter.MailAdapter;
import com.obralix.email2018.ui.main.customview.MainToolbar;
import com.utility.SharedPreference;

import scroll.EndlessScrollListener;

import callback.ApiCallback;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import viewmodel.mail.MailListViewModel;
import viewmodel.mail.NavigationViewModel;

/**
 * The host must be a MainActivity for the toolbar, action-mode and folder-switch calls, and a
 * BaseActivity for sync callbacks and for opening the detail screen.
 */
public abstract class MailFragment extends Fragment
        implements MailAdapter.MailActionListener, BaseActivity.SyncListener {
    /**
     * Created in initView and kept for the fragment's life. Many methods use it without a null
     * check, so they must not run before onCreateView.
     */
    protected MailAdapter adapter;
    /**
     * These three bound views are set to null by unbind in onDestroyView, which is why the
     * indicator helpers check for null first.
     */
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.recycler_view)
    CustomRecyclerView recyclerView;
    @BindView(R.id.horizontal_refresh_view)
    HorizontalRefreshLayout horizontalRefreshView;
    /**
     * True until the first list arrives from the view model, and set again on an account change.
     * While it is true, a short list starts a sync.
     */
    public boolean firstLoad = true;
    Unbinder unbinder;
    /**
     * Set when a filter is picked and cleared by the next list delivery, which then scrolls to the
     * top again.
     */
    private boolean filterChanged = false;
    /**
     * Set by a sync result for the shown folder, so that the next onEmailsChanged calls
     * notifyDataSetChanged on the whole adapter.
     */
    private boolean pendingAdapterRefresh = false;
    /**
     * Reset on each sync and on an offline load-more, so page counting starts over.
     */
    private EndlessScrollListener scrollListener;

    private MailListViewModel viewModel;

    /**
     * Scoped to the host activity, so every MailFragment in it reads the same folder name, account
     * and selection.
     */
    public NavigationViewModel sharedViewModel;

    /**
     * Receives the results of page loads and filtered loads; both success callbacks do the same
     * work.
     */
    public ApiCallback<List<Email>> emailListener;

    /**
     * Receives sync results. Only the folder-tagged success callback acts, and only for the folder
     * still shown.
     */
    private ApiCallback<List<Email>> syncEmailListener;


    protected int getLayoutId() {
        return R.layout.fragment_list_mail;
    }

    /**
     * Read when the view model is built, and in onResume and onEmailsChanged, where types 8 and 7
     * get special handling.
     */
    protected abstract int getFolderType();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before observeViewModels, which reads the folder name and the account from
        // it.
        sharedViewModel = new ViewModelProvider(getActivity()).get(NavigationViewModel.class);

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setSyncListener(this);
        }

        // getViewLifecycleOwner is usable here because onCreateView has already returned a view.
        observeViewModels();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLog.info("MailFragment onCreateView", getClass().getSimpleName());
        View rootView = inflater.inflate(getLayoutId(), container, false);

        // Binding must come first, because initView and initListeners touch the bound views
        // directly.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        afterViewBound();
        // Runs after initView because the scroll listener takes the layout manager that initView
        // installs; in the other order it would receive null.
        initListeners();

        return rootView;
    }

    /**
     * Hook for subclasses, run after initView and before initListeners.
     */
    protected void afterViewBound() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields. A second unbind throws, so this must run exactly once per
        // created view.
        unbinder.unbind();
    }

    public void hideHorizontalRefresh() {
        if (horizontalRefreshView != null) {
            horizontalRefreshView.setVisibility(View.GONE);
            horizontalRefreshView.setRefreshing(false);
        }
    }

    public void showHorizontalRefresh() {
        AppLog.info("MailFragment showHorizontalRefreshView", horizontalRefreshView);
        if (horizontalRefreshView != null) {
            horizontalRefreshView.setVisibility(View.VISIBLE);
            horizontalRefreshView.setRefreshing(true);
        }
    }

    /**
     * Clears both the pull-to-refresh spinner and the horizontal bar; every load callback ends
     * here.
     */
    public void stopRefreshing() {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
        hideHorizontalRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a folder change, switch back to the Inbox folder
        if (Paper.book().read("HAS_FOLDER_CHANGE", false)) {
            // Only the fragment with folder type 8 clears the flag and switches folders; other
            // fragments leave the flag set.
            if (getFolderType() == 8) {
                Paper.book().write("HAS_FOLDER_CHANGE", false);
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    EmailFolder folder = new EmailFolder(getString(R.string.inbox),
                            null,
                            AccountManager.getCurrentAccount().getFolderNameInbox(),
                            null,
                            null,
                            1);
                    ((MainActivity) getActivity()).switchMailFolder(folder);
                }
            }
        }
    }

    protected void initListeners() {

        emailListener = new ApiCallback<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emails) {
                AppLog.verbose("DevLog", "getListEmailListener onSuccess emails.size() " + emails.size());
                AppLog.verbose("DevLog", "getListEmailListener onSuccess getFolderName " + getFolderName());

                // Posted so the load-more footer is removed from the recycler's message queue
                // after this callback returns.
                postStopAdapterLoadMore();
                MainViewModel.updateContactNames(getFolderName(), emails, false);
                onEmailsLoaded(emails);
                // When a page brings nothing, snippets are loaded for the emails already held by
                // the adapter instead.
                if (emails.isEmpty()) {
                    MailActions.loadSnippets(adapter.getEmails(), getFolderName());
                }
            }

            @Override
            public void onSuccessWithFolder(List<Email> emails, String emailCheck) {
                AppLog.verbose("DevLog", "getListEmailListener onSuccess emails.size() " + emails.size());
                AppLog.verbose("DevLog", "getListEmailListener onSuccess getFolderName " + getFolderName());

                postStopAdapterLoadMore();
                MainViewModel.updateContactNames(getFolderName(), emails, false);
                onEmailsLoaded(emails);
                if (emails.isEmpty()) {
                    MailActions.loadSnippets(adapter.getEmails(), getFolderName());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                AppLog.verbose("DevLog", "onFailure errorMessage");
                // A lost store connection while the device is online triggers a fresh sign-in
                // whose result is ignored. The failure is still reported below.
                if (errorMessage != null && errorMessage.contains("Store was not connected !") && NetworkUtils.isConnected()) {
                    AccountManager.signInWithCurrentAccount(MailUtils.<Account>emptyCallback(Account.class));
                }
                onEmailsLoadFailed(errorMessage);
            }
        };

        syncEmailListener = new ApiCallback<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emails) {

            }

            @Override
            public void onSuccessWithFolder(List<Email> emails, String folderName) {
                AppLog.verbose("DevLog", "syncEmailListener onSuccess emails.size() " + emails.size());
                AppLog.verbose("DevLog", "syncEmailListener onSuccess getFolderName " + getFolderName());
                AppLog.verbose("DevLog", "syncEmailListener onSuccess current FolderName " + folderName);

                // Drops results for any folder other than the one shown now, for example when the
                // shown folder changed while the sync ran.
                if (getFolderName().equals(folderName)) {
                    // Set before onEmailsLoaded so that the next onEmailsChanged also refreshes
                    // every row.
                    pendingAdapterRefresh = true;
                    MainViewModel.updateContactNames(getFolderName(), emails, true);
                    onEmailsLoaded(emails);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                AppLog.verbose("DevLog", "syncEmailListener onFailure : " + errorMessage);
                if (errorMessage != null && errorMessage.contains("Store was not connected !") && NetworkUtils.isConnected()) {
                    AccountManager.signInWithCurrentAccount(MailUtils.<Account>emptyCallback(Account.class));
                }
                onEmailsLoadFailed(errorMessage);
            }
        };

        mSwipeRefresh.setOnRefreshListener(this::onRefreshRequested);

        scrollListener = new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Fewer than 12 items starts no page load; for example, 10 loaded emails never
                // trigger a request.
                if (totalItemsCount >= 12)
                    loadMoreEmails(page, totalItemsCount);
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
    }

    protected void initView() {
        AppLog.info("MailFragment initView");
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(R.string.msg_please_check_internet_connect);
        }

        // The adapter starts empty; onEmailsChanged fills it from the view model's list.
        adapter = createAdapter(new ArrayList<Email>(), this);
        // The footer's retry button reuses the load-more path with the scroll listener's current
        // page.
        adapter.setRetryClickListener(this::onAdapterLoadMore);

        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Shows the full-list loading state until a list or a load result arrives.
        recyclerView.setState(CustomRecyclerView.State.LOADING);

        mSwipeRefresh.setColorSchemeResources(
                R.color.blue, R.color.purple, R.color.green, R.color.orange);
        horizontalRefreshView.setColorSchemeColors(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Subclasses override this to supply another adapter. It receives the empty starting list and
     * this fragment as listener.
     */
    protected MailAdapter createAdapter(ArrayList<Email> emails, MailAdapter.MailActionListener listener) {
        return new MailAdapter(emails, listener);
    }

    /**
     * Casts the host, so it throws ClassCastException unless the fragment sits in a MainActivity.
     */
    private MainToolbar getToolBar() {
        return ((MainActivity) getActivity()).toolBar;
    }

    @Override
    public void onItemClick(final Email mail) {
        AppLog.info("MailFragment onItemClick");
        // Clicks are ignored while the adapter has no items.
        if (adapter == null || adapter.getItemCount() == 0)
            return;

        adapter.resetSwipeLayout();

        // Clearing the shared selection before leaving ends any multi-select state through the
        // selection observer.
        clearSelectedEmails();

        openMailDetail(mail);
    }

    public void resetRecyclerState() {
        if (recyclerView != null) {
            recyclerView.reloadAds();
        }
    }

    protected void openMailDetail(Email email) {

        SharedPreference.setBoolean(getActivity(), "KEY_APP_IS_UNLOCKED", true);

        // Started through the host activity with request code 1002, so the result goes to the
        // activity's onActivityResult, not to this fragment's.
        Intent intent = new Intent(getActivity(), MailDetailActivity.class);

        // The detail screen receives the ids of emails near the clicked one, found from its
        // position in the adapter, plus its own id and folder name.
        int emailPosition = MailUtils.findEmailPosition(adapter, email);
        ArrayList<String> emailIds = MailUtils.getNearbyEmailIds(adapter, emailPosition);
        intent.putExtra("LIST_MAILS_ID", emailIds);

        intent.putExtra("PASS_EMAIL_ID_IN_REALM", email.emailId);
        intent.putExtra("pass_email_folder_name", email.folderName);
        ((BaseActivity) getActivity()).startActivityForResult(intent, 1002);
    }

    /**
     * Long click and avatar click both copy the adapter's current selection into the shared model.
     */
    @Override
    public void onItemLongClick(Email email) {
        handleMultiEmailSelection(email);
    }

    @Override
    public void onAvatarClick(Email email) {
        handleMultiEmailSelection(email);
    }

    protected void observeViewModels() {

        // The factory fixes the folder name and type when the model is created. The model is
        // scoped to this fragment, so a later folder name does not change it.
        MailListViewModel.MailListViewModelFactory factory =
                new MailListViewModel.MailListViewModelFactory(
                        getActivity().getApplication(), getFolderName(), getFolderType());

        viewModel = new ViewModelProvider(this, factory).get(MailListViewModel.class);
        // All four observers are tied to the view lifecycle and stop delivering after
        // onDestroyView.
        viewModel.getEmailList().observe(getViewLifecycleOwner(), this::onEmailsChanged);

        sharedViewModel.getAccount().observe(getViewLifecycleOwner(), this::onAccountChanged);

        viewModel.filterType.observe(getViewLifecycleOwner(), this::onFilterTypeChanged);

        sharedViewModel.selectedEmails.observe(getViewLifecycleOwner(), this::onSelectedEmailsChanged);
    }

    /**
     * Reads the current value on each call, so it follows folder switches made through the shared
     * model.
     */
    public String getFolderName() {
        return getSharedViewModel().folderName.getValue();
    }

    public void syncEmails(Account account) {
        AppLog.debug("DevLog", "begin syncEmails");
        // An invalid account ends the sync before any indicator is shown.
        if (AccountManager.isInvalidAccount(account)) {
            return;
        }

        AppLog.info("MailFragment syncEmails", getFolderName());
        // An empty list shows the full loading state. A list that has rows keeps them visible and
        // shows only the horizontal bar.
        if (adapter != null && adapter.getItemCount() == 0 && recyclerView != null) {
            recyclerView.setState(CustomRecyclerView.State.LOADING);
        } else {
            showHorizontalRefresh();
        }

        if (scrollListener != null) {
            scrollListener.reset();
        }
        // The current row count is passed with the folder and account; the result arrives in
        // syncEmailListener.
        MainViewModel.syncEmails(getFolderName(), adapter.getItemCount(), account, syncEmailListener);
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void postStopAdapterLoadMore() {

        if (adapter != null && recyclerView != null)
            recyclerView.post(this::stopAdapterLoadMore);
    }

    private void stopAdapterLoadMore() {
        if (adapter != null)
            adapter.stopLoadMore();
    }

    /**
     * Runs for every filter value set on the view model, including the ALL set on an account
     * change.
     */
    private void onFilterTypeChanged(FilterType pickedFilter) {
        AppLog.info("MailFragment onChanged filterType", pickedFilter);
        filterChanged = true;

        getToolBar().setFilterType(pickedFilter);

        // Only a filter other than ALL starts a filtered load here; ALL starts no load.
        if (pickedFilter != FilterType.ALL) {
            showHorizontalRefresh();

            MainViewModel.loadFilteredEmails(pickedFilter, getFolderName(), emailListener);
        }

        // Scrolls now and, through filterChanged, scrolls again when the next list arrives.
        scrollToTopPosition();

        if (adapter != null)
            adapter.resetSwipeLayout();
    }

    private void onAccountChanged(Account account) {
        AppLog.info("MailFragment onAccountChanged");

        if (AccountManager.isInvalidAccount(account)) {
            AppLog.info("MailFragment onAccountChanged : invalid");
            // Clearing selectedFolder makes the next valid account count as new, even if it is the
            // same account as before.
            sharedViewModel.selectedFolder = "";
            return;
        }

        // selectedFolder holds the email of the last handled account, so emitting the same account
        // again does nothing.
        if (!TextUtils.equals(sharedViewModel.selectedFolder, account.getAccountEmail())) {

            hideHorizontalRefresh();

            onChangedToNewAccount(account);

            sharedViewModel.selectedFolder = account.getAccountEmail();
        }
    }

    protected void onEmailsChanged(List<Email> emails) {
        if (emails == null) {
            AppLog.debug("DevLog", "MailFragment onListEmailsChanged null");
            emails = new ArrayList<>();
        } else {
            AppLog.debug("DevLog", "MailFragment onListEmailsChanged emails.size() " + emails.size());
        }

        // The adapter gets its own copy, so later changes to the emitted list don't alter the
        // rows.
        adapter.setEmails(new ArrayList<Email>(emails));

        MailActions.deleteEmailBodies(emails);

        Account currentAcc = AccountManager.getCurrentAccount();
        String currFolderName = getFolderName();
        // Folder type 7 loads snippets under the current account's inbox folder name instead of
        // the shown folder.
        MailActions.loadSnippets(emails, getFolderType() == 7 ? currentAcc.getFolderNameInbox() : currFolderName);

        // Only the first delivery can start a sync. A first list of 10 emails syncs, while a later
        // list of 10, or a first list of 15, only resets the sync state.
        if (emails.size() < 15 && firstLoad) {
            AppPreferences.getInstance().setSyncDone();
            syncEmails(AccountManager.getCurrentAccount());
        } else {
            AppPreferences.getInstance().resetSyncState();
        }

        firstLoad = false;


        if (filterChanged) {
            scrollToTopPosition();
            filterChanged = false;
        }

        if (pendingAdapterRefresh) {
            adapter.notifyDataSetChanged();
            pendingAdapterRefresh = false;
        }

        Log.d("DevLog", "Display" + emails.size());
        afterEmailsChanged();
    }

    protected void scrollToTopPosition() {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    /**
     * Hook for subclasses, called at the end of every list delivery.
     */
    protected void afterEmailsChanged() {

    }

    private void onChangedToNewAccount(Account account) {
        AppLog.info("MailFragment onChangedToNewAccount");

        adapter.resetSwipeLayout();
        // Set again so the first short list for the new account can start a sync.
        firstLoad = true;

        // Goes through the view model, so onFilterTypeChanged runs and scrolls to the top.
        setFilterType(FilterType.ALL);
    }

    private void onEmailsLoaded(List<Email> emails) {
        AppLog.info("MailFragment getListEmail onSuccess ", emails.size(), getFolderName());

        // Only an empty result asks the recycler to recompute its state.
        if (emails.isEmpty() && recyclerView != null) recyclerView.updateState();

        stopRefreshing();
    }

    private void onEmailsLoadFailed(String error) {
        AppLog.info("MailFragment getListEmail onFailure", getFolderName(), error);
        if (recyclerView != null) {
            recyclerView.updateState();
        }

        // The footer switches to its error form on the recycler's queue, where the retry button
        // leads to onAdapterLoadMore.
        postShowAdapterLoadError();

        stopRefreshing();
    }


    private void postShowAdapterLoadMore() {
        if (adapter == null)
            return;

        if (recyclerView != null)
            recyclerView.post(this::showAdapterLoadMore);
    }

    private void postShowAdapterLoadError() {
        if (adapter == null)
            return;

        if (recyclerView != null)
            recyclerView.post(this::showAdapterLoadError);
    }

    private void showAdapterLoadError() {
        if (adapter != null) {
            adapter.showLoadError();
        }
    }

    private void showAdapterLoadMore() {
        if (adapter != null) {
            adapter.showLoadMore();
        }
    }

    private void onRefreshRequested() {
        // The pull spinner is hidden at once; the horizontal bar shows progress instead.
        adapter.closeSwipeLayout();
        mSwipeRefresh.setRefreshing(false);

        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(R.string.msg_please_check_internet_connect);
            return;
        }

        showHorizontalRefresh();

        // Only simulate a refresh while the snack bar state requires it
        if (SnackBarHelper.wasRecentlyDismissed()) {
            ActionWithMailHelper.dismissSnack();
            AppLog.debug("DevLog", "FAKE Refresh");

            // No load is made here; the bar is simply hidden after 3000 ms.
            new Handler().postDelayed(this::stopRefreshing, 3000);
            return;
        }

        // ALL clears every stored email and runs a full sync. Any other filter only reloads that
        // filter.
        if (getFilterType() == FilterType.ALL) {
            MainViewModel.clearAllEmails();
            syncEmails(AccountManager.getCurrentAccount());
        } else {
            MainViewModel.loadFilteredEmails(getFilterType(), getFolderName(), emailListener);
        }
    }

    private void onAdapterLoadMore(View view) {
        if (scrollListener == null)
            return;

        LinearLayoutManager layoutManager = scrollListener.getLayoutManager();
        int totalItemsCount = layoutManager.getItemCount();
        int pageIndex = scrollListener.getCurrentPage();

        // Uses the same 12-item threshold as the scroll listener.
        if (totalItemsCount >= 12) {
            loadMoreEmails(pageIndex, totalItemsCount);
        }
    }

    protected void loadMoreEmails(int pageIndex, int totalItemsCount) {
        AppLog.debug("MailFragment", "onLoadMore totalItemsCount : " + totalItemsCount);
        // When offline, the footer is shown and then switched to its error form, and paging is
        // reset so that a later scroll can try again.
        if (!NetworkUtils.isConnected()) {
            postShowAdapterLoadMore();
            postShowAdapterLoadError();
            scrollListener.reset();
            return;
        }

        postShowAdapterLoadMore();
        AppLog.info("MailFragment onLoadMore", pageIndex, totalItemsCount);

        // Round down to a multiple of the page size
        int fetchPageIndex = totalItemsCount - totalItemsCount % 15;

        // With 37 items loaded, 37 % 15 is 7, so 30 is sent. With exactly 30 loaded, 30 is sent.
        MainViewModel.loadEmailPage(getFolderName(), fetchPageIndex, getSharedViewModel().getAccount().getValue(), emailListener);
    }

    public void showSelectedEmailActions(int actionId) {
        // Copies the selected map's values, and the action helper gets a further copy from
        // MailUtils.copyEmails.
        ArrayList<Email> listEmails = new ArrayList(sharedViewModel.selectedEmails.getValue().values());

        ActionWithMailHelper.handleAction(getActivity(), getChildFragmentManager(),
                mSwipeRefresh, actionId, MailUtils.copyEmails(listEmails),
                new ActionWithMailHelper.ActionListener() {
                    @Override
                    public void onActionDone(List<Email> updatedEmails) {
                        // Ends action mode in the host once the action is done, but only while the
                        // fragment is still attached.
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).finishActionMode();
                        }
                    }
                });
    }

    private void handleMultiEmailSelection(Email email) {
        AppLog.info("MailFragment handleSelectingMultiEmails");

        sharedViewModel.selectedEmails.setValue(adapter.getSelectedEmails());
    }

    @Override
    public void onMailAction(final int action, Email mail) {
        List<Email> listEmails = Collections.singletonList(mail);

        ActionWithMailHelper.handleAction(getActivity(), getChildFragmentManager(),
                mSwipeRefresh, action, MailUtils.copyEmails(listEmails), new ActionWithMailHelper.ActionListener() {
                    @Override
                    public void onActionDone(List<Email> updatedEmails) {
                        // Only the first updated email is used, matching the single email that was
                        // sent.
                        Email email = updatedEmails.get(0);

                        // Actions 3 and 1 update that row in place; other actions don't touch the
                        // adapter here.
                        if (Arrays.asList(3, 1)
                                .contains(action)) {
                            adapter.updateEmail(email);
                        }
                    }
                });
    }

    protected void onSelectedEmailsChanged(final HashMap<String, Email> emails) {
        AppLog.info("MailFragment onSelectedEmailsChange");
        // With no selection and no rows there is nothing to redraw.
        if (CollectionUtils.isEmpty(emails) && CollectionUtils.isEmpty(adapter.getEmails()))
            return;

        if (CollectionUtils.isEmpty(emails)) // all selected emails unselected
        {
            // Swipe is re-enabled, any selection left in the adapter is cleared, and every row is
            // redrawn.
            adapter.setSwipeEnabled(true);

            if (adapter.hasSelectedEmails())
                adapter.clearSelection();

            adapter.notifyDataSetChanged();
        } else if (emails.size() == 1) {
            adapter.resetSwipeLayout();
            adapter.setSwipeEnabled(false);

            new Handler().postDelayed(this::notifyAdapterDataChanged, 300);
        }
    }

    private void notifyAdapterDataChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    protected void clearSelectedEmails() {
        // Setting an empty map runs onSelectedEmailsChanged, which restores swipe and redraws the
        // rows.
        sharedViewModel.selectedEmails.setValue(new HashMap<String, Email>());
    }

    public void updateLayoutForOrientation() {
        // Landscape turns the recycler's empty padding off; any other orientation turns it on.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setEmptyPadding(false);
        } else {
            recyclerView.setEmptyPadding(true);
        }
    }

    public void setFilterType(FilterType filterType) {
        // setValue must be called on the main thread, and it runs onFilterTypeChanged through the
        // observer.
        viewModel.filterType.setValue(filterType);
    }

    public FilterType getFilterType() {
        FilterType pickedFilter = viewModel.filterType.getValue();
        AppLog.info("MailFragment getFilterType", pickedFilter);
        // An unset filter counts as ALL.
        return pickedFilter == null
                ? FilterType.ALL : pickedFilter;
    }

    public NavigationViewModel getSharedViewModel() {
        return sharedViewModel;
    }

    @Override
    public void onSyncStart() {
        showHorizontalRefresh();
    }

    @Override
    public void onSyncSuccess() {
        hideHorizontalRefresh();
    }

    @Override
    public void onSyncFailure() {
        hideHorizontalRefresh();
    }
}
