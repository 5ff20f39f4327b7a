/*
 * Paged coupon list for one tab of the coupon screen. The CouponListPager behind it supplies the
 * tab status and the page counters. Coupons build up through addCoupons, and any list that is not
 * empty gets one extra footer row at the end. The footer's loading state comes from hasMore and
 * its end-of-list state from the pager's current and total page.
 */
package com.valvato.b2b.modle.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.cart.bean.CouponBean;
import com.valvato.b2b.modle.mine.activity.CouponListActivity;
import com.valvato.b2b.modle.mine.order.CouponViewHolder;
import com.valvato.b2b.modle.mine.controller.CouponListPager;
import com.valvato.b2b.modle.others.adapter2.FooterHolder;

import java.util.ArrayList;

public class CouponAdapter extends RecyclerView.Adapter{

    private CouponListActivity activity;
    private ArrayList<CouponBean> coupons;
    private LayoutInflater inflater;
    private CouponListPager couponPage;
    /**
     * When true, the footer shows loading. setHasMore refreshes the whole list so the footer
     * rebinds.
     */
    private boolean hasMore;

    private final int TYPE_COUPON = 1;
    private final int TYPE_FOOTER = 2;

    public CouponAdapter(CouponListActivity activity, CouponListPager couponPage) {
        this.activity = activity;
        this.coupons = new ArrayList<>();
        this.inflater = LayoutInflater.from(activity);
        this.couponPage = couponPage;
    }

    public ArrayList<CouponBean> getCoupons() {
        return coupons;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * A coupon that is already present, as judged by CouponBean.equals, is skipped, so reloading a
     * page already shown adds nothing. contains scans the list, so each add costs time in
     * proportion to the list length.
     */
    public void addCoupons(ArrayList<CouponBean> coupons){
        for (CouponBean couponBean : coupons) {
            if(!this.coupons.contains(couponBean)){
                this.coupons.add(couponBean);
            }
        }
        notifyDataSetChanged();
    }

    public void clearCoupons(){
        if(coupons != null){
            coupons.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType){
            case TYPE_COUPON://优惠券
                // The status is read only when a holder is created, so a holder keeps its layout
                // after that. Status 0 takes the youxiao layout and every other status takes the
                // grey one.
                if(couponPage.getStatus() == 0){//可用
                    view = inflater.inflate(R.layout.item_mime_coupon_youxiao, parent, false);
                }else{//不可用
                    view = inflater.inflate(R.layout.item_mime_coupon_grey, parent, false);
                }
                holder = new CouponViewHolder(activity, view);
                break;
            case TYPE_FOOTER: //分页
                view = inflater.inflate(R.layout.item_list_foot, parent, false);
                holder = new FooterHolder(activity, view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FooterHolder){
            FooterHolder footHolder = (FooterHolder) holder;
            footHolder.setLoading(getHasMore());
            // The footer compares the current page against the total page to decide whether to
            // show the end of the list.
            footHolder.checkLoadEnd(couponPage.getCurrentPage(), couponPage.getTotalPage());
        }else if(holder instanceof CouponViewHolder){
            ((CouponViewHolder) holder).bind(coupons.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        int count = coupons == null? 0 : coupons.size();
        // A footer is added only when there is at least one coupon. For example, 5 coupons give 6
        // rows: positions 0 to 4 are coupons and position 5 is the footer. An empty list gives 0
        // rows and no footer.
        return count == 0? 0 : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer, so coupons.get(position) in onBindViewHolder
        // always stays within range.
        return position == getItemCount() - 1? TYPE_FOOTER : TYPE_COUPON;
    }
}
