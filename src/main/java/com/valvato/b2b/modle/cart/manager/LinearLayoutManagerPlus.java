/*
 * Linear layout manager whose measured size wraps its items. After the normal measure pass it
 * measures every adapter item through the recycler and sums their sizes along the scroll
 * direction. The cross size comes from the first item, and an EXACTLY spec overrides either
 * result. measureItem writes each item's size, margins included, into the shared measuredSize
 * array, which onMeasure reads straight after each call.
 */
package com.valvato.b2b.modle.cart.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class LinearLayoutManagerPlus extends LinearLayoutManager {

    private static final String TAG = LinearLayoutManagerPlus.class
            .getSimpleName();
    /**
     * Holds the width, then the height, of the item measured last; the same array is reused for
     * every item.
     */
    private int[] measuredSize = new int[2];

    public LinearLayoutManagerPlus(Context context) {
        super(context);
    }

    public LinearLayoutManagerPlus(Context context, int orientation,
                                   boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerPlus(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                          int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        int modeWidth = MeasureSpec.getMode(widthSpec);
        int modeHeight = MeasureSpec.getMode(heightSpec);
        int sizeWidth = MeasureSpec.getSize(widthSpec);
        int sizeHeight = MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Every adapter item is measured, not only the visible ones. Example, vertical: three
        // items 40 px tall with 5 px top and bottom margins give a height of 150, and the width is
        // item 0's width plus its side margins.
        for (int i = 0; i < getItemCount(); i++) {

            measureItem(
                    recycler,
                    i,
                    MeasureSpec.makeMeasureSpec(i,
                            MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(i,
                            MeasureSpec.UNSPECIFIED),
                    measuredSize);
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                width += measuredSize[0];
                if (i == 0)
                    height = measuredSize[1];
            } else {
                height += measuredSize[1];
                if (i == 0)
                    width = measuredSize[0];
            }
        }
        // Only EXACTLY replaces the computed size. AT_MOST and UNSPECIFIED keep the content size,
        // which is not clamped to the spec size.
        switch (modeWidth) {
            case MeasureSpec.EXACTLY:
                width = sizeWidth;
            default:
        }
        switch (modeHeight) {
            case MeasureSpec.EXACTLY:
                height = sizeHeight;
            default:
        }
        setMeasuredDimension(width, height);
    }

    private void measureItem(RecyclerView.Recycler recycler, int position,
                             int widthSpec, int heightSpec, int[] measuredSizes) {
        try {
            // The view is measured against this manager's padding and its own layout params, then
            // handed back to the recycler so measuring does not keep it. Any exception is printed,
            // and measuredSizes keeps its previous contents.
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view
                        .getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(
                        widthSpec,
                        getPaddingLeft()
                                + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(
                        heightSpec,
                        getPaddingTop()
                                + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                measuredSizes[0] = view.getMeasuredWidth() + p.leftMargin
                        + p.rightMargin;
                measuredSizes[1] = view.getMeasuredHeight() + p.bottomMargin
                        + p.topMargin;
                recycler.recycleView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
