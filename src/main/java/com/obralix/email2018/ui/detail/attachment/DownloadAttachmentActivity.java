/*
 * Shows a mail's attachments in a swipeable pager, one page per attachment, and keeps the toolbar
 * title on the name of the page shown. onCreate reads the mail and the tapped attachment from the
 * intent and builds the page list, falling back to just that attachment. It then opens the pager
 * on the tapped attachment's index. The adapter records whichever page is primary, so the
 * save-to-device menu item can start the folder picker from that page. Pages report finished
 * downloads through onFilePathUpdated and can hide, show or toggle the toolbar.
 */
package com.obralix.email2018.ui.detail.attachment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.FileUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAttachmentFile;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.customview.ExtendedViewPager;
import com.obralix.email2018.ui.detail.attachment.save_to_device.SaveToDeviceActivity;
import com.utility.SharedPreference;

import storage.AttachmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the attachments of a mail (SELECTED_EMAIL), starting on CURR_ATTACH_FILE, one
 * DownloadAttachmentFragment a page.
 */
public class DownloadAttachmentActivity extends BaseActivity {
    Toolbar mToolbar;
    ExtendedViewPager viewPager;
    FrameLayout viewBannerAds;

    private Email email;
    private List<EmailAttachmentFile> attachFiles;
    private AttachmentPagerAdapter adapter;

    public void hideToolbar() {
        mToolbar.setVisibility(View.GONE);
    }

    public void showToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Anything not VISIBLE, INVISIBLE included, becomes VISIBLE; VISIBLE becomes GONE.
     */
    public void toggleToolbar() {
        mToolbar.setVisibility(mToolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps the downloaded path under the key the mail's attachment strip looks it up with.
     */
    public void onFilePathUpdated(EmailAttachmentFile file, String path) {
        file.setPathDownloaded(path);
        AttachmentManager.getInstance().getStorage().savePath(FileUtils.getAttachmentKey(file), path);
    }

    /**
     * Linear search by id. An attachment whose id is null never matches, and when nothing matches
     * the result is 0, so the pager opens on the first page. Example: ids [a, b, c] and file id c
     * give 2; file id d gives 0.
     */
    private int indexOf(EmailAttachmentFile file) {
        for (int i = 0; i < attachFiles.size(); i++) {
            if (attachFiles.get(i).id != null && attachFiles.get(i).id.equals(file.id)) {
                return i;
            }
        }
        return 0;
    }

    private void showTitle(int position) {
        getSupportActionBar().setTitle(attachFiles.get(position).getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_attachment);
        mToolbar = findViewById(R.id.tool_bar);
        viewPager = findViewById(R.id.vp_attachments);
        viewBannerAds = findViewById(R.id.view_banner_ads_bottom);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // SELECTED_EMAIL must be present, since email.attachFiles is read without a null check on
        // email.
        email = getIntent().getParcelableExtra("SELECTED_EMAIL");
        EmailAttachmentFile file = getIntent().getParcelableExtra("CURR_ATTACH_FILE");
        attachFiles = email.attachFiles;
        // A mail with a null or empty attachment list still gets one page, built from the
        // attachment passed in, so the pager shows that attachment alone.
        if (attachFiles == null || attachFiles.isEmpty()) {
            attachFiles = new ArrayList<>();
            attachFiles.add(file);
        }
        adapter = new AttachmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // ViewPager calls onPageSelected only when the item changes, so opening on index 0 fires
        // no callback; the explicit showTitle sets the title in that case too.
        viewPager.setCurrentItem(indexOf(file));
        showTitle(viewPager.getCurrentItem());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_attachment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // currentPage is null until the adapter's first setPrimaryItem, so in that window the item
        // falls through to the default handling.
        if (item.getItemId() == R.id.action_save_to_device && adapter.currentPage != null) {
            // Started from the page, so the chosen folder comes back to it (request 319).
            SharedPreference.setBoolean(this, "KEY_APP_IS_UNLOCKED", true);
            adapter.currentPage.startActivityForResult(new Intent(this, SaveToDeviceActivity.class), 319);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        // The base activity's loading container is the bottom banner frame.
        return viewBannerAds;
    }

    /**
     * The pages keep getting setUserVisibleHint, which starts the download of the page shown.
     */
    private class AttachmentPagerAdapter extends FragmentStatePagerAdapter {
        Fragment currentPage;

        AttachmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment from the attachment at that position and the whole
            // mail.
            return DownloadAttachmentFragment.newInstance(attachFiles.get(position), email);
        }

        @Override
        public int getCount() {
            return attachFiles.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Tracks the page on screen for the save-to-device menu item.
            currentPage = (Fragment) object;
        }
    }
}
