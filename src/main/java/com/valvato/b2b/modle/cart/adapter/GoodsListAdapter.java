/*
 * Lists the warehouse groups of an order, one GoodsGroupHolder row per NewOrderGoodsAndInfo entry.
 * setGoods swaps in the new list and redraws, and each bound row then fills its own nested goods
 * list and totals from the entry at its position.
 */
package com.valvato.b2b.modle.cart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderActivity;
import com.valvato.b2b.modle.cart.bean.NewOrderGoodsAndInfo;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter {
    private ConfirmOrderActivity activity;
    private LayoutInflater inflater;
    private List<NewOrderGoodsAndInfo> goods;

    public GoodsListAdapter(ConfirmOrderActivity activity) {
        this.activity = activity;
        this.goods = new ArrayList<NewOrderGoodsAndInfo>();
        this.inflater = LayoutInflater.from(activity);
    }

    public void setGoods(List<NewOrderGoodsAndInfo> goods) {
        // Kept by reference; null is accepted and shows no rows.
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_confirm_order_goods, parent, false);
        // The holder gets the activity so it can build its own nested goods adapter and read
        // currency strings.
        return new com.valvato.b2b.modle.cart.viewholder.GoodsGroupHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof com.valvato.b2b.modle.cart.viewholder.GoodsGroupHolder) {
            ((com.valvato.b2b.modle.cart.viewholder.GoodsGroupHolder) holder).bind(goods.get(position));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }
}
