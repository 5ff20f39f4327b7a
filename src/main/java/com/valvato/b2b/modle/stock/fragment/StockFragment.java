/*
 * Builds the stock screen once and wires its tabs: header taps and page swipes both go through
 * selectTab, which styles the headers and moves the pager, while the search field opens a separate
 * search screen. createRootView caches the root, and initViews runs on it at each onCreateView.
 * Page visits are reported to analytics between onResume and onPause.
 */
package com.valvato.b2b.modle.stock.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.base.TracedFragment;
import com.valvato.b2b.modle.others.activity.SearchActivity;
import com.valvato.b2b.modle.stock.adapter.StockPagerAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;

/**
 * Hosts the two stock tabs, kinds at index 0 and brands at index 1, in a ViewPager whose tab
 * headers follow the selected page. Views are inflated with the inflater onCreateView is given,
 * so a fragment the system makes with the no-argument constructor works too.
 */
@SuppressLint("ValidFragment")
@NBSInstrumented
public class StockFragment extends TracedFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private StockPagerAdapter pagerAdapter;
    private View rootView;
    private String pageName;

    private View kindsIndicator, brandsIndicator;
    private View kindsLayout, brandsLayout;
    private TextView kindsTab, brandsTab;
    private EditText searchEdit;
    private ViewPager viewPager;

    private boolean initialized;
    /**
     * Set by the Context constructor and replaced in onCreateView; createRootView needs it
     * non-null on its first call.
     */
    private LayoutInflater inflater;
    private Context context;

    public StockFragment() {
    }

    public StockFragment(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Later calls return the cached view, so a new onCreateView reuses the same tree. Inflation
     * uses no parent, so onCreateView hands the view back unattached.
     */
    public View createRootView() {
        if (rootView != null) {
            return rootView;
        }
        return rootView = inflater.inflate(R.layout.frag_stock, null);
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before createRootView, which reads it only while no root is cached.
        this.inflater = inflater;
        View root = createRootView();

        // Runs on each onCreateView, even on a cached root, building a new StockPagerAdapter each
        // time.
        initViews();

        return root;
    }

    private void initViews() {

        searchEdit = (EditText) rootView.findViewById(R.id.et_search);

        kindsTab = (TextView) rootView.findViewById(R.id.tv_stock_kinds);
        brandsTab = (TextView) rootView.findViewById(R.id.tv_stock_brands);

        viewPager = (ViewPager) rootView.findViewById(R.id.vp_stock);

        kindsLayout = rootView.findViewById(R.id.layout_stock_kinds);
        kindsIndicator = rootView.findViewById(R.id.v_stock_kinds);
        brandsLayout = rootView.findViewById(R.id.layout_stock_brands);
        brandsIndicator = rootView.findViewById(R.id.v_stock_brands);

        pagerAdapter = new StockPagerAdapter(getActivity(), this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        kindsLayout.setOnClickListener(this);
        brandsLayout.setOnClickListener(this);

        searchEdit.setOnClickListener(this);

        // Styles tab 0 as selected; the pager starts on item 0, so no page change follows.
        selectTab(0);

        initialized = true;
    }

    /**
     * Index 0 or 1 shows that tab's indicator in the accent color and grays the other; other
     * values change no styling. Example: tapping brands calls selectTab(1), the pager moves from 0
     * to 1, onPageSelected(1) calls selectTab(1) again, and since the pager now reports 1 that
     * call only restyles.
     */
    public void selectTab(int index) {
        switch (index) {
            case 0:
                kindsIndicator.setVisibility(View.VISIBLE);
                brandsIndicator.setVisibility(View.GONE);

                kindsTab.setTextColor(getResources().getColor(R.color.colorAccent));
                brandsTab.setTextColor(getResources().getColor(R.color.txt_gray_more));
                break;
            case 1:
                kindsIndicator.setVisibility(View.GONE);
                brandsIndicator.setVisibility(View.VISIBLE);

                kindsTab.setTextColor(getResources().getColor(R.color.txt_gray_more));
                brandsTab.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
        }

        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.layout_stock_kinds:
                selectTab(0);
                break;
            case R.id.layout_stock_brands:
                selectTab(1);
                break;
            case R.id.et_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("flag", "StockFragment");
                startActivity(intent);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        selectTab(position);
        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        // onPageStart here and onPageEnd in onPause use the same page name, so each visible
        // stretch counts as one page view.
        super.onResume();

        MobclickAgent.onPageStart("StockFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("StockFragment"); //统计页面
    }
}
