/*
 * Lists frequently bought goods followed by one footer row, passing the ItemCallback from the
 * constructor into every item holder. Pages are appended with addItems and removed with
 * clearItems, and setLoading sets the flag the footer displays. Each change refreshes the whole
 * list. Unlike the other footer lists here, the footer shows only the loading flag and is given no
 * page counts.
 */
package com.valvato.b2b.modle.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.home.oftenbuy.OftenBuyViewHolder;
import com.valvato.b2b.modle.home.bean.HomeOftenBuyBean;
import com.valvato.b2b.modle.home.link.ItemCallback;
import com.valvato.b2b.modle.others.adapter2.FooterHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 经常购买 适配器
 */
public class OftenBuyAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private boolean loading;

    /**
     * getItemViewType gives footType to the last position only and itemType to all others.
     */
    private final int itemType = 1, footType = 2;

    private List<HomeOftenBuyBean> items;
    private ItemCallback callback;

    public OftenBuyAdapter(Context context, ItemCallback callback) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        this.callback = callback;
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public void addItems(List<HomeOftenBuyBean> goodsBeanArr) {
        items.addAll(goodsBeanArr);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case itemType:
                View view = inflater.inflate(R.layout.item_often_sale_goods, parent, false);
                // The same callback instance goes to every item holder.
                holder = new OftenBuyViewHolder(context, view, callback);
                break;
            case footType:
                View footView = inflater.inflate(R.layout.item_list_foot, parent, false);
                holder = new FooterHolder(context, footView);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterHolder) {
            FooterHolder footHolder = (FooterHolder) holder;
            footHolder.setLoading(getLoading());
        } else if (holder instanceof OftenBuyViewHolder) {
            OftenBuyViewHolder goodsHolder = (OftenBuyViewHolder) holder;
            // The footer is the last row, so every other position is a valid index into items.
            goodsHolder.bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the footer: 0 goods give 1 row, and 10 goods give 11 with the footer at
        // position 10.
        return (items == null ? 0 : items.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == getItemCount() - 1) ? footType : itemType;
    }

    public void clearItems() {
        // When items is null nothing is cleared and no refresh is sent.
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }
}
