/*
 * Shows the money summary of an order: goods total, amount paid, shipping fee, tariff and coupon,
 * each prefixed with the currency string. bind reads an OrderGoodsTotalInfo, shows or hides the
 * fee and tariff rows depending on its mode list, and then writes all five amounts.
 */
package com.valvato.b2b.modle.mine.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.mine.activity.OrderDetailsActivity;
import com.valvato.b2b.modle.mine.bean.OrderGoodsTotalInfo;

import java.io.Serializable;
import java.util.List;

public class OrderTotalViewHolder extends RecyclerView.ViewHolder {
    private TextView totalText;
    private TextView feeText;
    private TextView trafficText;
    private TextView payText;
    private TextView couponText;
    private RelativeLayout feeLayout;
    private RelativeLayout trafficLayout;

    private OrderDetailsActivity activity;

    public OrderTotalViewHolder(OrderDetailsActivity activity, View parent) {
        super(parent);
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        totalText = (TextView) itemView.findViewById(R.id.order_total);
        feeText = (TextView) itemView.findViewById(R.id.order_fee);
        trafficText = (TextView) itemView.findViewById(R.id.order_traffic);
        payText = (TextView) itemView.findViewById(R.id.order_pay);
        couponText=(TextView)itemView.findViewById(R.id.order_coupon);
        feeLayout = (RelativeLayout) itemView.findViewById(R.id.layout_fee);
        trafficLayout = (RelativeLayout) itemView.findViewById(R.id.layout_traffic);
    }

    /**
     * Input that is not an OrderGoodsTotalInfo leaves the views as the previous bind set them.
     */
    public void bind(Serializable serializable) {
        if (serializable instanceof OrderGoodsTotalInfo) {
            OrderGoodsTotalInfo goodsTotalInfo = (OrderGoodsTotalInfo) serializable;
            if (goodsTotalInfo != null) {
                List<String> list = goodsTotalInfo.getModelist();
                // If the mode list contains "2", both the shipping-fee and tariff rows are hidden.
                // A null list, or one without "2", shows them. Both branches set visibility so a
                // recycled row never keeps the previous order's choice.
                if (list != null && list.contains("2")) {
                    feeLayout.setVisibility(View.GONE);
                    trafficLayout.setVisibility(View.GONE);
                } else {
                    feeLayout.setVisibility(View.VISIBLE);
                    trafficLayout.setVisibility(View.VISIBLE);
                }
                // Each amount is the rmb string joined to the getter's value, with no number
                // formatting applied. The fee and tariff texts are set even when their rows are
                // hidden.
                totalText.setText(activity.getString(R.string.rmb) + goodsTotalInfo.getOrder_goods_amount());
                payText.setText(activity.getString(R.string.rmb) + goodsTotalInfo.getOrder_pay());
                feeText.setText(activity.getString(R.string.rmb) + goodsTotalInfo.getOrder_shipping());
                trafficText.setText(activity.getString(R.string.rmb) + goodsTotalInfo.getOrder_tariff());
                couponText.setText(activity.getString(R.string.rmb) + goodsTotalInfo.getOrder_coupon());
            }
        }
    }
}
