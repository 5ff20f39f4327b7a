/*
 * Keeps its own list of items and answers BaseAdapter's count, item and id queries from it, so
 * subclasses only build the row views.
 */
package com.dorrafen.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over items of type T; subclasses make the row views.
 */
public abstract class ListAdapter<T> extends BaseAdapter {

    private final List<T> items = new ArrayList<T>();

    /** Replaces the items and tells the observers. */
    public void setItems(List<T> items) {
        // The given items are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the adapter; null leaves it empty.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id stays tied to an item only while the list is unchanged.
        return position;
    }
}
