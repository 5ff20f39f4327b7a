/*
 * Lists the goods of a single order as GoodsImageViewHolder rows, and every row is bound with the
 * one order id given to setData. Until setData is called the list is null, and getItemCount treats
 * that as zero rows, so no bind happens before data exists.
 */
package com.valvato.b2b.modle.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.mine.order.GoodsImageViewHolder;
import com.valvato.b2b.modle.mine.bean.ItemLabel;

import java.util.ArrayList;

/**
 * 同一个订单下面的所有商品显示的时候的Adapter
 */
public class OrderGroupAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ItemLabel> goodsImages;
    private String orderId;

    public OrderGroupAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<ItemLabel> goodsImages,String orderId) {
        // Keeps the caller's list itself. Later edits to it appear only after another notify. The
        // same orderId is given to every row.
        this.goodsImages = goodsImages;
        this.orderId = orderId;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_order_list_goods, parent, false);
        // The holder receives the context as well as the row view. Only this one holder type is
        // created, which the unchecked cast in onBindViewHolder relies on.
        return new GoodsImageViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GoodsImageViewHolder) holder).bind(goodsImages.get(position), orderId);
    }

    @Override
    public int getItemCount() {
        return goodsImages == null ? 0 : goodsImages.size();
    }

    //引用Nuwa的Hack类
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
