/*
 * A row showing an icon, a title and an optional time text, configured from XML attributes. It
 * overrides BaseRelativeLayout's hooks. onReadAttributes stores values from
 * ITEM_SNOOZED_TIME_PICKER_ATTRS, setupViews applies them to the bound views, and
 * getLayoutResource names the layout.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import res.ItemStyleable;

import com.mail.hotmail.outlook.email.R;

public class ItemSnoozedTimePicker extends BaseRelativeLayout {
	
	@BindView(R.id.img_item_snoozed_icon) ImageView imgItemSnoozedIcon;
	@BindView(R.id.tv_item_snoozed_title) TextView tvItemSnoozedTitle;
	@BindView(R.id.tv_item_snoozed_time) TextView tvItemSnoozedTime;
	
	private String title = "";
	private String timeText = "";
	public long snoozeTime = 0;
	/**
	 * -1 means no icon attribute was given, and setupViews then leaves the image untouched.
	 */
	private int iconRes = -1;
	private int titleLines = 1;
	
	public ItemSnoozedTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onReadAttributes(AttributeSet attrs) {
		TypedArray ta = getContext().obtainStyledAttributes(attrs, ItemStyleable.ITEM_SNOOZED_TIME_PICKER_ATTRS, 0, 0);
		try {
			// Attribute indices: 0 is the icon, 1 the title line count (default 1), 2 the time
			// text and 3 the title.
			iconRes = ta.getResourceId(0, -1);
			title = ta.getString(3);
			timeText = ta.getString(2);
			titleLines = ta.getInteger(1, 1);
		} finally {
			ta.recycle();
		}
	}
	
	@Override
	protected void setupViews() {
		if (iconRes != -1) {
			imgItemSnoozedIcon.setImageDrawable(getResources().getDrawable(iconRes));
		}
		
		tvItemSnoozedTitle.setText(title);
		
		// The time view is hidden when no time text was given.
		if (!TextUtils.isEmpty(timeText)) {
			tvItemSnoozedTime.setText(timeText);
			tvItemSnoozedTime.setVisibility(View.VISIBLE);
		} else {
			tvItemSnoozedTime.setVisibility(View.GONE);
		}
		
		tvItemSnoozedTitle.setLines(titleLines);
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.item_snoozed_time_picker;
	}
	
	/**
	 * Stores the text and shows it in the time view.
	 */
	public void setTimeString(String timePlus) {
		// Shows the time view even for null or empty text, unlike setupViews.
		timeText = timePlus;
		tvItemSnoozedTime.setText(timeText);
		tvItemSnoozedTime.setVisibility(View.VISIBLE);
	}
}
