/*
 * Shows a swipeable full-screen gallery. The URL array and start index are read from the launching
 * intent and handed to a subclass of the shared image pager adapter, and the pager opens on that
 * index. A page-change listener writes the one-based position into two indicator texts. Each page
 * view made by the adapter gets the activity as its click listener, and onClick simply finishes.
 * initListener relies on initData having set the adapter, because onPageSelected reads the page
 * count from it.
 */
package com.valvato.b2b.modle.others.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.modle.others.adapter.ImagePagerAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Full-screen pager over the images given in "image_urls", opened at "image_index". The page
 * listener PageIndicatorListener keeps the indicator texts in step; a tap on an image closes the
 * viewer.
 */
public class ImageViewerActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView pageIndicatorText;
    private TextView secondPageIndicatorText;
    /**
     * Stays empty when the intent carries no "image_urls", which also skips the initial indicator
     * update.
     */
    private ArrayList<String> urls = new ArrayList<String>();
    private int index;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_viewer;
    }

    @Override
    protected void initView() {
        String[] imageUrls = getIntent().getStringArrayExtra("image_urls");
        if (imageUrls != null) {
            urls.addAll(Arrays.asList(imageUrls));
        }
        // Defaults to the first image; ViewPager clamps an index past the last page to the last
        // one.
        index = getIntent().getIntExtra("image_index", 0);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageIndicatorText = (TextView) findViewById(R.id.tv_page_indicator);
        secondPageIndicatorText = (TextView) findViewById(R.id.tv_page_indicator_shadow);
    }

    @Override
    protected void initData() {
        ViewerPagerAdapter adapter = new ViewerPagerAdapter(this);
        adapter.setUrls(urls);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void initListener() {
        PageIndicatorListener pageListener = new PageIndicatorListener();
        viewPager.addOnPageChangeListener(pageListener);
        // The listener only hears page changes, so it is called once for the opening page.
        if (!urls.isEmpty()) {
            pageListener.onPageSelected(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onClick(View v) {
        // Every page carries this listener, so a tap anywhere on an image closes the viewer.
        finish();
    }

    /**
     * Keeps both page indicator texts in step with the selected pager page.
     */
    @NBSInstrumented
    private class PageIndicatorListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            // The Enter and Exit trace calls bracket the handler and must stay paired.
            NBSEventTraceEngine.onPageSelectedEnter(position,this);
            // The position is zero-based but shown one-based. With 5 pages, position 0 formats with 1
            // and 5.
            String indicator = getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
            pageIndicatorText.setText(indicator);
            secondPageIndicatorText.setText(indicator);
            NBSEventTraceEngine.onPageSelectedExit();
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The pager adapter of the details page, whose page click would open another viewer; here a
     * page click closes this one.
     */
    private class ViewerPagerAdapter extends ImagePagerAdapter {

        ViewerPagerAdapter(Context context) {
            super(context);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base adapter builds the page; only a View result gets the click listener, and
            // any other result is returned unchanged.
            Object page = super.instantiateItem(container, position);
            if (page instanceof View) {
                ((View) page).setOnClickListener(ImageViewerActivity.this);
            }
            return page;
        }
    }
}
