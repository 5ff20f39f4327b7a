/*
 * Supplies the four order tabs of a ViewPager. It builds one OrderListPage per position on first
 * use and keeps it in a map, so its list survives the page going off screen. Each page is told its
 * position as its status, and refreshPages reloads every page built so far.
 */
package com.valvato.b2b.modle.mine.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.modle.mine.activity.OrdersActivity;
import com.valvato.b2b.modle.mine.page.OrderListPage;

import java.util.HashMap;

/**
 * 订单4个分页的Adapter
 */
public class OrdersPagerAdapter extends PagerAdapter{
    private OrdersActivity activity;
    private HashMap<Integer, OrderListPage> pages = new HashMap<>();

    public OrdersPagerAdapter(OrdersActivity activity) {
        this.activity = activity;
    }

    public void refreshPages() {
        for (int key : pages.keySet()) {
            OrderListPage page = pages.get(key);
            if (page != null) {
                page.reload();
            }
        }
    }
    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and re-instantiate every page on
        // notifyDataSetChanged. The cached pages are reused, so only their views are added again.
        return POSITION_NONE;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OrderListPage page = pages.get(position);
        if (page == null) {
            page = new OrderListPage(activity);
            pages.put(position, page);
        }
        page.setStatus(position);
        container.addView(page.getView(), 0);
        return page.getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        OrderListPage page = pages.get(position);
        if (page != null) {
            // Only the view is removed; the page stays in the map for reuse.
            container.removeView(page.getView());
        }
    }

    //引用Nuwa的Hack类
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
