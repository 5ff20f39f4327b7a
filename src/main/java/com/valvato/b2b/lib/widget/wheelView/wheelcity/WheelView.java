/*
 * A ScrollView turned into a wheel picker. setViewAdapter fills one vertical LinearLayout with the
 * adapter's views. onMeasure takes the row height from the first item, pads the layout by half the
 * visible rows above and below, and fixes the height at visibleItems rows. onScrollChanged turns
 * the scroll offset into the selected index and tells WheelChangedListeners. After a touch ends,
 * scrollChecker polls every 50 ms until scrolling stops and then settles on that item.
 */
package com.valvato.b2b.lib.widget.wheelView.wheelcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.valvato.b2b.lib.widget.wheelView.wheelcity.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: a vertical list showing visibleItems rows, the middle row being the selected
 * item between two lines. After a drag or fling the list settles on the nearest item. All items
 * are taken to be as high as the first one.
 */
public class WheelView extends ScrollView {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int SCROLL_CHECK_DELAY = 50;

    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private LinearLayout itemsLayout;
    /**
     * Holds every listener added; only the WheelChangedListeners among them are called.
     */
    private List<WheelListener> listeners = new ArrayList<WheelListener>();
    private Paint linePaint;
    /**
     * Set in onMeasure. It stays 0 until the first measure, which is why the scroll and draw code
     * check it.
     */
    private int itemHeight;
    /**
     * Index of the item in the middle row, kept in step with the scroll offset by onScrollChanged.
     */
    private int currentItem;
    /**
     * Scroll offset seen at the previous check; an unchanged offset means a fling has stopped.
     */
    private int lastScrollY;

    /**
     * Snaps to the current item once the scroll position stops changing.
     */
    private Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            // Equal offsets 50 ms apart mean the motion has ended. Otherwise the offset is
            // recorded and the check runs again.
            if (getScrollY() == lastScrollY) {
                // Example: itemHeight 120 and currentItem 3 give offset 360. The 240 of top
                // padding then puts item 3's top at 600, which is the middle row's top (360 +
                // 240).
                int target = currentItem * itemHeight;
                if (getScrollY() != target) {
                    // The smooth scroll ends on an exact multiple of itemHeight, so
                    // onScrollChanged keeps the same index.
                    smoothScrollTo(0, target);
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, SCROLL_CHECK_DELAY);
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // ScrollView takes a single child, so every item goes into this one layout.
        addView(itemsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    /**
     * Rows shown at once; odd numbers keep the selected row in the middle.
     */
    public void setVisibleItems(int count) {
        // requestLayout is needed because onMeasure derives both the height and the list padding
        // from visibleItems.
        visibleItems = count;
        requestLayout();
    }

    /**
     * Shows the adapter's items and selects the first one.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        itemsLayout.removeAllViews();
        if (adapter != null) {
            // Every item view is built at once, with no recycling; items whose view is null are
            // left out.
            for (int i = 0; i < adapter.getItemsCount(); i++) {
                View item = adapter.getItem(i, null, itemsLayout);
                if (item != null) {
                    itemsLayout.addView(item);
                }
            }
        }
        // currentItem is reset first, so the scrollTo(0, 0) that follows finds index 0 unchanged
        // and tells no listener.
        currentItem = 0;
        scrollTo(0, 0);
        requestLayout();
    }

    /**
     * WheelChangedListeners hear every change of the selected item.
     */
    public void addWheelListener(WheelListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40dp is the row height when there are no items or the first one measures to zero height.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        if (itemsLayout.getChildCount() > 0) {
            View first = itemsLayout.getChildAt(0);
            ViewGroup.LayoutParams params = first.getLayoutParams();
            // Only the first child is measured; every row is assumed to share its height.
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), params.width);
            // A fixed layout height is used exactly; otherwise the child picks its own height.
            int childHeightSpec = params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            first.measure(childWidthSpec, childHeightSpec);
            if (first.getMeasuredHeight() > 0) {
                itemHeight = first.getMeasuredHeight();
            }
        }
        // Blank space above and below lets the first and last items reach the middle row.
        int padding = itemHeight * (visibleItems / 2);
        // Example: visibleItems 5 gives two rows of padding, so item 0 at offset 0 sits in the
        // third row. Padding is set only on a change because setPadding requests another layout.
        if (itemsLayout.getPaddingTop() != padding || itemsLayout.getPaddingBottom() != padding) {
            itemsLayout.setPadding(0, padding, 0, padding);
        }
        // The parent's height spec is ignored: the wheel is always visibleItems rows tall, e.g. 5
        // × 40dp, plus its own padding.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int count = itemsLayout.getChildCount();
        if (itemHeight <= 0 || count == 0) {
            return;
        }
        // Example: with itemHeight 120, offset 170 gives 1.42 and rounds to item 1, while offset
        // 185 gives 1.54 and rounds to item 2.
        int index = Math.round((float) t / itemHeight);
        // The clamp keeps the index valid if the offset runs past the ends.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int oldItem = currentItem;
            currentItem = index;
            for (WheelListener listener : listeners) {
                if (listener instanceof WheelChangedListener) {
                    ((WheelChangedListener) listener).onChanged(this, oldItem, currentItem);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Scrolling itself is left to ScrollView; only the end of a gesture is watched here.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // lastScrollY starts at the release offset, so a fling still moving fails the first
            // check. Removing the callback first keeps a single checker pending.
            lastScrollY = getScrollY();
            removeCallbacks(scrollChecker);
            postDelayed(scrollChecker, SCROLL_CHECK_DELAY);
        }
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (itemHeight > 0) {
            // Lines above and below the middle row, which stays put while the items scroll.
            float top = getScrollY() + getPaddingTop() + itemHeight * (visibleItems / 2);
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending checks are dropped so they do not run on a detached view.
        removeCallbacks(scrollChecker);
        super.onDetachedFromWindow();
    }
}
