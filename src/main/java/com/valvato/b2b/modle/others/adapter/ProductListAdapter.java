/*
 * Shows a growing list of products followed by one footer row that reports the loading and
 * end-of-list state. Pages of results are appended through addProducts. Whenever the footer is
 * bound, it reads the current and total page from the owning search activity. Each change calls
 * notifyDataSetChanged, so the whole list is rebound.
 */
package com.valvato.b2b.modle.others.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.others.activity.GoodSearchListActivity;
import com.valvato.b2b.modle.others.adapter2.FooterHolder;
import com.valvato.b2b.modle.others.adapter2.ProductHolder;
import com.valvato.b2b.modle.others.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter {
    /**
     * View type ids: products use 1 and the footer uses 2, and getItemViewType returns only these
     * two.
     */
    private final int typeItem = 1;
    private final int typeFooter = 2;
    private LayoutInflater inflater;
    private List<ProductBean> products;
    private boolean loadingMore;
    private GoodSearchListActivity activity;

    public ProductListAdapter(GoodSearchListActivity activity) {
        this.activity = activity;
        products = new ArrayList<ProductBean>();
        inflater = LayoutInflater.from(activity);
    }


    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        // Rebinding everything is what makes the footer pick up the new flag.
        notifyDataSetChanged();
    }

    public void addProducts(List<ProductBean> products) {
        if (products != null && products.size() > 0) {
            for (ProductBean bean : products) {
                // Duplicates are skipped by the bean's equals, so a product already shown is not
                // added again when pages overlap; null or empty input changes nothing.
                if (!this.products.contains(bean)) {
                    this.products.add(bean);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case typeFooter:
                View footer = inflater.inflate(R.layout.item_list_foot, parent, false);
                holder = new FooterHolder(activity, footer);
                break;
            case typeItem:
                View item = inflater.inflate(R.layout.item_goods_list_normal, parent, false);
                holder = new ProductHolder(activity, item);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductHolder) {
            ((ProductHolder) holder).bind(products.get(position));
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = ((FooterHolder) holder);
            footerHolder.setLoading(isLoadingMore());
            // Page numbers are read from the activity at bind time, so the footer shows new values
            // only after something triggers a rebind.
            footerHolder.checkLoadEnd(activity.getCurrentPage(), activity.getTotalPage());
        }
    }

    @Override
    public int getItemCount() {
        // The footer is always counted: with 3 products the count is 4 and position 3 is the
        // footer, and with none only the footer shows.
        return 1 + (products == null ? 0 : products.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? typeFooter : typeItem;
    }

    public void clearProducts() {
        if (products != null) {
            // The footer stays after clearing, because getItemCount never drops below one.
            products.clear();
            notifyDataSetChanged();
        }
    }
}
