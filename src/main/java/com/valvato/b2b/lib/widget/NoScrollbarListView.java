/*
 * ListView measured the same way as the grid variant: its height is given AT_MOST a very large
 * size, so every row is laid out and the list shows all its items at full height.
 */
package com.valvato.b2b.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollbarListView extends ListView {

	public NoScrollbarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set the height of the ListView to WRAP_CONTENT
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
