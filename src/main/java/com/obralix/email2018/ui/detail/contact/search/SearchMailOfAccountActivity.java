/*
 * Hosts SearchMailFragment and keeps the address passed from DetailContactActivity in the public
 * emailToSearch field. It also keeps the banner frame in adsContainer and returns it as the base
 * class's loading container.
 */
package com.obralix.email2018.ui.detail.contact.search;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.base.BaseActivity;

import fragments.SearchMailFragment;

public class SearchMailOfAccountActivity extends BaseActivity {
    public String emailToSearch;

    public FrameLayout adsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mail_of_account);
        adsContainer = findViewById(R.id.view_banner_ads_bottom);
        replaceFragment(R.id.fl_fragment_container, new SearchMailFragment());
        // Assigned after replaceFragment is called, and null when the activity is started without
        // this extra.
        emailToSearch = getIntent().getStringExtra("EXTRA_EMAIL_TO_SEARCH_MAILS_OF_ACCOUNT");
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        return adsContainer;
    }

}
