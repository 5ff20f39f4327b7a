/*
 * Pages through a list of image URLs, one image view per page, and opens a full-screen viewer when
 * a page is tapped. setUrls replaces the list, empties the view cache and notifies the pager.
 * Because getItemPosition reports every page as gone, the pager then rebuilds all pages through
 * instantiateItem, which takes a cached view or inflates and binds a new one. The viewer receives
 * every URL plus the index of the tapped page.
 */
package com.valvato.b2b.modle.others.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.modle.others.activity.ImageViewerActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> urls;
    /**
     * Each page view is built and bound once per position, then reused every time that page is
     * instantiated again, until setUrls gives a new list.
     */
    private HashMap<Integer, View> views = new HashMap<Integer, View>();

    public ImagePagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
        // Cached views are bound to the old URLs, so they must be dropped before the pager asks
        // for pages again.
        views.clear();
        notifyDataSetChanged();
    }

    /**
     * Requires setUrls to have been called and position to lie within the list.
     */
    public String getUrl(int position) {
        return
                urls.get(position);
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        try {
            view = views.get(position);
            if (view == null) {
                // Inflated without attaching to the container, so the addView below attaches it
                // exactly once.
                view = inflater.inflate(R.layout.item_goods_details_icon, container, false);
                views.put(position, view);
                bindView(view, getUrl(position), position);
            }
            container.addView(view,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            View view = (View) object;
            if (view != null) {
                container.removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that every page changed, so notifyDataSetChanged destroys
        // and re-instantiates all pages instead of keeping the existing ones.
        return POSITION_NONE;
    }

    private void bindView(View view, String url, final int position) {
        DraweeView imageView = (DraweeView) view.findViewById(R.id.iv_icon);
        imageView.setImage(url);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL array is built at click time, so it reflects the list current at that
                // moment. Example: with three URLs and page 1 tapped, the viewer gets all three
                // URLs and index 1.
                String[] imageUrls = new String[getCount()];
                for (int i = 0; i < getCount(); i++) {
                    imageUrls[i] = getUrl(i);
                }
                Intent intent = new Intent(context, ImageViewerActivity.class);
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", position);
                context.startActivity(intent);
            }
        });
    }
}
