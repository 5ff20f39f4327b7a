/*
 * GridView that is always measured with an AT_MOST height of Integer.MAX_VALUE >> 2, so it takes
 * the full height of all its rows instead of scrolling within a bounded height.
 */
package com.valvato.b2b.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollbarGridView extends GridView {

	public NoScrollbarGridView(Context context) {
		super(context);
	}

	public NoScrollbarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollbarGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Set the height of the GridView to WRAP_CONTENT
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size within the 30 bits MeasureSpec uses for size; the top two bits
		// hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
