/*
 * Supplies a ViewPager with cart pages held as CartPager objects, using each page's root view both
 * as the page view and as the key object. setPages swaps the whole list, and because
 * getItemPosition reports POSITION_NONE the pager then drops and rebuilds every page, which calls
 * refreshCart again. refreshPages and setEditMode forward to each page and do nothing while the
 * list is null or empty.
 */
package com.valvato.b2b.modle.cart.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.modle.cart.manager.CartPager;

import java.util.ArrayList;

/**
 * description: 购物车pager的adapter
 */
public class CartPagerAdapter extends PagerAdapter {
    private ArrayList<CartPager> pages;
    private Context context;

    public CartPagerAdapter(Context context) {
        this.context = context;
    }

    public void setPages(ArrayList<CartPager> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    public ArrayList<CartPager> getPages() {
        return pages;
    }

    public void refreshPages() {
        if (getCount() > 0) {
            for (CartPager page : pages) {
                page.reload();
            }
        }
    }

    /**
     * 设置编辑类型
     *
     * @param editMode 编辑模式 true 编辑模式 false完成
     */
    public void setEditMode(boolean editMode) {
        if (getCount() > 0) {
            for (CartPager page : pages) {
                page.setEditMode(editMode);
            }
        }
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as gone, so notifyDataSetChanged always leads to destroyItem
        // and instantiateItem for all pages instead of keeping views from the old list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CartPager page = pages.get(position);
        page.refreshCart();
        // Index 0 puts the page view first among the container's children.
        container.addView(page.getRootView(), 0);
        return page.getRootView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view instantiateItem added, also when the page list was replaced
        // since.
        container.removeView((View) object);
    }
}
