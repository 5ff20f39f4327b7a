/*
 * Drives the home tab and its goods-list screens end to end under Robolectric against a local shop
 * server, checking what rows show, which screens taps start and what the cart badge reads after
 * adds. The helpers build on each other: homeTab and open wait until a screen's RecyclerView holds
 * more than one item, list forces a layout tall enough for every row to have a view holder, and
 * row, text and started read that laid-out state or the next activity the application was asked to
 * start. Tests that need a session call loggedIn first. Sorting races and failed pages are
 * produced by tapping twice without running the looper, or by pointing ApiUrls at a server that
 * has been stopped.
 */
package com.valvato.b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.home.activity.AdGoodsActivity;
import com.valvato.b2b.modle.home.activity.HotSalesActivity;
import com.valvato.b2b.modle.home.activity.MyOftenBuyActivity;
import com.valvato.b2b.modle.home.activity.NewGoodsRecomandActivity;
import com.valvato.b2b.modle.home.bean.ActionBean;
import com.valvato.b2b.modle.home.bean.HomeGoodsBean;
import com.valvato.b2b.modle.home.bean.RecommandGoodsBean;
import com.valvato.b2b.modle.home.fragment.HomeFragment;
import com.valvato.b2b.modle.home.link.HomeLinkRouter;
import com.valvato.b2b.modle.home.oftenbuy.AdGoodsViewHolder;
import com.valvato.b2b.modle.home.oftenbuy.GoodsViewHolder;
import com.valvato.b2b.modle.home.oftenbuy.OftenBuyViewHolder;
import com.valvato.b2b.modle.mine.activity.MineRegisterActivity;
import com.valvato.b2b.modle.others.activity.GoodSearchListActivity;
import com.valvato.b2b.modle.others.activity.GoodsDetailsActivity;
import com.valvato.b2b.modle.others.activity.SearchActivity;
import com.valvato.b2b.modle.others.activity.WebActivity;
import com.valvato.b2b.modle.others.bean.GoodsModeBean;
import com.valvato.b2b.modle.stock.activity.CateGoodsActivity;
import com.valvato.b2b.sys.AppContext;
import com.valvato.b2b.sys.consts.ApiUrls;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import shopserver.ShopServer;

/** The home tab (HOM-1..8) against the shop server stand-in. */
public class HomeJobsTest extends ServerTestBase {

    /** The main screen of the logged-in seed dealer, once its home feed is shown. */
    private static MainActivity homeTab() throws Exception {
        // Logging in comes before the launch, so the feed the main screen asks for is the seed
        // dealer's.
        loggedIn();
        AppHost.launch();
        // follow waits up to 5000 ms for the screen the launch moves on to; the cast fails the
        // test if that screen is not the main one.
        MainActivity main = (MainActivity) AppHost.follow(5000);
        // More than one item is the sign that content arrived: a list with nothing loaded still
        // counts one row, as the retry-panel test shows when an ended promotion leaves the count
        // at 1.
        assertTrue(AppHost.runUntil(() -> count(main) > 1, 5000));
        return main;
    }

    /** A list screen started by intent (nothing in the app opens it), once its first page is shown. */
    private static Activity open(Intent intent) throws Exception {
        Activity screen = AppHost.start(intent);
        assertTrue(AppHost.runUntil(() -> count(screen) > 1, 5000));
        return screen;
    }

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * The count includes the footer row, so after page 2 of the home feed it is 8: block and grid
     * rows at 0 to 6 plus the footer at 7.
     */
    private static int count(Activity screen) {
        return list(screen).getAdapter().getItemCount();
    }

    /** The screen's list, laid out tall enough for all its rows. */
    private static RecyclerView list(Activity screen) {
        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // Measuring at exactly 480 by 20000 and then laying out makes RecyclerView bind a holder
        // for every row; without it, rows off screen have no holder and row() would throw. The
        // layout is redone on each call, so rows appended by a later page are covered too.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 20000);
        return recycler;
    }

