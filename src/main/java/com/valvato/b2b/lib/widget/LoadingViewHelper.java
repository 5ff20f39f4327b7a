/*
 * Drives a loading and no-data overlay inside a caller's root view. The caller fetches one helper
 * per key with getInstance, then binds it to the root with bind. After binding, showLoading and
 * showNoData switch between the loading layout and the click-to-refresh layout, hide removes the
 * whole root, and setters change the no-data image, the tip and the refresh button. Methods that
 * touch the views do nothing while no root is bound.
 */
package com.valvato.b2b.lib.widget;

import android.support.annotation.StringRes;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;

public class LoadingViewHelper {
    /**
     * Keyed by hashCode(), so keys with equal hash codes share one helper. Entries stay until
     * remove (a screen's at its destroy) or clearAll.
     */
    private static HashMap<Integer, LoadingViewHelper> instances = new HashMap<Integer, LoadingViewHelper>();

    /**
     * Null until bind receives a non-null root; the subview fields below are looked up only then,
     * and binding a non-null root replaces all of them.
     */
    private View rootView;

    private View customLoadingView;
    private View loadingLayout;
    private View refreshLayout;
    private ImageView noDataImage;
    private TextView noDataTip;
    private TextView loadLabel;
    private Button refreshButton;

    /**
     * Creates and stores a helper the first time a key's hash code is seen. A null key throws
     * NullPointerException from hashCode.
     */
    public static synchronized LoadingViewHelper getInstance(Object key) {
        LoadingViewHelper helper = instances.get(key.hashCode());
        if (helper == null) {
            helper = new LoadingViewHelper();
            instances.put(key.hashCode(), helper);
        }
        return helper;
    }

    /**
     * The root must contain loading_data_layout and click_to_refresh_button, since both get
     * listeners without a null check. A null listener leaves the refresh button's current listener
     * in place.
     */
    public void bind(View root, final View.OnClickListener listener) {
        rootView = root;
        if (rootView != null) {
            loadingLayout = rootView.findViewById(R.id.loading_data_layout);
            customLoadingView = rootView.findViewById(R.id.layout_custom_loadingview);

            refreshLayout = rootView.findViewById(R.id.click_to_refresh_layout);
            noDataImage = (ImageView) rootView.findViewById(R.id.iv_nodata_tip);
            noDataTip = (TextView) rootView.findViewById(R.id.tv_nodata_tip);
            loadLabel = (TextView) rootView.findViewById(R.id.load_label);
            refreshButton = (Button) rootView.findViewById(R.id.click_to_refresh_button);
            if (listener != null) {
                refreshButton.setOnClickListener(listener);
            }
            // 拦截加载中界面的点击
            loadingLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    private LoadingViewHelper() {
    }

    /**
     * true removes the listener; false installs an empty one that takes the taps, so views behind
     * the custom loading view receive none. Does nothing before bind or when the root has no such
     * view.
     */
    public void setCustomLoadingClickable(boolean clickable) {
        if (customLoadingView != null) {
            if (clickable) {
                customLoadingView.setOnClickListener(null);
            } else {
                customLoadingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }
    }

    public void setBackgroundColor(int color) {
        if (rootView != null)
            rootView.setBackgroundColor(color);
    }

    /**
     * isShown is also false when the root or any ancestor is hidden, so after hide this returns
     * false even though loadingLayout itself is still VISIBLE.
     */
    public boolean isLoading() {
        if (rootView == null)
            return false;
        return loadingLayout.isShown();
    }

    /**
     * showLoading and showNoData each make the root visible and show exactly one of the loading
     * and refresh layouts.
     */
    public void showLoading() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    public void setNoDataTipClickListener(View.OnClickListener listener) {
        if (rootView != null)
            noDataTip.setOnClickListener(listener);
    }

    public void setRefreshClickListener(View.OnClickListener listener) {
        if (rootView != null)
            refreshButton.setOnClickListener(listener);
    }

    public void showNoData() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (rootView != null)
            rootView.setVisibility(View.GONE);
    }

    public void hideRefreshButton() {
        if (rootView != null) {
            refreshButton.setVisibility(View.GONE);
        }
    }

    public void showRefreshButton() {
        if (rootView != null) {
            refreshButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text is parsed as HTML, so markup such as <b> renders and a literal < or & must be
     * escaped.
     */
    public void setNoDataTip(String text) {
        if (rootView != null)
            noDataTip.setText(Html.fromHtml(text));
    }

    public void setNoDataTipRes(@StringRes int stringId) {
        if (rootView != null) {
            noDataTip.setText(stringId);
        }
    }

    public void setRefreshButtonText(String text) {
        if (rootView != null) {
            refreshButton.setText(text);
        }
    }

    public void setNoDataImage(int res) {
        if (rootView != null)
            noDataImage.setImageResource(res);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Drops the key's helper and the views it holds; a later getInstance returns a new, unbound one.
     */
    public static synchronized void remove(Object key) {
        instances.remove(key.hashCode());
    }

    /**
     * Drops every helper, bound or not; later getInstance calls create fresh, unbound ones.
     */
    public static void clearAll() {
        instances.clear();
    }
}
