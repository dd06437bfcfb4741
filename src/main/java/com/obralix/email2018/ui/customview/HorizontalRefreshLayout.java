/*
 * Draws a RippleEffect strip across the top of the view, started and stopped through
 * setRefreshing. The strip's height is fixed at construction and its width follows layout. On each
 * draw the drawable is painted after the normal view content.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class HorizontalRefreshLayout extends View {
	
	/**
	 * Only android:enabled is read, at index 0, defaulting to true.
	 */
	private static final int[] ATTRS = new int[]{android.R.attr.enabled};
	
	private boolean refreshing = false;
	private int indicatorSize;
	
	private RippleEffect refreshDrawable;
	
	public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setWillNotDraw(false);
		
		refreshDrawable = new RippleEffect(this);
		
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		// 4 dp in pixels: density 2.0 gives 8 px, and 3.0 gives 12 px.
		indicatorSize = (int) (metrics.density * 4f);
		
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		setEnabled(a.getBoolean(0, true));
		a.recycle();
	}
	
	/**
	 * The arguments are color resource ids, resolved to color values here before they reach the
	 * drawable.
	 */
	public void setColorSchemeColors(int color1, int color2, int color3, int color4) {
		Resources res = getResources();
		int c1 = res.getColor(color1);
		int c2 = res.getColor(color2);
		int c3 = res.getColor(color3);
		int c4 = res.getColor(color4);
		
		refreshDrawable.setColors(c1, c2, c3, c4);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		refreshDrawable.draw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = getWidth();
		
		// The bounds span the full width and run indicatorSize tall from the top edge.
		refreshDrawable.setBounds(0, 0, width, indicatorSize);
	}
	
	public void setRefreshing(boolean refreshing) {
		// Repeated calls with the same value do nothing, so a running ripple is not restarted.
		if (this.refreshing != refreshing) {
			this.refreshing = refreshing;
			if (this.refreshing) {
				refreshDrawable.startRipple();
				Log.e("Progress", "Start" + this.refreshing);
			} else {
				refreshDrawable.endRipple();
				Log.e("Progress", "Stop" + this.refreshing);
			}
			
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
