/*
 * Hosts the order list as four swipeable pages (all, unpaid, unshipped, shipped) with a matching
 * row of tab labels and underline indicators. The starting tab comes from the "tab" extra that
 * start() puts on the intent; initView reads it and initData applies it once the views exist. A
 * tap on a tab and a swipe of the pager both go through selectTab, which recolours the row and
 * moves the pager only when it is not already there. OrdersPagerAdapter owns the pages: every
 * onResume asks it to reload them, and setNotice lets a caller show or hide the notice bar above
 * them.
 */
package com.valvato.b2b.modle.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.modle.mine.adapter.OrdersPagerAdapter;

/**
 * 我的订单：全部 / 待付款 / 待发货 / 待收货 四个分页
 */
public class OrdersActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private HeadView headView;
    private View noticeLayout;
    private TextView noticeText;
    /**
     * Kept in step with indicators by position: index i of both arrays belongs to pager page i.
     */
    private TextView[] tabs;
    private View[] indicators;
    private ViewPager viewPager;
    private OrdersPagerAdapter adapter;

    /**
     * Tab to open first: 0 all, 1 unpaid, 2 unshipped, 3 shipped.
     */
    private int selection;

    /**
     * Opens the order list on the given tab (0 all, 1 unpaid, 2 unshipped, 3 shipped).
     */
    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, OrdersActivity.class);
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orders;
    }

    @Override
    protected void initView() {
        // Must run before initData, because selectTab(selection) there reads this value; with no
        // intent or no extra the list opens on "all" (0).
        selection = (getIntent() != null) ? getIntent().getIntExtra("tab", 0) : 0;
    }

    @Override
    protected void initData() {
        headView = (HeadView) findViewById(R.id.headview);
        headView.setTextCenter(R.string.mine_title_orders);
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noticeLayout = findViewById(R.id.layout_notice);
        noticeText = (TextView) findViewById(R.id.tv_notice);
        // The bar stays hidden until setNotice is called with non-empty text.
        noticeLayout.setVisibility(View.GONE);

        tabs = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_all),
                (TextView) findViewById(R.id.tv_tab_daifukuan),
                (TextView) findViewById(R.id.tv_tab_daifahuo),
                (TextView) findViewById(R.id.tv_tab_daishouhuo)};
        indicators = new View[]{
                findViewById(R.id.v_tab_all),
                findViewById(R.id.v_tab_daifukuan),
                findViewById(R.id.v_tab_daifahuo),
                findViewById(R.id.v_tab_daishouhuo)};

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new OrdersPagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        // An index outside 0..3 leaves every tab grey and every indicator hidden, since no i
        // matches it.
        selectTab(selection);
    }

    @Override
    protected void initListener() {
        // tabs is only filled in initData, so this loop needs initData to have run first.
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Orders may have changed on the detail or payment screens; pages not built yet load on
        // their own when first shown.
        refresh();
    }

    /**
     * Reloads every order page built so far.
     */
    public void refresh() {
        // adapter is created in initData, so this call relies on initData having run before the
        // first onResume.
        adapter.refreshPages();
    }

    /**
     * Shows the order notice as a scrolling line; an empty notice hides the bar.
     */
    public void setNotice(String notice) {
        if (TextUtils.isEmpty(notice)) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            noticeText.setText(notice);
            noticeLayout.setVisibility(View.VISIBLE);
            // A marquee only runs on a selected view.
            noticeText.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Matches by identity against the four label views; a click from any other view changes
        // nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.colorAccent : R.color.txt_gray_more));
            // INVISIBLE rather than GONE keeps each indicator's space, so the tab row does not
            // shift when the selection moves.
            indicators[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
        // Moving the pager calls onPageSelected, which comes back here; the check ends that loop.
        if (viewPager.getCurrentItem() != index) {
            // Trace for a tap on tab 2 while page 0 shows: colours update, 0 != 2 so the pager
            // scrolls; onPageSelected(2) calls selectTab(2) again, and now getCurrentItem() is 2,
            // so it stops there.
            viewPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe reaches selectTab here with the pager already on position, so only the tab row
        // is redrawn.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
