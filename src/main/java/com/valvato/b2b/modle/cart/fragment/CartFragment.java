/*
 * Shows the shopping cart as up to three tabbed pages, one CartPager per mode, inside a ViewPager.
 * Creating the view binds the widgets, highlights the tab named by the host intent's "selection"
 * extra and requests the mode list through HttpUtil. onSuccess parses the list and showModes
 * builds tabs, pages and a new adapter; a failure or bad data shows an error whose reload asks
 * again. Tab clicks and swipes both go through selectTab, which keeps the highlight and the pager
 * in step. The right header button toggles an edit mode passed to all pages.
 */
package com.valvato.b2b.modle.cart.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.b2b.MainActivity;
import com.valvato.b2b.R;
import com.valvato.b2b.base.TracedFragment;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.cart.adapter.CartPagerAdapter;
import com.valvato.b2b.modle.cart.bean.ModeBean;
import com.valvato.b2b.modle.cart.callback.CartListListener;
import com.valvato.b2b.modle.cart.manager.CartPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Built with the Context constructor; one the system recreates through the no-arg constructor
 * takes its context and inflater in onCreateView.
 */
@SuppressLint("ValidFragment")
public class CartFragment extends TracedFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, HttpUtil.ResponseCallback, CartListListener {

    /**
     * Inflated once and reused on later onCreateView calls; bindViews looks every view up inside
     * it.
     */
    private View contentView;

    private RelativeLayout leftLayout;

    private RelativeLayout rightLayout;

    private LinearLayout tabBar;
    private TextView rightTitle;

    /**
     * Whether pages are in edit mode; toggled by the right header button.
     */
    private boolean editing;
    /**
     * Tab index requested through the host intent; read again in showModes to pick the page once
     * pages exist.
     */
    private int selection;

    private View tabLine;
    private TextView tab1Text;

    private TextView tab2Text;

    private TextView tab3Text;

    private View tab1Indicator;

    private View tab2Indicator;

    private View tab3Indicator;

    private View tab1Layout;

    private View tab2Layout;

    private View tab3Layout;
    private ViewPager viewPager;

    private CartPagerAdapter pagerAdapter;

    /**
     * Request id passed to HttpUtil and matched in onSuccess and onFailure to route the mode-list
     * response.
     */
    private final int TYPE_GET_MODE = 1;

    /**
     * Set by the Context constructor, or taken from getActivity in onCreateView when null; used to
     * build pages and adapters and to finish the host.
     */
    private Context context;

    private LayoutInflater inflater;

    public CartFragment(Context context) {
        super();
        this.context = context;
        // Creating the inflater here lets getContentView inflate before onCreateView runs.
        inflater = LayoutInflater.from(context);
    }


    public CartFragment() {
    }

    public View getContentView() {
        // Needs inflater to be set, which the Context constructor or onCreateView does; the layout
        // is inflated without a parent view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.frag_cart, null);
        }
        return contentView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Filled in only when missing, so a context or inflater from the constructor takes
        // priority over the ones the system passes.
        if (context == null) context = getActivity();
        if (this.inflater == null) this.inflater = inflater;
        View contentView = getContentView();
        // Runs on every onCreateView, so each new view gets a new adapter and a fresh mode
        // request.
        bindViews();
        bindListeners();
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched with show/hide skip onResume, so pages are refreshed here when shown
        // again; with no pages yet (the cart was empty) the mode list is asked again.
        if (!hidden) {
            if (pagerAdapter.getCount() == 0) loadModes(); else refreshPages();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CartFragment"); //统计页面
        // Pages refresh on each resume, besides the shown-again path in onHiddenChanged.
        refreshPages();
    }

