/*
 * Shows the unshipped-goods block of an order detail screen: the order number, an optional tip,
 * and a vertical list of goods fed to an OrderGoodsAdapter. The constructor flag sets the tip's
 * visibility for the life of the holder. bind decides for each item whether the whole block shows.
 * Each bind replaces the adapter's contents rather than adding to them.
 */
package com.valvato.b2b.modle.mine.order;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.mine.activity.OrderDetailsActivity;
import com.valvato.b2b.modle.mine.adapter.OrderGoodsAdapter;
import com.valvato.b2b.modle.mine.bean.OrderGoodsBean;
import com.valvato.b2b.modle.mine.bean.OrderNosShippingListInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 商品未发货的item
 */

public class NoShippingHolder extends RecyclerView.ViewHolder {
    private LinearLayout noShippingLayout;
    private TextView tipText;
    private TextView orderSnText;
    private RecyclerView goodsList;
    private OrderGoodsAdapter goodsAdapter;
    private OrderDetailsActivity activity;
    /**
     * Set once in the constructor; every bind that has goods applies it to the tip.
     */
    private boolean showTip;

    public NoShippingHolder(OrderDetailsActivity activity, View itemView, boolean showTip) {
        super(itemView);
        this.activity = activity;
        this.showTip = showTip;
        initViews();
    }

    private void initViews() {
        noShippingLayout = (LinearLayout) itemView.findViewById(R.id.no_shipping_rl);
        tipText = (TextView) itemView.findViewById(R.id.no_send_goods_tip);
        orderSnText = (TextView) itemView.findViewById(R.id.order_sn_no_shipping);
        goodsList = (RecyclerView) itemView.findViewById(R.id.listview_order_no_shipping);

        // The nested list and its adapter are created once per holder and reused across binds.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        goodsList.setLayoutManager(layoutManager);
        goodsAdapter = new OrderGoodsAdapter(activity);
        goodsList.setAdapter(goodsAdapter);
    }

    public void bind(Serializable data) {
        if (data instanceof OrderNosShippingListInfo) {
            OrderNosShippingListInfo order = (OrderNosShippingListInfo) data;
            List<OrderGoodsBean> goodsList = order.getList();
            String orderSn = order.getOrderSn();

            // A null or empty goods list hides the whole block, so a list of size 0 leaves no bare
            // header. Data of any other type changes nothing.
            if (goodsList != null && goodsList.size() > 0) {
                noShippingLayout.setVisibility(View.VISIBLE);
                if(showTip){
                    tipText.setVisibility(View.VISIBLE);
                }else{
                    tipText.setVisibility(View.GONE);
                }
                orderSnText.setText(orderSn);

                if (goodsAdapter != null) {
                    // Clearing first keeps goods of an order bound earlier from staying in the
                    // reused adapter.
                    goodsAdapter.clear();
                }
                goodsAdapter.addGoods(goodsList);
            } else {
                noShippingLayout.setVisibility(View.GONE);
            }
        }
    }
}
