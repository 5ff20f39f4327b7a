/*
 * ScrollView that records the latest vertical scroll offset on each scroll change and forwards it
 * to an optional listener; getScrolledY returns the value from the last change, or 0 before any
 * scroll has happened.
 */
package com.valvato.b2b.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private OnScrollChangedListener scrollListener;
	private int scrolledY;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// Stored before the listener runs, so a listener that calls getScrolledY sees the new
		// offset.
		scrolledY = y;
		if (scrollListener != null) {
			scrollListener.onScrolled(y);
		}
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		scrollListener = listener;
	}

	public int getScrolledY() {
		return scrolledY;
	}

	public interface OnScrollChangedListener {
		void onScrolled(int scrollY);
	}
}
