/*
 * Builds the tab bar and the four tab fragments once in initView, selects the home tab and shows
 * the cart count in initData, and sends every tab click to selectTab. selectTab runs one fragment
 * transaction that adds the chosen fragment on its first visit and shows it afterwards, hides
 * every other added fragment, and recolors all four tab labels. The cart fragment and its badge
 * are reached through getCartFragment, getCartManager and updateCartCount.
 */
package com.valvato.b2b;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.widget.BadgeView;
import com.valvato.b2b.modle.cart.fragment.CartFragment;
import com.valvato.b2b.modle.home.fragment.HomeFragment;
import com.valvato.b2b.modle.mine.controller.AppUpdateChecker;
import com.valvato.b2b.modle.mine.fragment.MineFragment;
import com.valvato.b2b.modle.stock.fragment.StockFragment;
import com.valvato.b2b.sys.AppContext;

/**
 * Main screen: four tabs (1 home, 2 stock, 3 cart, 4 mine) whose fragments are added on first
 * use and then switched by show/hide. The fragments only work through their Context
 * constructors, so they are never restored from saved state.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final int TAB_COUNT = 4;
    /**
     * Two back presses within this time quit the app.
     */
    private static final long BACK_QUIT_INTERVAL = 2000;

    /**
     * Indexed by tab number minus one; the cart fragment must stay at index 2 for
     * getCartFragment's cast to hold.
     */
    private Fragment[] fragments;
    /**
     * Set when a fragment's add is committed; isAdded() turns true only once the transaction ran.
     */
    private boolean[] added = new boolean[TAB_COUNT];
    private View[] tabLayouts;
    private TextView[] tabTexts;
    private BadgeView cartBadge;
    private long lastBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState keeps the framework from recreating the old
        // tab fragments.
        super.onCreate(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        fragments = new Fragment[]{new HomeFragment(this), new StockFragment(this),
                new CartFragment(this), new MineFragment(this)};
        tabLayouts = new View[]{findViewById(R.id.layout_tab_home), findViewById(R.id.layout_tab_stock),
                findViewById(R.id.layout_tab_cart), findViewById(R.id.layout_tab_mine)};
        tabTexts = new TextView[]{(TextView) findViewById(R.id.tv_tab_home), (TextView) findViewById(R.id.tv_tab_stock),
                (TextView) findViewById(R.id.tv_tab_cart), (TextView) findViewById(R.id.tv_tab_mine)};

        cartBadge = new BadgeView(this);
        // The badge is attached to the cart tab's label, index 2 of tabTexts.
        cartBadge.setTargetView(tabTexts[2]);
        cartBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
    }

    @Override
    protected void initData() {
        selectTab(1);
        updateCartCount(AppContext.getInstance().getCartCount());
        new AppUpdateChecker(this).checkUpdate(false);
    }

    @Override
    protected void initListener() {
        for (View tabLayout : tabLayouts) {
            tabLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked layout to its 1-based tab number; a view that is not a tab layout
        // changes nothing.
        for (int i = 0; i < TAB_COUNT; i++) {
            if (v == tabLayouts[i]) {
                selectTab(i + 1);
                break;
            }
        }
    }

    public void updateCartCount(int count) {
        // Calls that come before initView has run have no badge to update and are dropped.
        if (cartBadge != null) {
            cartBadge.setBadgeCount(count, 99);
        }
    }

    public void switchTab(int tab) {
        selectTab(tab);
    }

    public void setCurrentTab(int tab) {
        selectTab(tab);
    }

    /**
     * Shows tab 1 to 4; other values are ignored. May run while this screen is in the background
     * (callers switch right after bringing it forward), hence the state-loss commit: nothing is
     * restored anyway.
     */
    public void selectTab(int tab) {
        // Also returns while fragments is still null, that is, before initView has built them.
        if (tab < 1 || tab > TAB_COUNT || fragments == null) {
            return;
        }
        int index = tab - 1;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_COUNT; i++) {
            Fragment fragment = fragments[i];
            if (i == index) {
                if (added[i]) {
                    transaction.show(fragment);
                } else {
                    // Fragments are added once and never removed, so each keeps its view and state
                    // across tab switches. For example, the first selectTab(3) adds the cart
                    // fragment and hides any fragments added earlier.
                    transaction.add(R.id.layout_main_content, fragment);
                    added[i] = true;
                }
            } else if (added[i]) {
                transaction.hide(fragment);
            }
            tabTexts[i].setTextColor(getResources().getColor(i == index ? R.color.colorAccent : R.color.txt_gray_more));
        }
        transaction.commitAllowingStateLoss();
    }

    public CartFragment getCartFragment() {
        return fragments == null ? null : (CartFragment) fragments[2];
    }

    public CartFragment getCartManager() {
        return getCartFragment();
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // For example, a press at 10000 ms shows the toast. Another press at 11500 ms is 1500 ms
        // later and quits, while one at 12500 ms only shows the toast again and restarts the
        // window. Since lastBackTime starts at 0, the first press never quits.
        if (now - lastBackTime < BACK_QUIT_INTERVAL) {
            CommonUtils.exitApp();
        } else {
            lastBackTime = now;
            Toast.makeText(this, R.string.back_to_quit, Toast.LENGTH_SHORT).show();
        }
    }
}