    private void bindViews() {
        LoadingViewHelper.getInstance(this).bind(contentView.findViewById(R.id.root_loading), null);
        tabBar = (LinearLayout) contentView.findViewById(R.id.dao_hang_tab);
        tabLine = contentView.findViewById(R.id.daohang_line);
        tab1Layout = contentView.findViewById(R.id.layout_tab1);
        tab2Layout = contentView.findViewById(R.id.layout_tab2);
        tab3Layout = contentView.findViewById(R.id.layout_tab3);
        // All tabs stay hidden until showModes knows how many modes there are.
        tab1Layout.setVisibility(View.GONE);
        tab2Layout.setVisibility(View.GONE);
        tab3Layout.setVisibility(View.GONE);

        leftLayout = (RelativeLayout) contentView.findViewById(R.id.layout_left);
        rightLayout = (RelativeLayout) contentView.findViewById(R.id.layout_right);
        // Inside MainActivity the back button is hidden; elsewhere it is shown and finishes the
        // host activity in onClick.
        if (context instanceof MainActivity) {
            leftLayout.setVisibility(View.GONE);
        } else {
            leftLayout.setVisibility(View.VISIBLE);
        }

        rightTitle = (TextView) contentView.findViewById(R.id.edit_right_title);

        tab1Text = (TextView) contentView.findViewById(R.id.tv_tab1);
        tab2Text = (TextView) contentView.findViewById(R.id.tv_tab2);
        tab3Text = (TextView) contentView.findViewById(R.id.tv_tab3);
        tab1Indicator = contentView.findViewById(R.id.v_tab1);
        tab2Indicator = contentView.findViewById(R.id.v_tab2);
        tab3Indicator = contentView.findViewById(R.id.v_tab3);

        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        pagerAdapter = new CartPagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
        // The adapter has no pages yet, so only the tab highlight changes here; the pager is not
        // moved past its page count; showModes moves it once the pages exist.
        selectTab(selection = getActivity().getIntent().getIntExtra("selection", 0));

        loadModes();

    }

    private void showLoading() {
        // Alpha 0x80 is about half opaque, so the content behind stays faintly visible while
        // loading.
        LoadingViewHelper.getInstance(this).setBackgroundColor(Color.parseColor("#80EEEEEE"));
        LoadingViewHelper.getInstance(this).showLoading();
    }

