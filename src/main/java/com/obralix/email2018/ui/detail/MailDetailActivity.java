/*
 * Pages through a list of mail ids that arrive with the intent, within one folder, one fragment
 * per id. showMails rebuilds the list and the pager on create and on each new intent. Each page
 * change moves a single LiveData observer to the page now shown, which marks that mail read once
 * its body is present. The compose and contact screens are started with the current page's id and
 * folder.
 */
package com.obralix.email2018.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;

import app.account.EmailRepository;
import app.mail.MailActions;
import app.mail.detail.MailDetailFragment;

import callback.ApiCallback;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.base.COMPOSE_FROM;
import com.obralix.email2018.ui.compose.ForwardActivity;
import com.obralix.email2018.ui.compose.ReplyActivity;
import com.obralix.email2018.ui.detail.contact.DetailContactActivity;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the opened mail and lets the user swipe to the mails listed around it (LIST_MAILS_ID),
 * one MailDetailFragment a page.
 */
public class MailDetailActivity extends BaseActivity {
    /**
     * Set in onCreate, so these are null before it runs.
     */
    Toolbar mToolbar;
    ViewPager viewPager;
    FrameLayout viewBannerAds;

    private ArrayList<String> mailIds;
    private String mailFolder;
    private LiveData<Email> shownMail;

    public interface DetailListener {
        void onMailSelected(String mailId, String mailFolder);

        void onDetailsClosed();
    }

    /**
     * Each page registers itself once its view exists and is then given the mail it was made for.
     */
    public void setDetailListener(DetailListener detailListener) {
        // The listener must be a Fragment whose arguments hold the two keys; otherwise the cast or
        // the null arguments throws.
        Bundle args = ((Fragment) detailListener).getArguments();
        detailListener.onMailSelected(args.getString("curr_mail"), args.getString("curr_mail_folder"));
    }

    public void showContactInfo(String displayName, String email) {
        // Each screen launched from this class first stores true under this key.
        SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        Intent intent = new Intent(this, DetailContactActivity.class);
        intent.putExtra("EXTRA_CONTACT_NAME", displayName);
        intent.putExtra("EXTRA_CONTACT_EMAIL", email);
        startActivity(intent);
    }

    private void showMails(Intent intent) {
        String mailId = intent.getStringExtra("PASS_EMAIL_ID_IN_REALM");
        mailFolder = intent.getStringExtra("pass_email_folder_name");
        mailIds = intent.getStringArrayListExtra("LIST_MAILS_ID");
        // A missing list, or one without the opened id, becomes a single page for that mail.
        if (mailIds == null || !mailIds.contains(mailId)) {
            mailIds = new ArrayList<>(Collections.singletonList(mailId));
        }
        viewPager.setAdapter(new MailPagerAdapter(getSupportFragmentManager()));
        // For LIST_MAILS_ID [a, b, c] and id b, the pager opens on page 1.
        viewPager.setCurrentItem(mailIds.indexOf(mailId));
        // Called directly so the first page is handled even if no page-change event arrives for
        // it.
        markReadWhenLoaded(viewPager.getCurrentItem());
    }

    /**
     * The mail on screen is marked read, on the server and here, once its body is stored (a body
     * loaded later stores the whole row again).
     */
    private void markReadWhenLoaded(int position) {
        if (shownMail != null) {
            // Only one mail is watched at a time; without this, a page swiped past earlier could
            // still be marked read when its body loads.
            shownMail.removeObservers(this);
        }
        shownMail = EmailRepository.getInstance().getEmailLiveData(mailIds.get(position), mailFolder);
        // Observing with the activity stops updates once it is destroyed.
        shownMail.observe(this, this::markRead);
    }

    private void markRead(Email email) {
        if (email != null && email.isUnRead && !TextUtils.isEmpty(email.body)) {
            // The flag is cleared on the object before the update is sent, and the callback
            // ignores the result.
            email.isUnRead = false;
            MailActions.updateEmailFlags(Collections.singletonList(email), null, new ApiCallback<List<Email>>() {
            });
        }
    }

    /**
     * Reply (1), reply all (2) or forward (replyType 0) the mail on screen.
     */
    private void openCompose(Class<? extends Activity> activityClass, int replyType) {
        SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("TYPE_FROM", COMPOSE_FROM.MAIL_DETAIL.getType());
        // Forwarding sends no reply type at all.
        if (replyType > 0) {
            intent.putExtra("type_repty_mail", replyType);
        }
        intent.putExtra("pass_email_id", mailIds.get(viewPager.getCurrentItem()));
        intent.putExtra("pass_email_folder_name", mailFolder);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_detail);
        mToolbar = findViewById(R.id.tool_bar);
        viewPager = findViewById(R.id.vp_mails);
        viewBannerAds = findViewById(R.id.view_banner_ads_bottom);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markReadWhenLoaded(position);
            }
        });
        showMails(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A tap on another new-mail notification while this screen is open.
        setIntent(intent);
        showMails(intent);
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification with nothing below it: back leads into the app.
        if (getIntent().getBooleanExtra("EXTRA_START_FROM_NOTIFICATION", false) && isTaskRoot()) {
            SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", true);
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        }
        // The launch intent is started before finishing, so the task does not end empty.
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mail_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_reply:
                openCompose(ReplyActivity.class, 1);
                return true;
            case R.id.action_reply_all:
                openCompose(ReplyActivity.class, 2);
                return true;
            case R.id.action_forward:
                openCompose(ForwardActivity.class, 0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        // The banner frame at the bottom is handed to the base class as its loading container.
        return viewBannerAds;
    }

    /**
     * The state of pages that leave the screen is kept, not their fragments, and each page is
     * rebuilt from its id.
     */
    private class MailPagerAdapter extends FragmentStatePagerAdapter {

        MailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return MailDetailFragment.newInstance(mailIds.get(position), mailFolder);
        }

        @Override
        public int getCount() {
            // Reads mailIds as it stands, and showMails sets a new adapter whenever it replaces
            // that list.
            return mailIds.size();
        }
    }
}
