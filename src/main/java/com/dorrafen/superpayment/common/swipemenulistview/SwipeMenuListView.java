/*
 * A plain ListView subclass whose two constructors let it be created in code or inflated from
 * layouts.
 */
package com.dorrafen.superpayment.common.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The plugin's list view, used from layouts.
 */
public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
