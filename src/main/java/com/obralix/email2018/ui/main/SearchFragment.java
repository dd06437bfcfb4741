/*
 * Runs a mail search screen in which a search view supplies the query, filter kind, unread and
 * flagged toggles and folder along two paths. Typing and toggle changes only push values into a
 * per-fragment search view model, whose emails list is observed. Submitting, pressing enter or
 * pulling to refresh goes through searchEmails, which checks the text and connectivity before
 * asking the main view model for a server search that reports back through emailListener. The
 * search view's folder follows the shared view model's folder name. A soft-input listener,
 * registered on view creation only for unpurchased builds, hides or re-shows the activity's
 * loading container and is unregistered in onDestroyView.
 */
package com.obralix.email2018.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import app.util.AppLog;
import app.util.MailUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import com.blankj.utilcode.util.KeyboardUtils;
import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.main.customview.SearchView;

import callback.ApiCallback;

import java.util.List;

import app.mail.MainViewModel;

import viewmodel.mail.EmailSearchViewModel;

public class SearchFragment extends MailFragment implements SearchView.SearchListener {

    @BindView(R.id.search_view)
    public SearchView searchView;
    /**
     * Created in observeViewModels; the typing and toggle callbacks write to it, so they rely on
     * that having run first.
     */
    private EmailSearchViewModel searchViewModel;
    /**
     * Set when the query becomes empty, so the next list update scrolls back to the top; a
     * non-empty query clears it, and so does afterEmailsChanged once it has been used.
     */
    private boolean scrollToTopPending;
    /**
     * Every keyboard callback shares this handler, so an opening keyboard can cancel a delayed
     * re-show posted by an earlier close.
     */
    private final Handler keyboardHandler = new Handler();

    @Override
    public String getFolderName() {
        // Reads the shared view model's current folder name, so it follows folder changes made
        // elsewhere.
        return getSharedViewModel().folderName.getValue();
    }

