package com.valvato.b2b.modle.others.activity;

import android.support.v4.view.ViewPager;

import com.valvato.b2b.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Keeps both page indicator texts in step with the selected pager page.
 */
@NBSInstrumented
class ImageViewerActivity$1 implements ViewPager.OnPageChangeListener {
    final  ImageViewerActivity this$0;

    ImageViewerActivity$1( ImageViewerActivity activity) {
        this.this$0 = activity;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        // The Enter and Exit trace calls bracket the handler and must stay paired.
        NBSEventTraceEngine.onPageSelectedEnter(position,this);
        // The position is zero-based but shown one-based. With 5 pages, position 0 formats with 1
        // and 5.
        String indicator = this.this$0.getString(R.string.viewpager_indicator, new Object[]{Integer.valueOf(position + 1), Integer.valueOf(this.this$0.viewPager.getAdapter().getCount())});
        this.this$0.pageIndicatorText.setText(indicator);
        this.this$0.secondPageIndicatorText.setText(indicator);
        NBSEventTraceEngine.onPageSelectedExit();
    }

    public void onPageScrollStateChanged(int state) {
    }
}
