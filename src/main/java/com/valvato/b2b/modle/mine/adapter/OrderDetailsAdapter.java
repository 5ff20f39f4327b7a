/*
 * Shows order details as one RecyclerView list with mixed row types. items holds Serializable
 * beans. getItemViewType picks a row type from each bean's class, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder passes the same bean to that holder's bind. A
 * bean of a class not listed becomes a bare View row that binds nothing. Every change to the items
 * or the flag refreshes the whole list.
 */
package com.valvato.b2b.modle.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.mine.activity.OrderDetailsActivity;
import com.valvato.b2b.modle.mine.order.AddressViewHolder;
import com.valvato.b2b.modle.mine.order.DeliveryInfoHolder;
import com.valvato.b2b.modle.mine.order.NoShippingHolder;
import com.valvato.b2b.modle.mine.order.OrderStatusViewHolder;
import com.valvato.b2b.modle.mine.order.OrderTimeViewHolder;
import com.valvato.b2b.modle.mine.order.OrderTotalViewHolder;
import com.valvato.b2b.modle.mine.order.ShippedHolder;
import com.valvato.b2b.modle.mine.bean.OrderAddressInfo;
import com.valvato.b2b.modle.mine.bean.OrderCreateTimeInfo;
import com.valvato.b2b.modle.mine.bean.OrderGoodsTotalInfo;
import com.valvato.b2b.modle.mine.bean.OrderNosShippingListInfo;
import com.valvato.b2b.modle.mine.bean.OrderPeisongInfo;
import com.valvato.b2b.modle.mine.bean.OrderShippingListInfo;
import com.valvato.b2b.modle.mine.bean.OrderStatusBean;
import com.valvato.b2b.modle.mine.listener.OrderActionListener;
import com.valvato.b2b.modle.others.adapter2.EmptyHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：订单详情Adapter
 */
public class OrderDetailsAdapter extends RecyclerView.Adapter {

    /**
     * These row-type ids are compared in onCreateViewHolder and returned from getItemViewType.
     * Only their being distinct matters, not their numeric order.
     */
    private final int TYPE_STATUS = 1;
    private final int TYPE_ADDRESS = 2;
    private final int TYPE_SHIPPING = 3;
    private final int TYPE_NO_SHIPPING = 4;
    private final int TYPE_GOODS_TOTAL = 5;
    private final int TYPE_CREATE_TIME = 6;
    private final int TYPE_EMPTY = 8;
    private final int TYPE_PEISONG = 7;

    private OrderDetailsActivity activity;
    private LayoutInflater inflater;
    private List<Serializable> items;
    private OrderActionListener listener;
    /**
     * Passed to the constructors of the status, shipped and not-shipped holders.
     */
    private boolean partShipped;

    public OrderDetailsAdapter(OrderDetailsActivity activity, OrderActionListener listener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * partShipped is read only when status, shipped and not-shipped holders are created, not
     * when they are bound.
     */
    public void setPartShipped(boolean partShipped) {
        // Call this before adding items so the first holders are built with this value. The
        // refresh rebinds existing holders, and they can keep the value they were built with.
        this.partShipped = partShipped;
        refresh();
    }

    /**
     * A null list is ignored and causes no refresh. Items already present, as judged by equals,
     * are skipped. For example, adding [A, B] to [A] leaves [A, B].
     */
    public void addItems(List<Serializable> items){
        if(items != null){
            for (Serializable item : items) {
                if(!this.items.contains(item)){
                    this.items.add(item);
                }
            }
            refresh();
        }
    }

    public void clearItems(){
        this.items.clear();
        refresh();
    }

    private void refresh(){
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_STATUS://状态
                view = inflater.inflate(R.layout.item_order_status, parent, false);
                holder = new OrderStatusViewHolder(activity, view, partShipped);
                break;
            case TYPE_ADDRESS://地址
                view = inflater.inflate(R.layout.item_order_address, parent, false);
                holder = new AddressViewHolder(activity, view);
                break;
            case TYPE_SHIPPING://有物流信息
                view = inflater.inflate(R.layout.item_order_out_has_shipping, parent, false);
                holder = new ShippedHolder(activity, view, partShipped);
                break;
            case TYPE_NO_SHIPPING://无物流信息
                view = inflater.inflate(R.layout.item_order_no_shipping_listview, parent, false);
                holder = new NoShippingHolder(activity, view, partShipped);
                break;
            case TYPE_GOODS_TOTAL://总额
                view = inflater.inflate(R.layout.item_order_good_total, parent, false);
                holder = new OrderTotalViewHolder(activity, view);
                break;
            case TYPE_CREATE_TIME://时间
                view = inflater.inflate(R.layout.item_order_create_time, parent, false);
                holder = new OrderTimeViewHolder(activity, view, listener);
                break;
            case TYPE_PEISONG: //配送
                view = inflater.inflate(R.layout.item_order_hk_peisong, parent, false);
                holder = new DeliveryInfoHolder(activity, view);
                break;
            case TYPE_EMPTY:
                // A bean of no known class still gets a row at its position, as a plain View with
                // no layout of its own.
                view = new View(activity);
                holder = new EmptyHolder(activity, view);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof EmptyHolder){
            // 空白项无需绑定数据
        }else if (holder instanceof OrderStatusViewHolder) {
            ((OrderStatusViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof AddressViewHolder) {
            ((AddressViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof ShippedHolder) {
            ((ShippedHolder) holder).bind(items.get(position));
        } else if (holder instanceof NoShippingHolder) {
            ((NoShippingHolder) holder).bind(items.get(position));
        } else if (holder instanceof OrderTotalViewHolder) {
            ((OrderTotalViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof OrderTimeViewHolder) {
            ((OrderTimeViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof DeliveryInfoHolder) {
            ((DeliveryInfoHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // The count equals the number of beans, so each position maps to exactly one bean.
        return items == null? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside the list falls back to the empty type instead of throwing.
        if (position < 0 || position >= items.size()) return TYPE_EMPTY;
        Serializable type = items.get(position);
        // Classes are tested in order and the first match wins. Because instanceof also matches
        // subclasses, a subclass of a listed bean gets that bean's row. Anything else, for example
        // a String, gets TYPE_EMPTY and is not bound.
        return type instanceof OrderStatusBean? TYPE_STATUS :
                type instanceof OrderAddressInfo? TYPE_ADDRESS :
                        type instanceof OrderShippingListInfo? TYPE_SHIPPING :
                                type instanceof OrderNosShippingListInfo? TYPE_NO_SHIPPING :
                                        type instanceof OrderGoodsTotalInfo? TYPE_GOODS_TOTAL :
                                                type instanceof OrderCreateTimeInfo ? TYPE_CREATE_TIME :
                                                        type instanceof OrderPeisongInfo ? TYPE_PEISONG : TYPE_EMPTY;
    }


}
