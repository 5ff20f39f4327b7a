/*
 * Forwards list item clicks to the fragment's onListItemClick, passing the fragment's own list
 * view instead of the AdapterView parent. The call is wrapped in the tracing engine's enter and
 * exit hooks.
 */
package com.dorrafen.listfragment;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ItemClickListener implements AdapterView.OnItemClickListener {

    final BaseListFragment fragment;

    ItemClickListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        fragment.onListItemClick(fragment.listView, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
