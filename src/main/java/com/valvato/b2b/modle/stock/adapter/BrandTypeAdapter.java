/*
 * Feeds a RecyclerView with the product categories shown in the brand panel and remembers which
 * row is selected. Each row's holder receives the selected index and its own position, so it
 * decides its own highlight, and it gets the StockBrandPanel to report clicks to.
 */
package com.valvato.b2b.modle.stock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.stock.adapter.holder.CategoryViewHolder;
import com.valvato.b2b.modle.stock.bean.CategoryBean;
import com.valvato.b2b.modle.stock.brand.StockBrandPanel;

import java.util.ArrayList;

/**
 * description：显示商品分类的适配器
 */

public class BrandTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private StockBrandPanel listener;

    /**
     * Null until setTypes is first called; getItemCount treats null as an empty list.
     */
    private ArrayList<CategoryBean> types;
    /**
     * Starts at 0, so the first row counts as selected before any call to setSelectedIndex.
     */
    private int selectedIndex;

    public BrandTypeAdapter(Context context, StockBrandPanel listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setTypes(ArrayList<CategoryBean> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, because both the old and the new selected rows must redraw their
     * highlight.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Reads the list without a guard, so callers must pass a position below getItemCount.
     */
    public CategoryBean getType(int position) {
        return types.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_stock_brand_type, null);
        return new CategoryViewHolder(context, listener, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CategoryViewHolder) holder).bind(types.get(position), selectedIndex, position);
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }
}
