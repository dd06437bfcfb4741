package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ortiz.touchview.TouchImageView;

/**
 * ViewPager that asks a {@link TouchImageView} child whether it can still scroll horizontally
 * before paging.
 */
public class ExtendedViewPager extends ViewPager {
	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * A TouchImageView child answers for itself, with the sign of dx flipped. Every other view
	 * keeps the default ViewPager check.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof TouchImageView) {
			return ((TouchImageView) v).canScrollHorizontally(-dx);
		} else {
			return super.canScroll(v, checkV, dx, x, y);
		}
	}
}
