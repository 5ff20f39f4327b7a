/*
 * Reads the fragment's package-private listView and adapter fields on every change and makes
 * exactly one of the loading panel, the empty text and the list visible.
 */
package com.dorrafen.listfragment;

import android.database.DataSetObserver;
import android.view.View;

import com.dorrafen.superpayment.R;

/**
 * Shows the part of the list screen that fits the adapter's data: the loading panel while no
 * adapter is set, the empty text for an empty adapter, otherwise the list.
 */
class AdapterDataObserver extends DataSetObserver {

    final BaseListFragment<?> fragment;

    AdapterDataObserver(BaseListFragment<?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        if (fragment.listView == null) {
            // The views are not set up yet.
            return;
        }
        boolean loading = fragment.adapter == null;
        // isEmpty is only asked once an adapter exists. For example, an adapter with zero items
        // shows the empty text and hides both the panel and the list.
        boolean empty = !loading && fragment.adapter.isEmpty();
        fragment.findView(R.id.sp_baselistfragment_loading_rl).setVisibility(loading ? View.VISIBLE : View.GONE);
        fragment.findView(R.id.sp_baselistfragment_empty_tv).setVisibility(empty ? View.VISIBLE : View.GONE);
        fragment.listView.setVisibility(loading || empty ? View.GONE : View.VISIBLE);
    }
}
