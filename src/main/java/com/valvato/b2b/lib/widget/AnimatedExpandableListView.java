package com.valvato.b2b.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose children fade in when their group is expanded with animate set.
 * Its adapter must extend AnimatedGroupAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final int ANIMATION_DURATION = 200;

    /**
     * Group whose children are being laid out for the first time after an animated expand; -1
     * when none.
     */
    private int animatedGroup = -1;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fades in the child rows of a group that is expanded with animation. expandGroup marks the
     * group in animatedGroup before the super call. The nested adapter's getChildView reads that
     * field while the list builds the new rows and starts an alpha animation on each one.
     * layoutChildren clears the mark after the layout that follows, so later scrolls and rebinds
     * show the rows without fading.
     */
    @Override
    public boolean expandGroup(int groupPos, boolean animate) {
        // A group that is already open is not marked, since expanding it again adds no new rows.
        if (animate && !isGroupExpanded(groupPos)) {
            animatedGroup = groupPos;
        }
        return super.expandGroup(groupPos, animate);
    }

    @Override
    protected void layoutChildren() {
        // super runs first so the child rows are built while the mark is still set, and the mark
        // is cleared only afterwards.
        super.layoutChildren();
        // Only the layout right after the expand animates.
        animatedGroup = -1;
    }

    /**
     * Subclasses give the children through getChildrenCountOf and getChildViewOf; this class adds
     * the fade-in.
     */
    public static abstract class AnimatedGroupAdapter extends BaseExpandableListAdapter {

        public abstract int getChildrenCountOf(int groupPosition);

        public abstract View getChildViewOf(int groupPosition, int childPosition, boolean isLastChild,
                                            View convertView, ViewGroup parent);

        @Override
        public int getChildrenCount(int groupPosition) {
            // getChildrenCount is routed to the abstract method, so subclasses implement
            // getChildrenCountOf and leave this method alone.
            return getChildrenCountOf(groupPosition);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            View view = getChildViewOf(groupPosition, childPosition, isLastChild, convertView, parent);
            // The parent check lets the adapter also serve a plain ExpandableListView, where the
            // rows show without fading. The nested class can read the private animatedGroup of its
            // enclosing list.
            if (view != null && parent instanceof AnimatedExpandableListView
                    && ((AnimatedExpandableListView) parent).animatedGroup == groupPosition) {
                Animation animation = new AlphaAnimation(0f, 1f);
                // The rows fade from fully transparent to opaque over 200 ms.
                animation.setDuration(ANIMATION_DURATION);
                view.startAnimation(animation);
            }
            return view;
        }
    }
}
