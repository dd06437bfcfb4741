/*
 * Shows one account as a contact and offers two actions on it. onCreate binds views, builds and
 * attaches the presenter in onPrepared, then hands the launching intent to the presenter. The
 * presenter calls back showContact, which stores the account and fills in the name, letter avatar
 * and address. Tapping the avatar or the address opens the compose screen for that account, and
 * the search button opens SearchMailOfAccountActivity with the address as an extra. Both click
 * paths read the stored account, so they depend on showContact having run first.
 */
package com.obralix.email2018.ui.detail.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.ViewUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Contact;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.compose.ComposeMailActivity;
import com.obralix.email2018.ui.detail.contact.search.SearchMailOfAccountActivity;
import com.utility.SharedPreference;

import models.DetailContactModel;
import presenters.DetailContactPresenter;
import views.DetailContactView;

public class DetailContactActivity extends BaseActivity implements DetailContactView {

    @BindView(R.id.imv_thumbnail)
    ImageView imvThumbnail;
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_display_name)
    TextView tvDisplayName;
    @BindView(R.id.tv_address_mail)
    TextView tvAddressMail;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;
    private DetailContactPresenter presenter;
    private DetailContactModel model;
    private Account account;

    private void initToolbar() {
        // ButterKnife binding happens here rather than in onCreate, so every @BindView field is
        // null until initToolbar has run.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void showContact(Account account) {
        // Kept because onClick builds the compose Contact and the search extra from this field,
        // not from the views.
        this.account = account;
        tvDisplayName.setText(account.getDisplayInfo());
        ViewUtils.setAvatarLetter(imvThumbnail, account.getDisplayInfo());
        tvAddressMail.setText(account.getAccountEmail());
    }

    @OnClick({R.id.imv_thumbnail, R.id.tv_address_mail, R.id.btn_search})
    void onClick(View view) {
        switch (view.getId()) {
            // The avatar and the address share one branch and both start compose with a Contact
            // built from the account's address and display text.
            case R.id.imv_thumbnail:
            case R.id.tv_address_mail:
                SharedPreference.setBoolean(DetailContactActivity.this, "KEY_APP_IS_UNLOCKED", true);
                ComposeMailActivity.start(this, new Contact(account.getAccountEmail(), account.getDisplayInfo()));
                break;
            case R.id.btn_search:
                SharedPreference.setBoolean(DetailContactActivity.this, "KEY_APP_IS_UNLOCKED", true);
                Intent intent = new Intent(DetailContactActivity.this, SearchMailOfAccountActivity.class);
                // The key must match the one SearchMailOfAccountActivity reads, or emailToSearch
                // there ends up null.
                intent.putExtra("EXTRA_EMAIL_TO_SEARCH_MAILS_OF_ACCOUNT", account.getAccountEmail());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_contact);
        initToolbar();
        // Must come before handleIntent, because presenter is only created here and would still be
        // null on the next line otherwise.
        onPrepared();
        presenter.handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onPrepared.
        presenter.detachView();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        model = new DetailContactModel();
        presenter = new DetailContactPresenter(model);
        presenter.attachView(this);
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        return viewBannerAds;
    }

}
