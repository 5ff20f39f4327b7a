/*
 * Row that holds the order's list of warehouse groups. The constructor sets up a vertical nested
 * RecyclerView backed by a GoodsListAdapter, and bind passes the groups of an OrderGoodList to it.
 */
package com.valvato.b2b.modle.cart.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderActivity;
import com.valvato.b2b.modle.cart.bean.NewOrderGoodsAndInfo;
import com.valvato.b2b.modle.cart.bean.OrderGoodList;

import java.io.Serializable;
import java.util.List;

public class GoodsListHolder extends RecyclerView.ViewHolder {
    private ConfirmOrderActivity activity;

    private RecyclerView goodsList;
    private com.valvato.b2b.modle.cart.adapter.GoodsListAdapter goodsAdapter;

    public GoodsListHolder(ConfirmOrderActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        goodsList = (RecyclerView) itemView.findViewById(R.id.lv_goods);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        goodsList.setLayoutManager(layoutManager);
        goodsAdapter = new com.valvato.b2b.modle.cart.adapter.GoodsListAdapter(activity);
        goodsList.setAdapter(goodsAdapter);
    }

    public void bind(Serializable serializable) {
        // Any other type, or null, returns at once and leaves the nested list showing its previous
        // groups.
        if (!(serializable instanceof OrderGoodList)) {
            return;
        }
        OrderGoodList orderGoodList = (OrderGoodList) serializable;
        if (orderGoodList != null) {
            List<NewOrderGoodsAndInfo> goodsBeens = orderGoodList.getGoodsBeens();
            // The adapter accepts a null group list and then shows no rows.
            goodsAdapter.setGoods(goodsBeens);
        }
    }
}