    @Override
    protected int getFolderType() {
        return getSharedViewModel().folderType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    private void registerKeyboardListener() {
        // Registration also needs an attached activity; the listener is tied to that activity and
        // later removed through its window.
        if (!MailUtils.isAppPurchased() && getActivity() != null) {
            KeyboardUtils.registerSoftInputChangedListener(getActivity(), new KeyboardUtils.OnSoftInputChangedListener() {
                @Override
                public void onSoftInputChanged(int height) {
                    if (getActivity() instanceof BaseActivity) {
                        BaseActivity baseActivity = (BaseActivity) getActivity();
                        // A soft input taller than 150 px counts as the keyboard being open
                        if (height > 150) {
                            // Passing null removes every pending runnable on this handler,
                            // including a queued re-show.
                            keyboardHandler.removeCallbacksAndMessages(null);
                            baseActivity.hideLoadingContainer();
                        } else {
                            // A closed keyboard re-shows the loading container after 500 ms, while
                            // an open one hides it at once and drops a re-show still pending.
                            keyboardHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (baseActivity != null) {
                                        baseActivity.showLoadingContainer();
                                    }
                                }
                            }, 500);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void afterViewBound() {
        // Each new view starts with an empty query; the search list starts no folder sync.
        firstLoad = false;
        searchView.setText("");
    }

    @Override
    protected void initListeners() {
        searchView.setListener(this);
        // On failure this logs and stops the refresh indicator. On success, and only while the
        // fragment is visible, it updates contact names for the results within the search view's
        // folder, then stops the indicator.
        emailListener = new ApiCallback<List<Email>>() {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                AppLog.log("MailFragment getListMails onFailure", getFolderName(), message);
                stopRefreshing();
            }

            @Override
            public void onSuccess(List<Email> result) {
                // While the fragment is hidden, a success does nothing, so the refresh indicator
                // is left as it was.
                if (isVisible()) {
                    AppLog.log("MailFragment getListMails onSuccess ", result.size(), getFolderName());
                    MainViewModel.updateContactNames(searchView.getFolder(), result, false);
                    stopRefreshing();
                }
            }
        };
        // Pull-to-refresh reruns the search with whatever conditions the search view currently
        // holds.
        mSwipeRefresh.setOnRefreshListener(() -> refreshSearch());
    }

    @Override
    protected void initView() {
        super.initView();
        showKeyboard();
    }

    /**
     * Clears the list and the swipe spinner before checking connectivity, so a refresh while
     * offline leaves an empty list and a toast; when online, searchEmails shows the horizontal
     * progress instead.
     */
    private void refreshSearch() {
        adapter.clearEmails();
        mSwipeRefresh.setRefreshing(false);
        searchView.collapseSecondCondition();
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(R.string.msg_please_check_internet_connect);
            return;
        }
        searchEmails(searchView.getSearchString(), searchView.getSearchType(), searchView.getUnread(), searchView.getFlagged(), searchView.getFolder());
    }

    private void onSharedFolderChanged(String folder) {
        searchView.setFolder(folder);
    }

    @Override
    public void onSearchClicked(String searchQuery, int filterKind, boolean unreadOnly, boolean flaggedOnly, String folderName) {
        searchEmails(searchQuery, filterKind, unreadOnly, flaggedOnly, folderName);
    }

    public boolean closeMainSearch() {
        ((MainActivity) getActivity()).onRefreshRequested();
        // Always returns false after asking the hosting MainActivity to refresh.
        return false;
    }

    public void showKeyboard() {
        MailUtils.showKeyboard(getActivity());
    }

    @Override
    public void onTextSearch(String searchQuery, int filter, boolean unreadOnly, boolean flaggedOnly, String folderName) {
        // Typing only updates the local view model's sender filter and sends no server request;
        // for example, clearing the text to "" arms the scroll-to-top for the next list change.
        searchViewModel.sender.setValue(searchQuery);
        if (TextUtils.isEmpty(searchQuery)) {
            scrollToTopPending = true;
        } else {
            scrollToTopPending = false;
        }
    }

    @Override
    protected void afterEmailsChanged() {
        // One-shot: the flag is cleared before scrolling, so only the first list update after an
        // empty query jumps to position 0.
        if (scrollToTopPending) {
            scrollToTopPending = false;
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onFlaggedChanged(boolean flagged) {
        // The selection is cleared before every filter change, so it never carries over into a
        // differently filtered list.
        clearSelectedEmails();
        searchViewModel.flaggedOnly.setValue(flagged);
    }

    @Override
    public void onUnreadChanged(boolean unread) {
        clearSelectedEmails();
        searchViewModel.unreadOnly.setValue(unread);
    }

    @Override
    public void onFolderChanged(String folder) {
        clearSelectedEmails();
        // The folder choice goes into the view model's subject field, the same field
        // observeViewModels seeds with the folder name.
        searchViewModel.subject.setValue(folder);
    }

    @Override
    public void onSearchTypeChanged(int type) {
        clearSelectedEmails();
        searchViewModel.filterKind.setValue(type);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            // Unregisters through the activity window even when no listener was registered, for
            // example in purchased builds.
            KeyboardUtils.unregisterSoftInputChangedListener(getActivity().getWindow());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewUtils.hideKeyboard(getActivity());
    }

    @Override
    protected void observeViewModels() {
        // The order matters: the shared folder observer and search view folder are set first, then
        // the view model is created and its subject seeded, and only after that are its emails
        // observed.
        getSharedViewModel().folderName.observe(this, this::onSharedFolderChanged);
        searchView.setFolder(getFolderName());
        searchViewModel = new ViewModelProvider(this).get(EmailSearchViewModel.class);
        searchViewModel.subject.setValue(getFolderName());
        searchViewModel.emails.observe(this, this::onEmailsChanged);
        sharedViewModel.selectedEmails.observe(this, this::onSelectedEmailsChanged);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerKeyboardListener();
    }

    @Override
    public void onCloseRequested() {
        // Goes back first and then hides the keyboard for the activity.
        getActivity().onBackPressed();
        ViewUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onEnterSearch(String searchQuery, int filterKind, boolean unreadOnly, boolean flaggedOnly, String folderName) {
        AppLog.log("SearchFragment onClickSearchIconFromKeyboard searchEmailsFromServer");
        searchEmails(searchQuery, filterKind, unreadOnly, flaggedOnly, folderName);
    }

    private void searchEmails(String searchQuery, int filterKind, boolean unreadOnly, boolean flaggedOnly, String folderName) {
        // Checks run in order: an empty query gets a prompt toast, then an offline device gets a
        // connectivity toast. Only when both pass does it show progress, start the server search,
        // collapse the secondary conditions and hide the keyboard; for example, query "a" while
        // offline shows only the connectivity toast.
        if (TextUtils.isEmpty(searchQuery)) {
            ToastUtils.showToast(getString(R.string.plz_input_text_to_search));
        } else if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(R.string.msg_please_check_internet_connect);
        } else {
            showHorizontalRefresh();
            MainViewModel.searchEmails(searchQuery, filterKind, unreadOnly, flaggedOnly, folderName, emailListener);
            searchView.collapseSecondCondition();
            ViewUtils.hideKeyboard(getActivity());
        }
    }
}