    private static View row(Activity screen, int position) {
        // A position with no holder gives null here and a NullPointerException, which fails the
        // test.
        return list(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Object in, int id) {
        // Accepts an Activity or any View root. Another type throws ClassCastException, and an id
        // that is absent throws NullPointerException.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static Intent started() {
        // getNextStartedActivity removes the oldest queued start, so each call consumes one intent
        // and returns null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps a sort twice before the first tap's reply is back, then lets the replies land. */
    private static void doubleTap(View sort) throws InterruptedException {
        sort.performClick();
        // The second click comes before the looper has run, so its request goes out while the
        // first is still unanswered.
        sort.performClick();
        settle();
    }

    private static void tapAndSeeToast(View button, String toast) throws Exception {
        // The count is taken before the tap, so a toast left over from an earlier step cannot
        // satisfy the wait.
        int toasts = ShadowToast.shownToastCount();
        button.performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.shownToastCount() > toasts, 5000));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps an add-to-cart button; the server takes only a real mode of the goods, and the
     * screen's badge then shows the cart count of its reply.
     */
    private static void addAndSee(Activity screen, View button) throws Exception {
        tapAndSeeToast(button, screen.getString(R.string.add_cart_success));
        // Compared as text, so a cart count of 12 must read exactly "12" in the badge.
        assertEquals(String.valueOf(AppContext.getInstance().getCartCount()), text(screen, R.id.tv_cart_count));
    }

    @Test
    public void homeFeedShowsItsBlocksAndLoadsTheNextPage() throws Exception {
        MainActivity main = homeTab();

        // Row 0 is the banner block; its pager adapter counts the banners plus the two extra
        // looping pages.
        assertEquals(5, ((ViewPager) row(main, 0).findViewById(R.id.viewpager)).getAdapter().getCount()); // 3 + 2 loop pages
        View icons = row(main, 1);
        // Row 1 is the icon block, and all four icon slots must be visible.
        for (int id : new int[] {R.id.layout_icon0, R.id.layout_icon1, R.id.layout_icon2, R.id.layout_icon3}) {
            assertEquals(View.VISIBLE, icons.findViewById(id).getVisibility());
        }
        assertEquals("Mother & Baby", text(icons, R.id.tv_icon0));
        assertTrue(row(main, 2).findViewById(R.id.iv_adver2).isShown());
        // Row 3 holds the category grid, with four kinds.
        assertEquals(4, ((RecyclerView) row(main, 3).findViewById(R.id.gv_kinds)).getAdapter().getItemCount());
        // Row 5 holds the first page of goods as a grid of 8 cells, each showing a price with two
        // decimals followed by its unit.
        ViewGroup grid = (ViewGroup) row(main, 5).findViewById(R.id.gv_goods_gridview);
        assertEquals(8, grid.getChildCount());
        assertEquals("¥215.00/can", text(grid.getChildAt(0), R.id.tv_price));

        // The list is laid out taller than its content, so the fling is what drives it to its end
        // and triggers the next page.
        list(main).fling(0, 8000); // reaching the end loads page 2
        assertTrue(AppHost.runUntil(() -> count(main) == 8, 5000));
        // Page 2 brings only 3 goods, fewer than a full grid, and the footer then switches to the
        // no-more-data text.
        assertEquals(3, ((ViewGroup) row(main, 6).findViewById(R.id.gv_goods_gridview)).getChildCount());
        assertEquals(main.getString(R.string.loadnodata), text(row(main, 7), R.id.foot_loading_content));
    }

    @Test
    public void homeTapsOpenTheLinkedScreensAndSearch() throws Exception {
        MainActivity main = homeTab();

        // Icon 0 starts the category list and passes the icon's value and its label as extras.
        row(main, 1).findViewById(R.id.layout_icon0).performClick();
        Intent cate = started();
        assertEquals(CateGoodsActivity.class.getName(), cate.getComponent().getClassName());
        assertEquals("1", cate.getStringExtra("value"));
        assertEquals("Mother & Baby", cate.getStringExtra("title"));
        ViewPager banners = (ViewPager) row(main, 0).findViewById(R.id.viewpager);
        String goods = null;
        // Only the pages built around the current banner are children. Each is clicked, its start
        // is popped at once, and the test keeps "1001" if any of those starts carried a goodsId.
        for (int i = 0; i < banners.getChildCount(); i++) { // the pages around the first banner
            banners.getChildAt(i).performClick();
            goods = started().getStringExtra("goodsId") != null ? "1001" : goods;
        }
        assertEquals("1001", goods);
        // Advert 1 starts the ad goods list with its value "1".
        row(main, 2).findViewById(R.id.iv_adver1).performClick();
        Intent ad = started();
        assertEquals(AdGoodsActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("1", ad.getStringExtra("value"));

        main.findViewById(R.id.et_search).performClick();
        Intent search = started();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is told which screen opened it through the flag extra.
        assertEquals("HomeFragment", search.getStringExtra("flag"));
    }

    @Test
    public void linkRouterOpensTheScreenOfEachTypeAndNothingForType1() throws Exception {
        // SearchActivity serves only as a Context to start screens from.
        Activity host = AppHost.start(intent(SearchActivity.class));
        // Each case holds a link type, the screen it must start and the extra key that must carry
        // the value "v"; a null key means no extra is checked, as for the register screen.
        Object[][] cases = {
                {2, WebActivity.class, "url"}, {3, CateGoodsActivity.class, "value"},
                {4, GoodSearchListActivity.class, "brandId"}, {5, GoodsDetailsActivity.class, "goodsId"},
                {6, GoodSearchListActivity.class, "keyword"}, {7, MineRegisterActivity.class, null},
                {8, AdGoodsActivity.class, "value"}};
        for (Object[] c : cases) {
            HomeLinkRouter.openLink(host, (Integer) c[0], "v", "t");
            Intent next = started();
            assertEquals(((Class<?>) c[1]).getName(), next.getComponent().getClassName());
            if (c[2] != null) {
                assertEquals("v", next.getStringExtra((String) c[2]));
            }
        }
        // No start is queued after type 1, because the loop above popped every earlier start.
        HomeLinkRouter.openLink(host, 1, "v", "t");
        assertNull(started());

        Set<ActionBean> links = new HashSet<>(); // types 1 and 7 carry no value
        for (int type : new int[] {1, 7, 1}) {
            links.add(new ActionBean().build(new JSONObject().put("type", type)));
        }
        // A set of three beans can hold only 2 if beans of the same type and no value are equal
        // and hash alike.
        assertEquals(2, links.size());
    }

    @Test
    public void homeTabMadeAgainBySystemShowsTheFeed() throws Exception {
        loggedIn();
        Activity host = AppHost.start(intent(SearchActivity.class));
        // instantiate uses the no-argument constructor with no arguments set, so the fragment must
        // load its feed without anything the main screen would pass it.
        Fragment home = Fragment.instantiate(host, HomeFragment.class.getName()); // as after process death
        // commitNow attaches the fragment right away, so getView is non-null on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        RecyclerView feed = (RecyclerView) home.getView().findViewById(R.id.recyclerview);
        assertTrue(AppHost.runUntil(() -> feed.getAdapter().getItemCount() > 1, 5000));
    }

    @Test
    public void goodsRowsBoundAgainShowAndAddOnlyTheirNewGoods() throws Exception {
        MainActivity main = homeTab();
        // The first cell of the page-1 grid; its tag holds the GoodsViewHolder that bound it.
        View cell = ((ViewGroup) row(main, 5).findViewById(R.id.gv_goods_gridview)).getChildAt(0);
        RecyclerView modes = (RecyclerView) cell.findViewById(R.id.mode_recyclerView);
        assertTrue(modes.getAdapter().getItemCount() > 0);
        HomeGoodsBean bare = new HomeGoodsBean(); // goods 1001 with no mode list: base 6, default mode 3
        bare.setGoodsId("1001");
        bare.setMinBuy(6);
        bare.setDefault_mode(3);
        ((GoodsViewHolder) cell.getTag()).bindData(bare);
        // Rebinding with a bean that has no mode list must clear the modes left by the first
        // binding, not keep them.
        assertEquals(0, modes.getAdapter().getItemCount());
        // The add must still succeed using only the bean's goods id, minimum and default mode.
        tapAndSeeToast(cell.findViewById(R.id.v_cart), main.getString(R.string.add_cart_success));

        LayoutInflater inflater = LayoutInflater.from(main);
        AdGoodsViewHolder ad = new AdGoodsViewHolder(main, inflater.inflate(R.layout.item_ad_goods, null));
        RecommandGoodsBean goods = new RecommandGoodsBean();
        goods.setGoodsModeBeanList(Collections.singletonList(new GoodsModeBean()));
        ad.bind(goods);
        goods = new RecommandGoodsBean();
        goods.setGoodsModeBeanList(new ArrayList<GoodsModeBean>());
        // A one-mode bean followed by an empty-list bean must leave zero modes, not the earlier
        // one.
        ad.bind(goods);
        assertEquals(0, ((RecyclerView) ad.itemView.findViewById(R.id.mode_recyclerView)).getAdapter().getItemCount());

        View oftenRow = inflater.inflate(R.layout.item_often_sale_goods, null);
        // The holder is built with a null third argument and bound to null data; tapping its row
        // must then start nothing.
        new OftenBuyViewHolder(main, oftenRow, null).bind(null);
        oftenRow.performClick();
        assertNull(started());
    }

    @Test
    public void hotSalesRanksAndAddsInTheDefaultMode() throws Exception {
        loggedIn();
        Activity hot = open(intent(HotSalesActivity.class));
        View first = row(hot, 0);
        // The first row carries the rank label "No. 1".
        assertEquals("No. 1", text(first, R.id.iv_topleft));
        assertEquals("Green Grain Oat Crackers 400g", text(first, R.id.tv_title));

        addAndSee(hot, first.findViewById(R.id.iv_cart));

        // The floating cart button opens the cart.
        hot.findViewById(R.id.add_cart_float).performClick();
        assertEquals(CartActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void hotSalesKeepsItsFirstPageWhenTheNextFails() throws Exception {
        loggedIn();
        Activity hot = open(intent(HotSalesActivity.class));
        assertEquals(9, count(hot)); // page 1 of 2
        // A server started on port 0 takes any free port; once stopped, nothing listens there, so
        // the page-2 request fails at connection time.
        ShopServer down = ShopServer.start(0);
        down.stop();
        ApiUrls.setBaseUrl(down.baseUrl());
        list(hot).fling(0, 8000); // reaching the end asks for page 2
        settle();
        // When a later page fails, the retry panel stays hidden and the 9 rows of page 1 stay.
        assertFalse(hot.findViewById(R.id.click_to_refresh_layout).isShown());
        assertEquals(9, count(hot));
    }

    @Test
    public void aSortTappedWhileAnotherLoadsIsTheOneListed() throws Exception {
        loggedIn();
        Activity often = open(intent(MyOftenBuyActivity.class));
        doubleTap(often.findViewById(R.id.layout_sortby_price)); // high to low, then low to high at once
        assertEquals(5, count(often));
        // ¥59.90 first is the low-to-high order of the second tap; a single tap shows ¥215.00
        // first, so the first tap's reply must not replace the list.
        assertEquals("¥59.90/box", text(row(often, 0), R.id.tv_pre_price));

        Activity border = open(intent(NewGoodsRecomandActivity.class));
        doubleTap(border.findViewById(R.id.layout_sortby_sales));
        assertEquals(7, count(border));
        // The sales order of the second tap is the one shown.
        assertEquals("Morning Dew Cleansing Foam 120g", text(row(border, 0), R.id.tv_title));

        Activity ad = open(intent(AdGoodsActivity.class).putExtra("value", "1"));
        doubleTap(ad.findViewById(R.id.layout_sortby_price));
        assertEquals(6, count(ad));
        // ¥215.00 first is the second tap's order here, since one tap on this screen puts ¥39.90
        // first.
        assertEquals("¥215.00/can", text(row(ad, 0), R.id.tv_pre_price));
    }

    @Test
    public void oftenBoughtSortsByPriceBothWaysAndAdds() throws Exception {
        loggedIn();
        Activity often = open(intent(MyOftenBuyActivity.class));
        // 5 rows are the four goods plus the footer.
        assertEquals(5, count(often)); // the four goods of the dealer's orders

        often.findViewById(R.id.layout_sortby_price).performClick();
        assertTrue(AppHost.runUntil(() -> count(often) == 5, 5000));
        // The first tap sorts from high to low, and the second reverses it.
        assertEquals("¥215.00/can", text(row(often, 0), R.id.tv_pre_price));
        often.findViewById(R.id.layout_sortby_price).performClick();
        assertTrue(AppHost.runUntil(() -> count(often) == 5, 5000));
        assertEquals("¥59.90/box", text(row(often, 0), R.id.tv_pre_price));

        addAndSee(often, row(often, 0).findViewById(R.id.v_cart));
    }

    @Test
    public void crossBorderSortsBySalesAndAddsDirectOrThroughTheModeSheet() throws Exception {
        loggedIn();
        Activity border = open(intent(NewGoodsRecomandActivity.class));
        border.findViewById(R.id.layout_sortby_sales).performClick();
        assertTrue(AppHost.runUntil(() -> count(border) == 7, 5000));

        // A sold-out row shows its toast at once, read right after the click without waiting for a
        // reply.
        row(border, 0).findViewById(R.id.v_cart).performClick(); // marked sold out (11)
        assertEquals(border.getString(R.string.sold_out_tip), ShadowToast.getTextOfLatestToast());
        addAndSee(border, row(border, 4).findViewById(R.id.v_cart)); // one mode: added at once
        row(border, 1).findViewById(R.id.v_cart).performClick(); // two modes: the sheet
        // Row 1 has two modes, so a sheet opens, and its buy button adds the chosen mode.
        addAndSee(border, ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy));
    }

    @Test
    public void adGoodsFromTheHomeAdvertSortsFiltersAndAdds() throws Exception {
        MainActivity main = homeTab();
        row(main, 2).findViewById(R.id.iv_adver1).performClick();
        AdGoodsActivity ad = (AdGoodsActivity) AppHost.follow(3000);
        // 6 rows are five goods plus the footer.
        assertTrue(AppHost.runUntil(() -> count(ad) == 6, 5000));
        assertEquals("Bay Pasture Infant Formula Stage 1 900g", text(row(ad, 0), R.id.tv_title));
        // The market price is shown without a unit, unlike the unit price.
        assertEquals("¥298.00", text(row(ad, 0), R.id.tv_market_price));

        ad.findViewById(R.id.layout_sortby_price).performClick();
        assertTrue(AppHost.runUntil(() -> count(ad) == 6, 5000));
        // One tap sorts by price from low to high.
        assertEquals("¥39.90/pack", text(row(ad, 0), R.id.tv_pre_price));
        addAndSee(ad, row(ad, 0).findViewById(R.id.v_cart));

        ad.findViewById(R.id.layout_chooser).performClick();
        RecyclerView groups = (RecyclerView) ad.findViewById(R.id.recyclerview_filter);
        // Opening the chooser loads 3 filter groups.
        assertTrue(AppHost.runUntil(() -> groups.getAdapter().getItemCount() == 3, 5000));
        // The filter list is laid out by hand so that its group rows, and the option lists inside
        // them, exist as children.
        groups.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 480, 6000);
        // The first group's options; only the one labelled "Direct Mail" is clicked.
        ViewGroup modes = (ViewGroup) groups.getChildAt(0).findViewById(R.id.recyclerview_child);
        for (int i = 0; i < modes.getChildCount(); i++) {
            if ("Direct Mail".equals(text(modes.getChildAt(i), R.id.tv_item))) {
                modes.getChildAt(i).findViewById(R.id.tv_item).performClick();
            }
        }
        ad.findViewById(R.id.tv_sure).performClick();
        // 3 rows are the two matching goods plus the footer.
        assertTrue(AppHost.runUntil(() -> count(ad) == 3, 5000)); // 1001 and 1012
    }

    @Test
    public void listsWithoutGoodsShowTheRetryPanel() throws Exception {
        // No loggedIn before this step: the request is made without a session.
        Activity often = AppHost.start(intent(MyOftenBuyActivity.class)); // logged out: status 1
        View noData = often.findViewById(R.id.click_to_refresh_layout);
        assertTrue(AppHost.runUntil(noData::isShown, 5000));

        loggedIn();
        Activity ad = AppHost.start(intent(AdGoodsActivity.class).putExtra("value", "99")); // ended promotion
        assertTrue(AppHost.runUntil(() -> ad.findViewById(R.id.click_to_refresh_layout).isShown(), 5000));
        // With no goods, the count is still 1 for the footer row alone.
        assertEquals(1, count(ad));
    }
}
