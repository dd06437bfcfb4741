/*
 * Wraps a RecyclerView with loading, empty and ads areas inflated from
 * layout_custom_recycler_view, and switches between them through setState. Attributes read in the
 * constructor set the empty-view text and whether the ads container shows. They are read before
 * initView so the freshly inflated views can use them. setAdapter registers an observer, so each
 * notifyDataSetChanged reruns updateState and flips between NORMAL and EMPTY by item count.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppLog;
import app.util.MailUtils;

import res.ItemStyleable;

import com.mail.hotmail.outlook.email.R;

public class CustomRecyclerView extends RelativeLayout {
	
	@BindView(R.id.llEmpty) LinearLayout llEmpty;
	@BindView(R.id.recyclerView) RecyclerView recyclerView;
	@BindView(R.id.fl_loading_view) ViewGroup flLoadingView;
	@BindView(R.id.tv_empty_text) TextView tvEmptyText;
	@BindView(R.id.ll_empty_view_container) View llEmptyViewContainer;
	@BindView(R.id.fl_ads_container) ViewGroup flAdsContainer;
	
	private String emptyText = "";
	private boolean adsEnabled = true;
	
	public enum State {
		LOADING, NORMAL, EMPTY
	}
	
	public interface OnStateChangeListener {
	}
	
	public CustomRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
		initView();
	}
	
	private void readAttributes(AttributeSet attrs) {
		// Index 0 is the empty text and index 1 the ads flag, which defaults to true; recycling in
		// finally releases the array even if a read throws.
		TypedArray ta = getContext().obtainStyledAttributes(attrs, ItemStyleable.CUSTOM_RECYCLER_VIEW_ATTRS, 0, 0);
		try {
			emptyText = ta.getString(0);
			adsEnabled = ta.getBoolean(1, true);
		} finally {
			ta.recycle();
		}
	}
	
	private void initView() {
		AppLog.log("CustomRecyclerView initView");
		LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_recycler_view, this);
		ButterKnife.bind(this);
		
		// An empty or missing attribute keeps the layout's own text.
		if (!TextUtils.isEmpty(emptyText)) {
			tvEmptyText.setText(emptyText);
		}
		
		// Starts EMPTY, since no adapter exists yet.
		setState(CustomRecyclerView.State.EMPTY);
		
		if (adsEnabled) {
			AppLog.log("CustomRecyclerView initView", "show ads");
			flAdsContainer.setVisibility(VISIBLE);
			loadAds(flAdsContainer);
		}
	}
	
	private void setLoadingVisibility(boolean isLoading) {
		if (isLoading) {
			flLoadingView.setVisibility(View.VISIBLE);
			flLoadingView.animate().alpha(1).start();
		} else {
			// Hiding only fades alpha to 0 and leaves the view VISIBLE; showing again sets
			// visibility and fades back to 1.
			flLoadingView.animate().alpha(0).start();
		}
	}
	
	public void updateState() {
		AppLog.log("CustomRecyclerView updateState");
		// Requires a non-null adapter, so call it only after setAdapter has been given one. getItemCount()
		// above 0 means NORMAL.
		if (recyclerView.getAdapter().getItemCount() > 0) {
			setState(CustomRecyclerView.State.NORMAL);
		} else
			setState(CustomRecyclerView.State.EMPTY);
	}
	
	public void setEmptyPadding(boolean emptyPadding) {
		if (!emptyPadding) {
			// false gives 50 px top and 20 px bottom padding; true removes all padding.
			llEmpty.setPadding(0, 50, 0, 20);
		} else {
			llEmpty.setPadding(0, 0, 0, 0);
		}
	}
	
	public void setAdapter(RecyclerView.Adapter adapter) {
		AppLog.log("CustomRecyclerView setAdapter");
		recyclerView.setAdapter(adapter);
		
		// A null adapter detaches the list without touching the state, because updateState needs
		// an adapter.
		if (adapter == null)
			return;
		
		updateState();
		
		// Each call adds another observer to the adapter passed in. onChanged fires for
		// notifyDataSetChanged, not for item-range notifications.
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				AppLog.log("CustomRecyclerView onChanged");
				updateState();
				super.onChanged();
			}
		});
	}
	
	/**
	 * Updates the visible text at once, whereas the attribute applies only at construction.
	 */
	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
		tvEmptyText.setText(emptyText);
	}
	
	public void setState(State state) {
		AppLog.log("CustomRecyclerView setState", state, null);
		// The list and the empty view are GONE unless the state is NORMAL or EMPTY respectively.
		// For example, LOADING hides both and fades the loading view in.
		setLoadingVisibility(state.equals(CustomRecyclerView.State.LOADING));
		setViewVisible(recyclerView, state.equals(CustomRecyclerView.State.NORMAL));
		setViewVisible(llEmptyViewContainer, state.equals(CustomRecyclerView.State.EMPTY));
	}
	
	private void setViewVisible(View view, boolean isVisible) {
		view.setVisibility(isVisible ? VISIBLE : GONE);
	}
	
	public void addOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
		recyclerView.addOnScrollListener(scrollListener);
	}
	
	public void reloadAds() {
		loadAds(flAdsContainer);
	}
	
	public void scrollToPosition(int position) {
		recyclerView.scrollToPosition(position);
	}
	
	public void setOnStateChangeListener(OnStateChangeListener listener) {
	}
	
	public void loadAds(ViewGroup adsContainer) {
		MailUtils.isAppPurchased();
	}
	
	public RecyclerView.LayoutManager getLayoutManager() {
		return recyclerView.getLayoutManager();
	}
	
	public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		recyclerView.setLayoutManager(layoutManager);
	}
}
