/*
 * Turns taps on RecyclerView rows into item clicks. Every touch event passes through a
 * GestureDetector, and only the lifting event of a single tap reports true. The row under the
 * finger is then checked for the footer, a missing adapter position and clickable views inside it,
 * recursing through nested groups, before the listener gets the row and its position. Interception
 * is always declined, so the touch stream still reaches the row's own views.
 */
package com.valvato.b2b.modle.mine.listener;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.modle.others.adapter2.FooterHolder;

/**
 * Reports a single tap on a row of the RecyclerView with the row's adapter position. Taps on the
 * footer row, on rows without a position (being removed or not yet laid out) and on clickable
 * views inside a row (the row's own buttons) are not reported.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        // Returning true from onSingleTapUp makes onTouchEvent return true only for the lifting
        // event of a tap; scrolls and long presses yield false.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector sees every event so that it can tell a tap from a scroll.
        if (gestureDetector.onTouchEvent(e) && child != null && listener != null) {
            int position = rv.getChildAdapterPosition(child);
            // The tap is converted to row-local coordinates: a tap at y=340 on a row whose top is
            // 300, with no translation, becomes y=40 inside the row.
            if (position != RecyclerView.NO_POSITION
                    && !(rv.getChildViewHolder(child) instanceof FooterHolder)
                    && !(child instanceof ViewGroup && isOnClickableChild((ViewGroup) child,
                    (int) (e.getX() - child.getLeft() - child.getTranslationX()),
                    (int) (e.getY() - child.getTop() - child.getTranslationY())))) {
                listener.onItemClick(child, position);
            }
        }
        // Never intercepts, so the row's own views still get the touch.
        return false;
    }

    /**
     * Whether (x, y), in the parent's coordinates, falls on a visible clickable view inside it.
     */
    private boolean isOnClickableChild(ViewGroup parent, int x, int y) {
        Rect rect = new Rect();
        // Children are scanned from last to first, so where siblings overlap, the one drawn on top
        // is tested first.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View view = parent.getChildAt(i);
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            // Hit rects are in this parent's coordinates, matching the x and y passed in.
            view.getHitRect(rect);
            if (rect.contains(x, y)) {
                // A visible, non-clickable view under the point does not end the search: its own
                // children are checked, and then earlier siblings.
                if (view.isClickable()) {
                    return true;
                }
                // The point is moved into the child's coordinates, adding its scroll so that
                // scrolled content is hit where it is drawn.
                if (view instanceof ViewGroup && isOnClickableChild((ViewGroup) view,
                        x - view.getLeft() + view.getScrollX(), y - view.getTop() + view.getScrollY())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Nothing to do, since onInterceptTouchEvent never returns true and so no events are routed
     * here.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
