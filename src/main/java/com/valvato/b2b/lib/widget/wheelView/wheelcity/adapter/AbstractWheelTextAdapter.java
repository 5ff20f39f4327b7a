/*
 * Base adapter for text wheels. Subclasses supply getItemsCount and getItemText. getItem inflates
 * itemResourceId or reuses the given view, finds the TextView with itemTextResourceId and fills
 * it. The layout is fixed in the constructor; the text id can be changed later and applies to
 * views filled after the change.
 */
package com.valvato.b2b.lib.widget.wheelView.wheelcity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvato.b2b.lib.widget.wheelView.wheelcity.adapters.WheelViewAdapter;

/**
 * Wheel adapter whose items are inflated from a layout and show getItemText in one of its
 * TextViews.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    /**
     * @param itemResource     layout of one item
     * @param itemTextResource id of the TextView inside it that shows the text
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * Text of item index.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // An out-of-range index gives null, which WheelView leaves out.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (cachedView == null) {
            // Passing false means the parent only supplies layout params; the caller adds the view
            // itself.
            cachedView = inflater.inflate(itemResourceId, parent, false);
        }
        // A layout without that id gets no text instead of failing.
        TextView textView = (TextView) cachedView.findViewById(itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text clears the view, so a reused view does not keep its old text.
            textView.setText(text == null ? "" : text);
        }
        return cachedView;
    }
}
