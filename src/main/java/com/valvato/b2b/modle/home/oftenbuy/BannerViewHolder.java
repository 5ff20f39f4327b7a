/*
 * Shows a looping banner carousel inside a RecyclerView row. bindData builds a pager adapter from
 * the banner bean and adds one dot per real page. It also installs a page listener that highlights
 * the matching dot and moves from the padding pages to their real pages. scheduleAutoScroll and
 * the Handler form a timer: each tick advances the pager, and the page selection that follows
 * schedules the next tick. The carousel therefore keeps turning every five seconds while the main
 * activity is alive.
 */
package com.valvato.b2b.modle.home.oftenbuy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvato.b2b.MainActivity;
import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.modle.home.adapter.BannerPagerAdapter;
import com.valvato.b2b.modle.home.bean.HomeBannersBean;

import java.io.Serializable;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private BannerPagerAdapter bannerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;


    public  BannerViewHolder(Context context, View itemView){
        super(itemView);
        this.context = context;
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) itemView.findViewById(R.id.viewpager);
        dotsLayout = (LinearLayout) itemView.findViewById(R.id.layout_dots);
    }

    /**
     * Any other bean type leaves the row untouched. Each bind builds a new adapter over the given
     * banners.
     */
    public void bindData(Serializable bean){
        if(bean instanceof HomeBannersBean) {
            final HomeBannersBean banners = (HomeBannersBean) bean;
            // Clears the previous bind's dots; a recycled row would otherwise keep them and add
            // more on top.
            dotsLayout.removeAllViews();
            bannerAdapter = new BannerPagerAdapter(context, banners, viewPager);
            viewPager.setAdapter(bannerAdapter);
            int size = bannerAdapter.getBeanCount();
            // Dots appear only above three pages, the same threshold the position mapping uses.
            // There is one dot per page except the first and last, so 6 pages give 4 dots. Dot 0
            // starts highlighted, which matches the start on page 1 below.
            if(size > 3) {
                LayoutInflater inflater = LayoutInflater.from(context);
                for (int i = 0; i < size - 2; i++) {
                    ImageView dot = (ImageView) inflater.inflate(R.layout.item_other_viewpager_dot, viewPager, false);
                    if (i == 0) {
                        dot.setImageResource(R.drawable.dot_black);
                        dot.setColorFilter(context.getResources().getColor(R.color.colorAccent));
                    } else {
                        dot.setImageResource(R.drawable.dot_white);
                        dot.clearColorFilter();
                    }
                    dotsLayout.addView(dot);
                }
            }
            // The listener of an earlier bind goes, so dots and the timer react once per page.
            if (pageChangeListener != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Any selection, swiped or from the timer, restarts the five-second countdown,
                    // so a manual swipe delays the next automatic turn.
                    scheduleAutoScroll();
                    int dotCount = dotsLayout.getChildCount();
                    int beanCount = bannerAdapter.getBeanCount();
                    // map the looping page position to its dot index
                    if (beanCount > 3) {
                        if (position == 0) {
                            position = dotCount -1;
                        } else if (position == beanCount -1) {
                            position = 0;
                        } else {
                            position = position - 1;
                        }
                    }
                    for (int i = 0; i < dotCount; i++) {
                        ImageView dot = (ImageView) dotsLayout.getChildAt(i);
                        if (i == position) {
                            dot.setImageResource(R.drawable.dot_black);
                            dot.setColorFilter(context.getResources().getColor(R.color.colorAccent));
                        } else {
                            dot.setImageResource(R.drawable.dot_white);
                            dot.clearColorFilter();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    int currentPosition = viewPager.getCurrentItem();
                    // jump from the padding pages to their real counterparts to loop endlessly
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        int beanCount = bannerAdapter.getBeanCount();
                        if (beanCount > 3) {
                            if (currentPosition == 0) {
                                viewPager.setCurrentItem(beanCount - 2, false);
                            } else if (currentPosition == beanCount - 1) {
                                viewPager.setCurrentItem(1, false);
                            }
                        }
                    }
                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
            // Starts on page 1, the first real banner when padding pages exist; a one-page pager
            // stays on page 0.
            if (bannerAdapter.getBeanCount() > 1)
                viewPager.setCurrentItem(1);
            scheduleAutoScroll();
        }
    }

    /**
     * Built with no explicit Looper, so messages run on the looper of the thread that created this
     * holder. Only what 0 is handled: it moves one page forward with animation and wraps to page 0
     * after the last page. It does nothing once the pager has no adapter.
     */
    private Handler autoScrollHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(viewPager == null || viewPager.getAdapter() == null)
                        return;
                    int curPosition = viewPager.getCurrentItem();
                    int nextPos = ++curPosition;
                    if(nextPos > viewPager.getAdapter().getCount()-1)
                        nextPos = 0;
                    viewPager.setCurrentItem(nextPos,true);
                    break;
            }
        }
    };

    /**
     * Removes every pending tick and ends the cycle when the main activity is missing or
     * finishing. Otherwise it replaces any pending tick with one due in 5000 ms, keeping at most
     * one queued. Pagers with fewer than two pages never get a tick.
     */
    private void scheduleAutoScroll(){
        MainActivity activity = ActivityUtils.getMainActivity();
        if(activity == null || activity.isFinishing()){
            autoScrollHandler.removeCallbacksAndMessages(null);
            return;
        }
        if(viewPager.getAdapter().getCount() >= 2) {
            autoScrollHandler.removeMessages(0);
            autoScrollHandler.sendEmptyMessageDelayed(0,5000);
        }
    }
}
