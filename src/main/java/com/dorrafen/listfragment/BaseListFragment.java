/*
 * Abstract fragment that shows a swipe-menu list with an empty text view and a loading layout, and
 * holds one adapter of element type T. If an adapter is set before the fragment is resumed, it is
 * only stored and registered with the shared data-set observer. onResume then binds it to the list
 * view and notifies the observer. If it is set after resume, it is bound and the observer notified
 * at once.
 */
package com.dorrafen.listfragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.adapter.ListAdapter;
import com.dorrafen.superpayment.R;
import com.dorrafen.superpayment.common.swipemenulistview.SwipeMenuListView;

public abstract class BaseListFragment<T> extends BaseFragment {

    SwipeMenuListView listView;

    ListAdapter<T> adapter;

    private TextView emptyView;

    private RelativeLayout loadingLayout;

    /**
     * The same observer instance moves from adapter to adapter. Unregistering it from the old
     * adapter in setListAdapter stops the old adapter from driving this fragment.
     */
    private DataSetObserver dataSetObserver = new AdapterDataObserver(this);


    /**
     * Returns null until setupViews has run, so the resumed paths below depend on setupViews
     * having been called first.
     */
    public SwipeMenuListView getListView() {
        return listView;
    }

    /**
     * Called when a list view item get clicked.
     */
    public void onListItemClick(ListView parent, View view, int position, long id) {

    }

    public void setListAdapter(ListAdapter<T> adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("list adapter could not be null.");
        }

        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
            this.adapter = null;
        }

        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataSetObserver);

        if (isResumed()) {
            getListView().setAdapter(this.adapter);
            dataSetObserver.onChanged();
        }
    }

    @Override
    public void setupViews() {
        setContentLayout(R.layout.sp_baselistfragment);
        emptyView = (TextView) findView(R.id.sp_baselistfragment_empty_tv);
        loadingLayout = (RelativeLayout) findView(R.id.sp_baselistfragment_loading_rl);
        listView = (SwipeMenuListView) findView(R.id.sp_baselistfragment_listview_slv);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getListView().getAdapter() == null && adapter != null) {
            getListView().setAdapter(adapter);
        }
        dataSetObserver.onChanged();
    }
}
