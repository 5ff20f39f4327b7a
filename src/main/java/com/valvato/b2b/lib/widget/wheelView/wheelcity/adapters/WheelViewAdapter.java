/*
 * Contract between WheelView and its items: a count, and a view for each index, which WheelView
 * requests in order from 0.
 */
package com.valvato.b2b.lib.widget.wheelView.wheelcity.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Items of a WheelView.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /**
     * The view of item index; cachedView, when not null, may be reused.
     */
    View getItem(int index, View cachedView, ViewGroup parent);
}
