/*
 * Supplies pages for a looping banner ViewPager from a HomeBannersBean. The constructor pads the
 * bean list with the last banner in front and the first at the end, giving the pager wrap-around
 * neighbours. Each page is inflated and bound once per position and kept in viewCache for reuse.
 * When a page's final image loads, the pager grows to the screen width scaled by that image's
 * aspect ratio. Tapping a page opens its bean's action through HomeLinkRouter.
 */
package com.valvato.b2b.modle.home.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.DebugLog;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.modle.home.bean.ActionBean;
import com.valvato.b2b.modle.home.bean.HomeBannersBean;
import com.valvato.b2b.modle.home.link.HomeLinkRouter;

import java.util.HashMap;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;

    private HomeBannersBean banners;
    /**
     * Views keyed by pager position; entries are never removed, so destroyItem only detaches a
     * view and instantiateItem re-adds the same one without binding it again.
     */
    private HashMap<Integer, View> viewCache = new HashMap<>();

    private ViewPager pager;

    public BannerPagerAdapter(Context context, HomeBannersBean banners,ViewPager pager) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.banners = banners;
        this.pager=pager;
        //完善数据
        int size = getBeanCount();
        // This check stops a second padding when an already padded list arrives: A,B,C becomes
        // C,A,B,C,A, whose first item equals the one before last.
        boolean alreadyPadded = false;

        //第一，把最后的插入到第一位
        //进行比较 当数量大于2的时候
        if (size > 2) {
            ActionBean first = banners.getBeans().get(0);
            ActionBean beforeLast = banners.getBeans().get(size - 2);
            if (first != null && beforeLast != null && first.equals(beforeLast)) {
                alreadyPadded = true;
            }
        }
        // A single banner is left as it is; with two, A,B becomes B,A,B,A. first and last are read
        // before the inserts, so the appended item is the original first.
        if (size > 1 && !alreadyPadded) {
            ActionBean first = banners.getBeans().get(0);
            ActionBean last = banners.getBeans().get(size - 1);

            if (first != null && last != null) {
                banners.getBeans().add(0, last);
                banners.getBeans().add(first);
            }
        }
    }

    @Override
    public int getCount() {
        return getBeanCount();
    }

    public int getBeanCount() {
        return banners == null || banners.getBeans() == null ? 0 : banners.getBeans().size();
    }

    public ActionBean getBean(int position) {
        return banners.getBeans().get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        try {
            view = viewCache.get(position);
            if (view == null) {
                view = inflater.inflate(R.layout.item_home_banner, container, false);
                viewCache.put(position, view);
                bindBanner(view, getBean(position),position);
            }
            // Index 0 puts the page behind views already in the container; a failure while
            // inflating or binding is printed and null is returned.
            container.addView(view, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            View view = viewCache.get(position);
            if (view != null) {
                container.removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so all
        // pages are instantiated again and read back from viewCache.
        return POSITION_NONE;
    }

    private void bindBanner(View view, final ActionBean bean, int position) {
        final DraweeView icon = (DraweeView) view.findViewById(R.id.iv_icon);
        BaseControllerListener listener = new BaseControllerListener() {
            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                onImageInfo(id, (ImageInfo) imageInfo);
            }

            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                updateSize(id, (ImageInfo) imageInfo, animatable);
            }

            public void updateSize(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (imageInfo != null) {
                    int w = imageInfo.getWidth();
                    int h = imageInfo.getHeight();
                    int maxWidth = CommonUtils.getScreenWidth(context);
                    icon.setWidthKeepRatio(w, h, maxWidth);
                    //更改VP的大小

                    int maxHeight = (int) ((double) (maxWidth * h) / Double.valueOf(w));
                    ViewGroup.LayoutParams lp = pager.getLayoutParams();
                    int heightOld = lp.height;
                    // The pager only grows, so it ends as tall as the tallest banner loaded so far
                    // and shorter images never shrink it.
                    if(heightOld<maxHeight){
                        lp.width = maxWidth;
                        lp.height = maxHeight;
                        pager.setLayoutParams(lp);
                        DebugLog.log("setBannersetBanner:"+w+", "+h+", "+lp.width+", "+lp.height);
                    }
                    icon.setSize(lp.width,lp.height);
                }
            }

            public void onImageInfo(String id, @Nullable ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // On failure the same URL is requested again through setImage without this
                // listener, stretched to fill the view, so that image causes no resize.
                icon.setScaleType(ImageView.ScaleType.FIT_XY);
                icon.setImage(bean.getIconUrl());
            }
        };

        icon.setImageWithListener(bean.getIconUrl(), listener);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeLinkRouter.openLink(context, bean.getActionType(), bean.getActionValue(), bean.getActionTitle());
            }
        });
    }
}
