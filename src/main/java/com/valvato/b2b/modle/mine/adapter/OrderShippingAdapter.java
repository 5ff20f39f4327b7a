/*
 * Shows an order's shipping records in a RecyclerView, one ShippingViewHolder per
 * OrderShippingInfo. addShippingInfos appends records not already present and clear empties the
 * list; both notify so all rows rebind. The holders receive the order details activity rather than
 * a plain context.
 */
package com.valvato.b2b.modle.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.mine.activity.OrderDetailsActivity;
import com.valvato.b2b.modle.mine.order.ShippingViewHolder;
import com.valvato.b2b.modle.mine.bean.OrderShippingInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderShippingAdapter extends RecyclerView.Adapter {
    private OrderDetailsActivity activity;
    /**
     * Package-private, so other classes in this package can read or change it directly. Changes
     * made that way show only after a notify call.
     */
    List<OrderShippingInfo> shippingInfos;
    private LayoutInflater inflater;

    public OrderShippingAdapter(OrderDetailsActivity activity) {
        this.activity = activity;
        shippingInfos = new ArrayList<>();
        inflater = LayoutInflater.from(activity);
    }

    /**
     * 添加物流信息
     */
    public void addShippingInfos(List<OrderShippingInfo> items){
        // The list passed in must not be null. A record equal to one already shown is skipped.
        for (OrderShippingInfo item: items) {
            if(!shippingInfos.contains(item)){
                shippingInfos.add(item);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * 清空数据
     */
    public void clear() {
        if (shippingInfos != null) {
            shippingInfos.clear();
            notifyDataSetChanged();
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_order_has_shipping_listview, parent, false);
        return new ShippingViewHolder(activity,view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ShippingViewHolder){
            ((ShippingViewHolder)holder).bind(shippingInfos.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return shippingInfos == null?0:shippingInfos.size();
    }

    //引用Nuwa的Hack类
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
