/*
 * Shows coupons for ConfirmOrderCouponActivity: every row inflates the same layout, and a
 * CouponHolder built with the activity binds the coupon and its position. addCoupons appends only
 * coupons the list does not already hold, judged by CouponBean.equals, and then refreshes the
 * whole list.
 */
package com.valvato.b2b.modle.cart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderCouponActivity;
import com.valvato.b2b.modle.cart.viewholder.CouponHolder;
import com.valvato.b2b.modle.cart.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter {
    private ConfirmOrderCouponActivity activity;
    private LayoutInflater inflater;
    private List<CouponBean> coupons;

    public CouponAdapter(ConfirmOrderCouponActivity activity) {
        this.activity = activity;
        coupons = new ArrayList<>();
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Expects a non-null list; an empty one still triggers a full refresh.
     */
    public void addCoupons(List<CouponBean> coupons) {
        for (CouponBean bean : coupons) {
            if (!this.coupons.contains(bean)) {
                this.coupons.add(bean);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_mime_coupon_youxiao, parent, false);
        return new CouponHolder(activity, rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This check always passes, since onCreateViewHolder creates only CouponHolder rows.
        if (holder instanceof CouponHolder) {
            ((CouponHolder) holder).bind(coupons.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 : coupons.size();
    }
}
