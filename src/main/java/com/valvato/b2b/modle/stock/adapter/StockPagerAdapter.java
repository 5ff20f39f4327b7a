/*
 * Backs a two-page ViewPager in which page 0 is the category view and page 1 is the brand panel.
 * Each page object is built the first time its page is shown and then kept for later use. Showing
 * a page again reuses its root view and starts loading only if that page has no data yet.
 */
package com.valvato.b2b.modle.stock.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.modle.stock.brand.StockBrandPanel;
import com.valvato.b2b.modle.stock.brand.StockCategoryView;
import com.valvato.b2b.modle.stock.fragment.StockFragment;

public class StockPagerAdapter extends PagerAdapter {
    /**
     * Passed only to the category view, so that page can call back into the fragment.
     */
    private StockFragment pageCallback;

    private Context context;
    private StockCategoryView categoryView;
    private StockBrandPanel brandPanel;

    /**
     * Both pages are created lazily in instantiateItem, not here.
     */
    public StockPagerAdapter(Context context, StockFragment pageCallback) {
        this.context = context;
        this.pageCallback = pageCallback;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView = null;
        // Any position other than 0 or 1 leaves rootView null before it is added, so the fixed
        // count of 2 must stay in step with these branches.
        if (position == 0) {
            if (null == categoryView) {
                categoryView = new StockCategoryView(context, pageCallback);
            }
            rootView = categoryView.getView();
            categoryView.reloadIfEmpty();
        } else if (position == 1) {
            if (null == brandPanel) {
                brandPanel = new StockBrandPanel(context);
            }
            rootView = brandPanel.getRootView();
            brandPanel.loadCategoriesIfEmpty();
        }
        container.addView(rootView, 0);
        return rootView;
    }

    /**
     * Only detaches the root view. The page object and its loaded data stay alive, so the next
     * instantiateItem shows them again without rebuilding.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View rootView = null;
        if (position == 0) {
            rootView = categoryView.getView();
        } else if (position == 1) {
            rootView = brandPanel.getRootView();
        }
        if (null != rootView) {
            container.removeView(rootView);
        }
    }

    /**
     * Marks every page as changed, so notifyDataSetChanged makes the pager destroy and
     * re-instantiate both pages, which runs the reload checks again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
