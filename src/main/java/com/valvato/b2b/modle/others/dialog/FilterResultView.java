/*
 * Shows the confirmed filter choices as a row of tappable items in a bar found under the anchor
 * view, and reports each change to a ResultListener. setItems takes the list from the filter
 * panel. Tapping an item or the clear button unselects the shared FilterChildBean objects, so the
 * panel's flags stay in step. The bar is visible only while the list is not empty.
 * FilterChooserView reads getContext and getAnchorView from this object to find its own views.
 */
package com.valvato.b2b.modle.others.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.others.bean.FilterChildBean;

import java.util.ArrayList;

public class FilterResultView {

    private Context context;
    private View anchorView;
    private TextView clearButton;
    private LinearLayout container;
    /**
     * After setItems this is the caller's own list object, so removals here change that list as
     * well.
     */
    private ArrayList<FilterChildBean> selectedItems;

    private ResultListener listener;
    private View rootView;

    public FilterResultView(Context context, View anchorView, ResultListener listener) {
        this.context = context;
        this.anchorView = anchorView;
        this.listener = listener;
        this.selectedItems = new ArrayList<>();

        initViews();
        setVisibility(View.GONE);
    }

    public void refreshVisibility() {
        // For example, two items show the bar; after both are tapped away, it is hidden.
        if (this.selectedItems != null && this.selectedItems.size() > 0) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public Context getContext() {
        return context;
    }

    public View getAnchorView() {
        return anchorView;
    }

    private void initViews() {
        rootView = anchorView.findViewById(R.id.layout_filter_result);
        clearButton = (TextView) rootView.findViewById(R.id.tv_clear);
        container = (LinearLayout) rootView.findViewById(R.id.layout_container);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAll();
            }
        });
    }

    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    public void setItems(ArrayList<FilterChildBean> list) {
        // The bar is rebuilt before the listener is notified, so the listener sees a list that is
        // already on screen.
        this.selectedItems = list;
        rebuildItems();
        notifyListener();
    }

    public void clearAll() {
        // Clears in place, so the list last given to the listener is emptied too; each item is
        // unselected, so the panel no longer marks it.
        for (FilterChildBean item : selectedItems) {
            item.setSelected(false);
        }
        this.selectedItems.clear();
        rebuildItems();
        notifyListener();
    }

    private void rebuildItems() {
        // Old views are removed first, so calling this again does not duplicate items.
        container.removeAllViews();
        refreshVisibility();
        LayoutInflater inflater = LayoutInflater.from(this.context);
        for (final FilterChildBean item : selectedItems) {
            // Each tap unselects and removes only its own view and item, without rebuilding the rest.
            final View itemView = inflater.inflate(R.layout.item_goods_filter_result, null);
            TextView itemText = (TextView) itemView.findViewById(R.id.tv_item);
            itemText.setText(item.getName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelected(false);
                    selectedItems.remove(item);
                    container.removeView(itemView);
                    refreshVisibility();
                    notifyListener();
                }
            });
            container.addView(itemView);
        }
    }

    private void notifyListener() {
        if (listener != null && selectedItems != null) {
            // The listener receives the live list, not a copy, so later taps and clears keep
            // changing it.
            listener.onItemsChanged(selectedItems);
        }
    }


    public interface ResultListener {
        void onItemsChanged(ArrayList<FilterChildBean> list);
    }


}
