/*
 * Shows the shipped-goods block of an order detail screen: the order number, an optional
 * delivery-info tip, and a vertical list of shipping entries fed to an OrderShippingAdapter. The
 * constructor flag sets whether the tip shows. bind decides for each item whether the block shows
 * at all and replaces the adapter's entries each time.
 */
package com.valvato.b2b.modle.mine.order;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.mine.activity.OrderDetailsActivity;
import com.valvato.b2b.modle.mine.adapter.OrderShippingAdapter;
import com.valvato.b2b.modle.mine.bean.OrderShippingInfo;
import com.valvato.b2b.modle.mine.bean.OrderShippingListInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 商品已发货的item
 */

public class ShippedHolder extends RecyclerView.ViewHolder {
    private LinearLayout shippedLayout;
    private TextView deliveryInfoText;
    private TextView orderSnText;
    private RecyclerView goodsList;
    private OrderShippingAdapter goodsAdapter;
    private OrderDetailsActivity activity;
    /**
     * Set for the life of the holder and applied to the tip on each bind that has entries.
     */
    private boolean showDeliveryInfo;//是否显示发货信息

    public ShippedHolder(OrderDetailsActivity activity, View itemView, boolean showDeliveryInfo) {
        super(itemView);
        this.activity = activity;
        this.showDeliveryInfo = showDeliveryInfo;
        initViews();
    }

    private void initViews() {
        shippedLayout = (LinearLayout) itemView.findViewById(R.id.has_shipping_rl);
        orderSnText = (TextView) itemView.findViewById(R.id.order_sn_has_shipping);
        deliveryInfoText = (TextView) itemView.findViewById(R.id.fahuo_xinxi_tv);//发货信息到的tip
        goodsList = (RecyclerView) itemView.findViewById(R.id.has_shipping_recyclerView);

        // The layout manager and adapter are made once here, so bind only swaps their data.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        goodsList.setLayoutManager(layoutManager);
        goodsAdapter = new OrderShippingAdapter(activity);
        goodsList.setAdapter(goodsAdapter);
    }

    public void bind(Serializable data) {
        if (data instanceof OrderShippingListInfo) {
            OrderShippingListInfo order = (OrderShippingListInfo) data;
            if (order != null) {
                List<OrderShippingInfo> goodsList = order.getList();

                // Null or empty entries hide the block, and so does a null order. Data of another
                // type is ignored and leaves the row as it was.
                if (goodsList != null && goodsList.size() > 0) {
                    if(showDeliveryInfo){
                        deliveryInfoText.setVisibility(View.VISIBLE);
                    }else{
                        deliveryInfoText.setVisibility(View.GONE);
                    }
                    shippedLayout.setVisibility(View.VISIBLE);
                    orderSnText.setText(order.getOrderSn());
                    if (goodsAdapter != null) {
                        // Cleared first so entries of an order bound earlier don't remain in this
                        // reused adapter.
                        goodsAdapter.clear();
                    }
                    goodsAdapter.addShippingInfos(goodsList);
                } else {
                    shippedLayout.setVisibility(View.GONE);
                }
            } else {
                shippedLayout.setVisibility(View.GONE);
            }
        }
    }
}
