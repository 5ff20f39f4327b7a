/*
 * Shows one shipment of an order: a head with the shipping time and the carrier with tracking
 * number, and a nested vertical list of the goods in that shipment. Each holder owns its own
 * OrderGoodsAdapter, created in the constructor. bind empties that adapter and refills it from an
 * OrderShippingInfo.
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
import com.valvato.b2b.modle.mine.bean.OrderShippingInfo;

import java.io.Serializable;
import java.util.List;

public class ShippingViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout headView;
    private TextView timeText;
    private TextView logisticsText;
    private RecyclerView goodsRecycler;
    private OrderGoodsAdapter goodsAdapter;

    /**
     * The nested list's vertical layout manager and adapter are set up once per holder, so bind
     * only has to replace the adapter's contents.
     */
    public ShippingViewHolder(OrderDetailsActivity activity,View parent){
        super(parent);
        headView= (LinearLayout)itemView.findViewById(R.id.order_has_shipping_head_view);
        timeText= (TextView) itemView.findViewById(R.id.fahuo_time);
        logisticsText = (TextView) itemView.findViewById(R.id.fahuo_wuliu);
        goodsRecycler= (RecyclerView) itemView.findViewById(R.id.order_recyclerView);
        LinearLayoutManager layoutManager=new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        goodsRecycler.setLayoutManager(layoutManager);
        goodsAdapter=new OrderGoodsAdapter(activity);
        goodsRecycler.setAdapter(goodsAdapter);
    }

    /**
     * Input that is not an OrderShippingInfo leaves the head and the goods list as the previous
     * bind left them.
     */
    public void bind(Serializable serializable) {
        if(serializable instanceof OrderShippingInfo ){
            OrderShippingInfo shippingInfo=(OrderShippingInfo) serializable;
            if(shippingInfo!=null){
                // Made visible first, because an earlier bind with no goods may have hidden it.
                headView.setVisibility(View.VISIBLE);
                // The label "发货时间：" means shipping time and is written directly in the code, not
                // read from a string resource.
                timeText.setText("发货时间："+shippingInfo.getShipped_at());
                // Carrier and tracking number are joined with a colon, so carrier X with number
                // 123 shows "X:123". Java string concatenation turns a null part into "null".
                logisticsText.setText(shippingInfo.getExpress_name() + ":" + shippingInfo.getTracking_number());
                List<OrderGoodsBean> shippingGoodsList = shippingInfo.getShippingOrderGoodsList();
                // With no goods, the head view is hidden, though the time and logistics texts are
                // still set. The goods of an earlier bind are dropped first.
                goodsAdapter.clear();
                if (shippingGoodsList != null && shippingGoodsList.size() > 0) {
                    goodsAdapter.addGoods(shippingGoodsList);
                } else {
                    headView.setVisibility(View.GONE);
                }
            }else{
                headView.setVisibility(View.GONE);
            }

        }
    }
}