    private void showError() {
        LoadingViewHelper.getInstance(this).setBackgroundColor(Color.parseColor("#F7F7F7"));
        LoadingViewHelper.getInstance(this).setNoDataTipRes(R.string.no_data_found);
        LoadingViewHelper.getInstance(this).setRefreshButtonText(getString(R.string.reload));
        // Reload asks for the mode list again, which rebuilds the pages if it succeeds.
        LoadingViewHelper.getInstance(this).setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadModes();
            }
        });
        LoadingViewHelper.getInstance(this).showNoData();
    }

    private void hideLoading() {
        LoadingViewHelper.getInstance(this).hide();
    }

    private void showEmpty() {
        LoadingViewHelper.getInstance(this).setBackgroundColor(Color.parseColor("#F7F7F7"));
        LoadingViewHelper.getInstance(this).setNoDataTipRes(R.string.cart_nodata_tip);
        // An empty cart offers no reload button.
        LoadingViewHelper.getInstance(this).hideRefreshButton();
        LoadingViewHelper.getInstance(this).showNoData();
    }

    private void loadModes() {
        showLoading();
        // The URL is fixed at mode_id=1; the response's mode_list decides which tabs appear.
        HttpUtil.get(TYPE_GET_MODE, "cart/lists?mode_id=1", this);
    }

    private void refreshPages() {
        pagerAdapter.refreshPages();
    }

    public void selectTab(int position) {
        // All three tabs are reset to gray and unmarked before the chosen one is highlighted; a
        // position outside 0 to 2 leaves none highlighted.
        tab1Text.setTextColor(getResources().getColor(R.color.txt_gray_more));
        tab2Text.setTextColor(getResources().getColor(R.color.txt_gray_more));
        tab3Text.setTextColor(getResources().getColor(R.color.txt_gray_more));
        tab1Indicator.setVisibility(View.GONE);
        tab2Indicator.setVisibility(View.GONE);
        tab3Indicator.setVisibility(View.GONE);

        switch (position) {
            case 0:
                tab1Text.setTextColor(getResources().getColor(R.color.colorAccent));
                tab1Indicator.setVisibility(View.VISIBLE);
                break;
            case 1:
                tab2Text.setTextColor(getResources().getColor(R.color.colorAccent));
                tab2Indicator.setVisibility(View.VISIBLE);
                break;
            case 2:
                tab3Text.setTextColor(getResources().getColor(R.color.colorAccent));
                tab3Indicator.setVisibility(View.VISIBLE);
                break;
        }
        // Moving the pager fires onPageSelected, which calls back here with the same position; the
        // current-item check then stops a second move. The count check keeps the pager still when
        // it has too few pages, so position 2 with one page only changes the highlight.
        if (viewPager.getCurrentItem() != position) {
            if (position < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(position, true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes go through the same method as tab clicks, so the highlight follows the page.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void bindListeners() {
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:
                ((Activity) context).finish();
                break;
            case R.id.layout_right:
                // Each tap flips edit mode, and setEditing updates the title and every page.
                setEditing(!isEditing());
                break;
        }
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isEditMode() {
        return isEditing();
    }

    /**
     * The edit mode is passed on to every page, which shows delete or balance accordingly.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        // The header shows the done label while editing and the edit label otherwise.
        rightTitle.setText(editing ? R.string.action_done : R.string.item_address_edit);
        pagerAdapter.setEditMode(editing);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CartFragment"); // 统计页面
    }

    @Override
    public void onListLoaded(List<ModeBean> modes) {
        // Rebuilds only when the reported mode count differs from the current page count. Example:
        // two pages and three modes rebuild; two pages and a null list count as 0 and end in the
        // error state through showModes.
        List<CartPager> pages = pagerAdapter.getPages();
        int count = modes == null ? 0 : modes.size();
        int oldPageCount = pages != null ? pages.size() : 0;
        if (count != oldPageCount) {
            showModes(modes);
        }
    }

    public void parseModes(String json) {
        List<ModeBean> modes = new ArrayList<>();
        try {
            // Missing data, or a mode_list that is absent or empty, leaves the list empty, which
            // showModes turns into the empty-cart view.
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if (data != null) {
                JSONArray array = data.optJSONArray("mode_list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // A non-object element gives null here and the next line throws; the catch
                        // below handles that the same way as malformed JSON.
                        JSONObject object = array.optJSONObject(i);
                        ModeBean mode = new ModeBean();
                        // mode_id defaults to 0 and mode_name to an empty string when absent.
                        mode.setModeId(object.optInt("mode_id"));
                        mode.setModeName(object.optString("mode_name"));
                        modes.add(mode);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // null, unlike an empty list, makes showModes show the error view with a reload
            // button.
            modes = null;
        }
        showModes(modes);
    }

    private void showModes(List<ModeBean> modes) {
        // Three outcomes: null from a failed parse, empty for an empty cart, otherwise pages are
        // built.
        if (modes == null) {
            showError();
        } else if (modes.size() == 0) {
            showEmpty();
        } else {
            hideLoading();
            ArrayList<CartPager> pages = new ArrayList<>();
            int count = modes == null ? 0 : modes.size();
            // The tab bar and its line show only for two or more modes; a single mode gets one
            // page with no tabs.
            tabBar.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
            tabLine.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                tab1Layout.setVisibility(View.GONE);
                tab2Layout.setVisibility(View.GONE);
                tab3Layout.setVisibility(View.GONE);
                View[] layouts = {tab1Layout, tab2Layout, tab3Layout};
                TextView[] textViews = {tab1Text, tab2Text, tab3Text};
                for (int i = 0; i < modes.size(); i++) {
                    // Only the first three modes get a tab and a page because there are three tab
                    // views; four modes still yield three pages.
                    if (i < layouts.length) {
                        ModeBean mode = modes.get(i);
                        // Each page receives this fragment and its mode id.
                        pages.add(new CartPager(context, this, mode.getModeId()));
                        layouts[i].setVisibility(View.VISIBLE);
                        textViews[i].setText(mode.getModeName());
                        // Copied to a final local so the anonymous click listener can capture the
                        // loop index.
                        final int index = i;
                        layouts[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectTab(index);
                            }
                        });
                    }
                }
            }
            // A fresh adapter replaces the old one so the pager drops its previous pages;
            // selectTab then shows the tab asked for, or the last one when there are fewer.
            pagerAdapter = new CartPagerAdapter(getActivity());
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.setPages(pages);
            // Example: selection 2 with two modes gives min(2, 1) = 1, the second tab. pages is
            // not empty here because modes has at least one entry.
            selectTab(Math.min(selection, pages.size() - 1));
        }
    }

    @Override
    public void onSuccess(int requestType, Object extData, String content) {
        // Responses with any other request id are ignored.
        switch (requestType) {
            case TYPE_GET_MODE:
                parseModes(content);
                break;
        }
    }

    @Override
    public void onFailure(int requestType, Object extData) {
        switch (requestType) {
            case TYPE_GET_MODE:
                // A failed request shows the same error view as unparsable data.
                showError();
                break;
        }
    }

    @Override
    public void onComplete(int requestType, Object extData) {
    }

}
