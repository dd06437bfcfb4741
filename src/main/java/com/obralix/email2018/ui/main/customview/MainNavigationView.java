/*
 * The navigation drawer panel of MainActivity. It shows the current account's name, address and
 * avatar, builds one NavigationItem for each folder, and handles settings, the theme store, the
 * account dialog and sign-out. bindAccount, also reached through setAccount, rebuilds everything
 * account-specific. A folder tap asks the activity to switch folder and closes the drawer after a
 * delay. Sign-out asks for confirmation, then signs out the current account and signs into the
 * next one, or opens sign-in when none remain. The view must be created with a MainActivity as its
 * context.
 */
package com.obralix.email2018.ui.main.customview;

import theme.ThemeHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import app.account.AccountManager;
import callback.ApiCallback;
import app.util.ContextHelper;
import app.util.StringUtils;
import app.util.ViewUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.EmailFolder;
import com.obralix.email2018.data.entity.ThemeObj;
import com.obralix.email2018.ui.customview.AllAccountDialog;
import com.obralix.email2018.ui.customview.BaseRelativeLayout;
import com.obralix.email2018.ui.main.MainActivity;
import com.obralix.email2018.ui.setting.SettingsActivity;
import com.obralix.email2018.ui.signin.SignInHomeActivity;
import com.utility.SharedPreference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import dialogs.ConfirmDialog;

/**
 * Its layout is layout_navigation_view, supplied to the base class through getLayoutResource.
 */
public class MainNavigationView extends BaseRelativeLayout {
    @BindView(R.id.menu_nav_inbox)
    NavigationItem menuNavInbox;
    @BindView(R.id.menu_nav_trash)
    NavigationItem menuNavTrash;
    @BindView(R.id.menu_nav_spam)
    NavigationItem menuNavSpam;
    @BindView(R.id.menu_nav_sent)
    NavigationItem menuNavSent;
    @BindView(R.id.menu_nav_draft)
    NavigationItem menuNavDraft;
    @BindView(R.id.llFolder)
    LinearLayout llFolder;
    @BindView(R.id.img_profile)
    CircleImageView imgProfile;
    @BindView(R.id.img_header_bg)
    ImageView imgBkgHeaderNav;
    @BindView(R.id.tv_mail_address)
    TextView tvMailAddress;
    @BindView(R.id.tv_full_name)
    TextView tvFullName;
    @BindView(R.id.btn_all_account_mail)
    ImageButton btnAllAccountMail;
    @BindView(R.id.btn_theme_store)
    ImageButton btnThemeStore;
    @BindView(R.id.img_profile_letter)
    ImageView imgProfileLetter;
    @BindView(R.id.btn_setting)
    ImageButton btnSetting;
    @BindView(R.id.btn_sign_out)
    Button btnSignOut;

    /**
     * The account last passed to bindAccount; showAccountDialog does nothing while it is null.
     */
    private Account account;
    /**
     * Folder items in display order. bindAccount replaces the whole list, and selectFolder and
     * applyTheme iterate over it.
     */
    private ArrayList<NavigationItem> folderItems = new ArrayList<>();

    private final MainActivity activity;

