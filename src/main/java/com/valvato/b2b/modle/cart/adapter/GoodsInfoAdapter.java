/*
 * Lists the individual goods of one group on the order confirmation screen, one row per slot with
 * image, title, price and quantity. setGoods replaces the whole list and redraws every row.
 * onCreateViewHolder inflates one row layout, and the private holder looks up its four views once,
 * so onBindViewHolder only pushes slot values into them. The activity is the inflater source and
 * also supplies the currency string used when prices are formatted.
 */
package com.valvato.b2b.modle.cart.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodsInfoAdapter extends RecyclerView.Adapter {
    /**
     * Source of the currency string resource read on each bind.
     */
    private ConfirmOrderActivity activity;
    private LayoutInflater inflater;
    private List<com.valvato.b2b.modle.cart.bean.GoodsSlots> goods;

    public GoodsInfoAdapter(ConfirmOrderActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // Starts empty so the row count is zero before setGoods is first called.
        this.goods = new ArrayList<com.valvato.b2b.modle.cart.bean.GoodsSlots>();
    }

    public void setGoods(List<com.valvato.b2b.modle.cart.bean.GoodsSlots> goods) {
        // The list is kept by reference, so later changes the caller makes to it appear on the
        // next redraw; a null list is accepted and counts as zero rows.
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_confirm_order_goods_base_info, parent, false);
        return new GoodsInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GoodsInfoHolder) {
            ((GoodsInfoHolder) holder).bind(goods.get(position));
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows shift and does not identify a slot.
        return position;
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    /**
     * Non-static inner class, so each holder can reach the outer adapter's activity for string
     * lookups.
     */
    private class GoodsInfoHolder extends RecyclerView.ViewHolder {
        private DraweeView imageView;
        private TextView titleView;
        private TextView priceView;
        private TextView countView;

        GoodsInfoHolder(View view) {
            super(view);
            imageView = (DraweeView) view.findViewById(R.id.iv_icon);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            countView = (TextView) view.findViewById(R.id.tv_count);
        }

        private void bind(com.valvato.b2b.modle.cart.bean.GoodsSlots slots) {
            // A null slot returns without touching the views, so the row keeps whatever it was
            // last bound to.
            if (slots == null) {
                return;
            }
            imageView.setImage(slots.getGoodsImg());
            titleView.setText(slots.getGoodsTitle());
            // With a unit, the price reads as the rmb prefix, the sale price, "/" and the unit.
            // Otherwise it is only the prefix and the sale price.
            if (!TextUtils.isEmpty(slots.getGoodsUnit())) {
                priceView.setText(activity.getString(R.string.rmb) + slots.getSalePrice() + "/" + slots.getGoodsUnit());
            } else {
                priceView.setText(activity.getString(R.string.rmb) + slots.getSalePrice());
            }
            // For example, a goods_num of 3 shows "x 3".
            countView.setText("x " + slots.getGoodsNum());
        }
    }
}
