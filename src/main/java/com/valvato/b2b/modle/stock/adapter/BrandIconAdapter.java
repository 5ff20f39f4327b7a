/*
 * Shows brand icons in a RecyclerView, with one extra row at the end for the load-more footer. The
 * brand list grows through addBrands and empties through clearBrands. The loading flag is read by
 * the footer when it is bound, and every change redraws the whole list.
 */
package com.valvato.b2b.modle.stock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.others.adapter2.FooterHolder;
import com.valvato.b2b.modle.stock.adapter.holder.BrandViewHolder;
import com.valvato.b2b.modle.stock.bean.BrandIconBean;

import java.util.ArrayList;

/**
 * description：显示商品品牌的适配器
 */

public class BrandIconAdapter extends RecyclerView.Adapter {
    /**
     * View types: brand rows, and the single footer that always takes the last position.
     */
    private final int TYPE_ITEM = 1, TYPE_FOOT = 2;

    private Context context;
    private LayoutInflater inflater;
    private boolean loading;

    private ArrayList<BrandIconBean> brands;

    public BrandIconAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        brands = new ArrayList<>();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        // notifyDataSetChanged rebinds everything, including the footer, so the footer shows the
        // new state.
        this.loading = loading;
        notifyDataSetChanged();
    }

    public void addBrands(ArrayList<BrandIconBean> brands) {
        // Appends, so pages accumulate; call clearBrands first to replace the list instead.
        this.brands.addAll(brands);
        notifyDataSetChanged();
    }

    public void clearBrands() {
        this.brands.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mHolder = null;
        View itemView;
        switch (viewType) {
            case TYPE_ITEM:
                // Inflating with the parent gives layout params from its layout manager, so this
                // cast requires the RecyclerView to use a StaggeredGridLayoutManager.
                itemView = inflater.inflate(R.layout.item_stock_brand_icon, parent, false);
                ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(false);
                mHolder = new BrandViewHolder(context, itemView);
                break;
            case TYPE_FOOT:
                // Full span makes the footer take the whole width across all columns.
                itemView = inflater.inflate(R.layout.item_list_foot, parent, false);
                ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
                mHolder = new FooterHolder(context, itemView);
                break;
        }
        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).setLoading(isLoading());
        } else if (holder instanceof BrandViewHolder) {
            ((BrandViewHolder) holder).bind(brands.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, which is present even with no brands: 3 brands give 4
        // items, and an empty list gives only the footer.
        return brands == null ? 0 : brands.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 brands the count is 4, so position 3 is the footer and positions 0 to 2 are
        // brands. This keeps brands.get(position) in range in onBindViewHolder.
        return (position == getItemCount() - 1 ? TYPE_FOOT : TYPE_ITEM);
    }
}
