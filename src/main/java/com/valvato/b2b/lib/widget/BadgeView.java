/*
 * Shows a small counter over another view by placing itself with that view inside a FrameLayout.
 * The constructor builds the look in code: white 10sp text on a red pill 16dp high, top-right
 * gravity, hidden at first. setTargetView moves the badge onto a target and inserts a wrapper
 * FrameLayout when needed. setBadgeCount sets the text and the visibility. setBadgeGravity relies
 * on the FrameLayout params that the constructor sets.
 */
package com.valvato.b2b.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red count badge laid over a target view. Hidden while the count is 0 or less; counts above
 * the given maximum show as "max+".
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int padding = dpToPx(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dpToPx(16));
        setHeight(dpToPx(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E53935"));
        // A radius of half the 16dp height gives a circle for one digit and round ends once the
        // text widens the badge.
        background.setCornerRadius(dpToPx(8));
        setBackground(background);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        setVisibility(GONE);
    }

    /**
     * Puts the badge over target. A target whose parent is not a FrameLayout is wrapped in a new
     * FrameLayout that takes the target's place and layout params in its parent.
     */
    public void setTargetView(View target) {
        // Detaching first lets the badge move from one target to another; calling this with null
        // just removes it.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A target that is not yet in a view tree has no parent to wrap it in, so the badge stays
        // detached.
        if (target == null || target.getParent() == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            // Added last, the badge draws above the target and any earlier children of the
            // FrameLayout.
            parent.addView(this);
        } else {
            // The wrapper takes the target's index and its own params, so the parent lays it out
            // where the target was. The target then fills the wrapper.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            parent.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
    }

    public void setBadgeGravity(int gravity) {
        // The cast holds because the constructor set FrameLayout params, and addView without
        // params keeps them.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    public void setBadgeCount(int count, int max) {
        if (count <= 0) {
            setVisibility(GONE);
        } else {
            // Example: count 120 with max 99 shows "99+", while count 99 shows "99".
            setText(count > max ? max + "+" : String.valueOf(count));
            setVisibility(VISIBLE);
        }
    }

    /**
     * The cast truncates, so a fractional pixel value rounds down.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
