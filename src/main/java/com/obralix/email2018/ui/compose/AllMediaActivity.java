/*
 * Lets the user browse media in a three-column grid, pick items up to the attachment size limit
 * and return the picks to the caller. Each onResume empties mediaItems and starts a MediaLoadTask
 * on the thread pool. The task reports through onMediaLoaded one item at a time and then through
 * onLoadFinished, which sorts the list and switches between the grid and the empty view. Clicks
 * toggle items in selectedItems and update the count and total-size line. The Done action checks
 * the limit again and returns selectedItems as a Serializable extra under "media_select".
 */
package com.obralix.email2018.ui.compose;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.FileUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.MediaObj;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.compose.adapter.MediaAdapter;

import java.util.ArrayList;
import java.util.Collections;

import attachment.AttachmentLimit;

@Deprecated
public class AllMediaActivity extends BaseActivity
        implements MediaAdapter.OnMediaClickListener, MediaLoadTask.MediaLoadListener {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.rv_media)
    RecyclerView rvMedia;

    @BindView(R.id.tv_quantity)
    TextView tvQuantitySelect;

    @BindView(R.id.tv_all_size)
    TextView tvAllSize;

    @BindView(R.id.lnl_info_select)
    View lnlInfoSelectFile;

    // View banner ads
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    @BindView(R.id.ll_empty_view_container)
    View viewEmpty;

    @BindView(R.id.fl_ads_container)
    FrameLayout emptyAds;

    /**
     * Every media item reported by the current load, in arrival order until onLoadFinished sorts
     * it; this is the list given to the adapter at setup.
     */
    private ArrayList<MediaObj> mediaItems;
    /**
     * Items the user picked; kept across reloads and matched to the reloaded items by path in
     * onMediaLoaded.
     */
    private ArrayList<MediaObj> selectedItems;
    private MediaAdapter mediaAdapter;
    /**
     * The running load, or null once releaseTask has run.
     */
    private MediaLoadTask mediaLoadTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_media_compose);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.title_all_media));

        setupRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any load still in progress when the activity goes away, before the adapter drops
        // its click listener.
        releaseTask();
        mediaAdapter.setListener(null);
    }

    private void setupRecyclerView() {
        rvMedia.setNestedScrollingEnabled(true);
        mediaItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
        mediaAdapter = new MediaAdapter(this, mediaItems);
        mediaAdapter.setListener(this);
        rvMedia.setAdapter(mediaAdapter);

        // Three media per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvMedia.setLayoutManager(layoutManager);
    }

    /**
     * Measures the items in selectedItems, as they stand at the call, against AttachmentLimit.
     * When over the limit it shows a toast with the limit text and returns true so the caller
     * stops.
     */
    private boolean exceedsSizeLimit() {
        if (!AttachmentLimit.isWithinLimit(FileUtils.getTotalMediaSize(selectedItems))) {
            ToastUtils.showToast(StringUtils.normalize(getString(R.string.msg_over_size_attach_files) + " " + AttachmentLimit.getLimitText()));
            return true;
        }
        return false;
    }

    private void notifyNewMedia(int posAdded) {
        // Only positions inside the list are announced; after the first item arrives the size is 1
        // and position 0 is inserted.
        if (posAdded >= 0 && posAdded < mediaItems.size()) {
            try {
                mediaAdapter.notifyItemInserted(posAdded);
            } catch (Exception ignore) {
            }
        }
    }

    public void releaseTask() {
        if (mediaLoadTask != null) {
            // The listener is cleared before cancel(true), which may interrupt the worker thread,
            // and the field is nulled so a second call does nothing.
            mediaLoadTask.setListener(null);
            mediaLoadTask.cancel(true);
            mediaLoadTask = null;
        }
    }

    public void startMediaLoad() {
        releaseTask();
        mediaLoadTask = new MediaLoadTask(this);
        mediaLoadTask.setListener(this);
        // The thread pool executor lets the load run beside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        mediaLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        // BaseActivity is given the bottom banner frame as the container it fills.
        return viewBannerAds;
    }

    @Override
    public void onMediaLoaded(MediaObj media) {
        // Each item is appended at the end, so its position is the new size minus one.
        mediaItems.add(media);
        // A reload brings new objects; an item picked before is kept picked as its new object.
        for (int i = 0; i < selectedItems.size(); i++) {
            if (StringUtils.equals(selectedItems.get(i).getPath(), media.getPath())) {
                // Storing the new object means onMediaClick later removes this exact instance, and
                // marking it selected makes the grid draw it as picked.
                selectedItems.set(i, media);
                media.setSelect(true);
            }
        }

        try {
            notifyNewMedia(mediaItems.size() - 1);
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.media_menu, menu);
        return true;
    }

    @Override
    public void onMediaClick(MediaObj media) {
        if (media.isSelect()) {
            // Deselecting never checks the limit.
            selectedItems.remove(media);
            media.setSelect(false);

        } else {
            if (exceedsSizeLimit()) {
                return;
            }

            selectedItems.add(media);
            media.setSelect(true);
        }
        // The info bar shows only while something is selected; with two items the count reads the
        // msg_select text, then "2, ", followed by the formatted total size.
        lnlInfoSelectFile.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);
        tvQuantitySelect.setText(getString(R.string.msg_select) + " " + selectedItems.size() + ", ");
        tvAllSize.setText(FileUtils.formatTotalMediaSize(selectedItems));
        mediaAdapter.refresh();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_done) {

            // Check exceed size attach files
            if (exceedsSizeLimit()) {
                return true;
            }

            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            // selectedItems is an ArrayList, so it goes into the Bundle as a Serializable; the
            // caller reads it back under "media_select".
            mBundle.putSerializable("media_select", selectedItems);
            intent.putExtras(mBundle);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume reloads from scratch. The list is cleared first so items from the previous
        // load are not duplicated; the selection is kept and matched to the new items by path.
        mediaItems.clear();
        mediaAdapter.refresh();

        startMediaLoad();
    }

    @Override
    public void onLoadFinished() {
        // Sorting uses MediaObj's natural order, so MediaObj must be Comparable; the whole grid is
        // refreshed because item positions change.
        Collections.sort(mediaItems);
        mediaAdapter.refresh();

        // An empty result hides the grid and shows the empty view, with a banner set up in its ads
        // frame.
        if (mediaItems != null && mediaItems.size() > 0) {
            viewEmpty.setVisibility(View.GONE);
            rvMedia.setVisibility(View.VISIBLE);
        } else {
            rvMedia.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
            setupBanner(emptyAds);
        }
    }

}