    public MainNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast fails in any context that is not a MainActivity, and every later call on
        // activity depends on it.
        activity = (MainActivity) context;
    }

    private void onFolderItemClick(View view) {
        // bindAccount set this tag to the item's folder.
        EmailFolder folder = (EmailFolder) view.getTag();
        activity.switchMailFolder(folder);
        scheduleRefresh();
    }

    @OnClick(R.id.btn_setting)
    public void gotoSetting(View view) {
        // Stores true under KEY_APP_IS_UNLOCKED before leaving the screen, as onAddAccount also
        // does; the result reaches MainActivity with request code 45.
        SharedPreference.setBoolean(activity, "KEY_APP_IS_UNLOCKED", Boolean.TRUE);
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivityForResult(intent, 45);
    }

    public void applyTheme() {
        ThemeObj themeObj = ThemeHelper.getCurrentTheme();
        // The header image and the sign-out button take their drawables from the current theme.
        imgBkgHeaderNav.setImageDrawable(BaseApplication.getInstance().getResources().getDrawable(themeObj.getIdDrawable()));
        btnSignOut.setBackground(ContextCompat.getDrawable(getContext(), themeObj.getIdDrawableSignOutButton()));

        // Only the selected items are invalidated, so they redraw under the new theme.
        if (folderItems == null) return;
        for (int i = 0; i < folderItems.size(); i++) {
            if (folderItems.get(i).isSelected()) {
                folderItems.get(i).invalidate();
            }
        }
    }

    private void showAccountDialog() {
        Account current = account;
        if (current == null) {
            return;
        }

        // The arrow points up while the dialog is open, and onDismiss turns it back down.
        btnAllAccountMail.setImageResource(R.drawable.arrow_up_white);
        AllAccountDialog dialog = AllAccountDialog.newInstance(current.getAccountEmail());
        dialog.setAccounts(getListAccounts());
        dialog.setListener(new AllAccountDialog.AccountDialogListener() {
            @Override
            public void onAddAccount() {
                SharedPreference.setBoolean(getActivity(), "KEY_APP_IS_UNLOCKED", Boolean.TRUE);
                Intent intent = new Intent(getActivity(), SignInHomeActivity.class);
                intent.putExtra("ADD_NEW_ACCOUNT", true);
                getActivity().startActivityForResult(intent, 1101);
            }

            @Override
            public void onAccountsEmpty() {
                getActivity().openSignIn();
            }

            @Override
            public void onAccountAuthenticated(Account account) {
                getActivity().onNewAccountSignedIn();
            }

            @Override
            public void onAccountChanged(Account account) {
                // Any account change is handled the same way as a removal: the drawer closes after
                // a delay.
                onAccountRemoved();
            }

            @Override
            public void onDismiss() {
                btnAllAccountMail.setImageResource(R.drawable.arrow_down_white);
            }
        });

        ViewUtils.showDialog(activity, dialog, "AllAccountDialog");
    }

    void onAccountRemoved() {
        scheduleRefresh();
    }

    private void switchAccount() {
        List<Account> accounts = getListAccounts();

        // Pick the account after the current one, wrapping around
        String nextMail = "";
        // Picks the entry after the current email and wraps at the end: with [a, b, c], current b
        // gives c and current c gives a; with only [a], it gives a itself.
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).getAccountEmail().equals(AccountManager.getCurrentAccountEmail())) {
                int index = i + 1;
                if (index < accounts.size()) {
                    nextMail = accounts.get(index).getAccountEmail();
                } else {
                    nextMail = accounts.get(0).getAccountEmail();
                }
                break;
            }
        }

        //Sign Out
        Account account = getActivity().viewModel.getAccount().getValue();
        accounts.remove(account);
        AccountManager.signOut(account);

        //Sign in to new account
        if (!accounts.isEmpty()) {
            for (Account acc : accounts) {
                if (acc.getAccountEmail().equals(nextMail)) {
                    // The sign-in callback runs later; the current account is set and the activity
                    // is told about the change at once, without waiting for it.
                    AccountManager.signIn(acc, new ApiCallback<Account>() {
                        @Override
                        public void onSuccess(Account account) {
                            getActivity().onNewAccountSignedIn();
                        }

                    });
                    AccountManager.setCurrentAccount(acc);
                    activity.onAccountChanged(acc);
                    activity.closeDrawer();
                    break;
                }
            }
        } else {
            activity.openSignIn();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_navigation_view;
    }

    @Override
    protected void setupViews() {

    }

    public List<Account> getListAccounts() {
        // The view model's LiveData value, which is null until a value has first been set.
        return getActivity().viewModel.accounts.getValue();
    }

    @OnClick(R.id.btn_all_account_mail)
    public void onChangeAccount(View view) {
        showAccountDialog();
    }

    @OnClick(R.id.btn_sign_out)
    public void onClickSignOut(View v) {
        ConfirmDialog dialog = ConfirmDialog.newInstance();
        // switchAccount runs only after the user confirms.
        dialog.setOnConfirmed(this::switchAccount);
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    @OnClick(R.id.btn_theme_store)
    public void showThemeStore(View view) {
        activity.openThemeStore();
    }

    private void scheduleRefresh() {
        // The Handler uses the calling thread's looper, the main thread for clicks, and closes the
        // drawer 300 ms later.
        new Handler().postDelayed(activity::closeDrawer, 300);
    }

    /**
     * Selects every item whose folder apiName matches and deselects the rest; TextUtils.equals
     * treats two nulls as equal, and with no match every item ends up deselected.
     */
    public void selectFolder(String apiName) {
        for (int idx = 0; idx < folderItems.size(); idx++) {
            NavigationItem item = folderItems.get(idx);
            EmailFolder folder = (EmailFolder) item.getTag();
            if (folder != null && TextUtils.equals(folder.apiName, apiName)) {
                item.setSelected(true);
            } else if (item.isSelected()) {
                item.setSelected(false);
            }
        }
    }

    public void bindAccount(final Account account) {
        // A null account is ignored, and the previous account stays on screen.
        if (account == null) {
            return;
        }

        // The wrapped context is used only for the titles of standard folders; other folders keep
        // their displayName.
        final Context localContext = ContextHelper.wrapContext(getContext());
        this.account = account;
        tvFullName.setText(account.getFullName());
        // The full-name line is hidden when the name is empty.
        tvFullName.setVisibility(StringUtils.isEmpty(account.getFullName()) ?  GONE : VISIBLE);
        tvMailAddress.setText(account.getAccountEmail());

        // The letter drawable is always built: it is the placeholder while the thumbnail loads, or
        // the image itself when there is no thumbnail.
        Drawable drawable = ViewUtils.createLetterDrawable(account.getDisplayInfo());
        if (!StringUtils.isEmpty(account.getThumbnailUrl())) {
            imgProfileLetter.setVisibility(GONE);
            ViewUtils.loadImage(activity, account.getThumbnailUrl(), imgProfile, drawable);
        } else {
            imgProfileLetter.setVisibility(VISIBLE);
            imgProfileLetter.setImageDrawable(drawable);
        }

        // The old items are cleared and the list replaced, so repeated binds do not pile up
        // duplicates.
        llFolder.removeAllViews();
        folderItems = new ArrayList<>();

        ArrayList<EmailFolder> folders = account.listAnotherFolder;
        if (folders != null && !folders.isEmpty()) {
            TypedValue outValue = new TypedValue();
            // The theme's selectable background is resolved once and its resource id is reused for
            // each item's touch feedback.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            for (EmailFolder folder : account.listAnotherFolder) {
                NavigationItem item = new NavigationItem(getContext());
                item.setTitle(folder.displayName);
                // Folder types: 1 inbox, 2 sent, 3 spam, 4 draft, 5 trash, 6 outbox, 7 snoozed
                if (folder.folderType == 3) {
                    item.setNavIcon(R.drawable.ic_nav_spam);
                    item.setTitle(localContext.getString(R.string.menu_nav_spam));
                } else if (folder.folderType == 2) {
                    item.setNavIcon(R.drawable.ic_nav_sent);
                    item.setTitle(localContext.getString(R.string.menu_nav_sent));
                } else if (folder.folderType == 4) {
                    item.setNavIcon(R.drawable.ic_nav_draft);
                    item.setTitle(localContext.getString(R.string.menu_nav_draft));
                } else if (folder.folderType == 5) {
                    item.setNavIcon(R.drawable.ic_nav_trash);
                    item.setTitle(localContext.getString(R.string.menu_nav_trash));
                } else if (folder.folderType == 1) {
                    item.setNavIcon(R.drawable.ic_nav_mail);
                    item.setTitle(localContext.getString(R.string.menu_nav_inbox));
                } else if (folder.folderType == 6) {
                    item.setNavIcon(R.drawable.ic_folder);
                    item.setTitle(localContext.getString(R.string.outbox));
                } else if (folder.folderType == 7) {
                    item.setNavIcon(R.drawable.ic_menu_snoozed);
                    item.setTitle(localContext.getString(R.string.snoozed));
                } else {
                    // Folders of unknown type keep their own displayName, with the generic folder
                    // icon.
                    item.setNavIcon(R.drawable.ic_folder);
                }
                item.setClickable(true);
                item.setBackgroundResource(outValue.resourceId);
                item.setTag(folder);
                item.setOnClickListener(this::onFolderItemClick);
                folderItems.add(item);
                llFolder.addView(item);
            }
        }
    }

    private MainActivity getActivity() {
        return activity;
    }

    public void setAccount(Account account) {
        bindAccount(account);
    }
}
