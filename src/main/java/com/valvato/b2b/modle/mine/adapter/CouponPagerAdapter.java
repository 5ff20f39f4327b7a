/*
 * Three-page ViewPager adapter for the coupon screen. Each position gets a CouponListPager, cached
 * in holders by position and reused whenever that page is shown again. The position also serves as
 * the pager's status, so page 0 is the status that CouponAdapter draws with the usable layout.
 * reloadAll reloads every pager built so far.
 */
package com.valvato.b2b.modle.mine.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.modle.mine.activity.CouponListActivity;
import com.valvato.b2b.modle.mine.controller.CouponListPager;

import java.util.HashMap;

/**
 * 描述：优惠券列表ViewPagerAdapter
 */
public class CouponPagerAdapter extends PagerAdapter {

    private CouponListActivity activity;
    private HashMap<Integer, CouponListPager> holders = new HashMap<>();

    public CouponPagerAdapter(CouponListActivity activity) {
        this.activity = activity;
    }

    public void reloadAll(){
        // Only pages that have been instantiated at least once are in holders, so pages the user
        // has not opened yet are not reloaded.
        for (int pos : holders.keySet()) {
            CouponListPager pager = holders.get(pos);
            if(pager != null){
                pager.reload();
            }
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page. The rebuilt pages take
        // their cached pagers from holders rather than new ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CouponListPager view = holders.get(position);
        if(view == null){
            view = new CouponListPager(activity);
            holders.put(position, view);
        }
        // The status is set again each time, so it always equals the page position, 0 to 2.
        view.setStatus(position);
        container.addView(view.getView(), 0);
        return view.getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view leaves the container. The pager stays in holders, so its data survives
        // until the page is instantiated again.
        CouponListPager view = holders.get(position);
        if(view != null){
             container.removeView(view.getView());
        }
    }

}
