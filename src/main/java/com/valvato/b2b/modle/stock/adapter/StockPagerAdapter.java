package com.valvato.b2b.modle.stock.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.modle.stock.brand.StockBrandPanel;
import com.valvato.b2b.modle.stock.brand.StockCategoryView;
import com.valvato.b2b.modle.stock.fragment.StockFragment;

public class StockPagerAdapter extends PagerAdapter {
    private StockFragment pageCallback;

    private Context context;
    private StockCategoryView brandPage;
    private StockBrandPanel typePage;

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
        if (position == 0) {
            if (null == brandPage) {
                brandPage = new StockCategoryView(context, pageCallback);
            }
            rootView = brandPage.getView();
            brandPage.reloadIfEmpty();
        } else if (position == 1) {
            if (null == typePage) {
                typePage = new StockBrandPanel(context);
            }
            rootView = typePage.getRootView();
            typePage.loadCategoriesIfEmpty();
        }
        container.addView(rootView, 0);
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View rootView = null;
        if (position == 0) {
            rootView = brandPage.getView();
        } else if (position == 1) {
            rootView = typePage.getRootView();
        }
        if (null != rootView) {
            container.removeView(rootView);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
