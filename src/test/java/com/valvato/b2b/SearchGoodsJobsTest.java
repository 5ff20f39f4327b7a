/*
 * Drives search and goods screens end to end under Robolectric against the server ServerTestBase
 * starts. Each helper builds on the one before it: searchScreen types and submits a keyword, list
 * follows into the result list and waits for its first page, row lays the recycler out so a row
 * view exists, details opens a row's goods, and buySheet opens the buy-now dialog from there.
 * Every wait goes through AppHost.runUntil with a timeout, so assertions hold once the
 * asynchronous replies have landed. Some tests point ApiUrls at a stopped server to make calls
 * fail; closeScreens in the base class points it back after each test.
 */
package com.valvato.b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderActivity;
import com.valvato.b2b.modle.cart.manager.AddCartController;
import com.valvato.b2b.modle.others.activity.GoodSearchListActivity;
import com.valvato.b2b.modle.others.activity.GoodsDetailsActivity;
import com.valvato.b2b.modle.others.activity.ImageViewerActivity;
import com.valvato.b2b.modle.others.activity.SearchActivity;
import com.valvato.b2b.modle.others.adapter.ParentFilterAdapter;
import com.valvato.b2b.modle.others.bean.FilterChildBean;
import com.valvato.b2b.modle.others.bean.FilterChooserBean;
import com.valvato.b2b.sys.AppContext;
import com.valvato.b2b.sys.consts.ApiUrls;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import shopserver.ShopServer;

/** Search and goods (SRC-1..7) against the shop server stand-in. */
public class SearchGoodsJobsTest extends ServerTestBase {

    /**
     * Each call consumes the intent it returns, so a second call gives the next started activity
     * or null; callers must keep the value they read.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** SRC-1 as the home search bar opens it, with a keyword typed and searched. */
    private static Activity searchScreen(String keyword) throws Exception {
        // The "flag" extra set here is what the list receives (see
        // searchOpensTheListWithKeywordAndFlag), and the list's back behaviour depends on it.
        Activity search = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("flag", "HomeFragment"));
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        // The click checks the keyword first: a blank one only toasts an error and starts nothing,
        // as the first test shows.
        search.findViewById(R.id.tv_search).performClick();
        return search;
    }

    /** The result list for a keyword, once its first page is shown (rows + footer). */
    private static GoodSearchListActivity list(String keyword, int rows) throws Exception {
        searchScreen(keyword);
        GoodSearchListActivity list = (GoodSearchListActivity) AppHost.follow(3000);
        // The adapter count includes one footer row, so a page of 8 goods is awaited as 9 items;
        // asserting here fails at once if the page never arrives.
        assertTrue(AppHost.runUntil(() -> count(list) == rows + 1, 5000));
        return list;
    }

    private static int count(Activity list) {
        // Reads the adapter's item count, footer included, not the number of laid-out children.
        return ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    /** Lays a recycler out at a fixed size, so its rows exist. */
    private static RecyclerView laidOut(Activity screen, int id) {
        RecyclerView recycler = (RecyclerView) screen.findViewById(id);
        // A layout done by hand at 480 x 6000 px makes the recycler bind view holders for every
        // row that fits in that height, so findViewHolderForAdapterPosition and getChildAt return
        // views for a whole page at once.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 6000);
        return recycler;
    }

    private static View row(Activity list, int position) {
        // The layout is repeated on every call so that rows added since the last layout also get
        // holders; a position with no holder fails here.
        return laidOut(list, R.id.recyclerview).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a view in a screen, dialog or row. */
    private static String text(Object in, int id) {
        // Activity, Dialog and View each declare their own findViewById, so the lookup dispatches
        // on the container's type; anything that is neither of the first two is cast to View.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** SRC-4 as a list row opens it, once the goods is shown. */
    private static GoodsDetailsActivity details(String goodsId) throws Exception {
        // The code "SN" + id is expected to match exactly one goods; for "1001" the search is
        // "SN1001" and the single row at position 0 is tapped.
        row(list("SN" + goodsId, 1), 0).performClick();
        GoodsDetailsActivity details = (GoodsDetailsActivity) AppHost.follow(3000);
        // An empty title means the details reply has not been bound yet.
        assertTrue(AppHost.runUntil(() -> !text(details, R.id.tv_goods_title).isEmpty(), 5000));
        return details;
    }

    /** The buy-now sheet; a first tap may only fetch the stat info it needs. */
    private static Dialog buySheet(Activity details) throws Exception {
        // The sheet is told apart by its et_number field: when the dialog shown after the first
        // tap and its progress indicator lacks it, the stat info has just been fetched and a
        // second tap opens the sheet.
        details.findViewById(R.id.tv_buy_rightnow).performClick();
        AppHost.runUntil(() -> !ProgressHelper.isShowing(), 3000);
        if (ShadowDialog.getLatestDialog().findViewById(R.id.et_number) == null) {
            details.findViewById(R.id.tv_buy_rightnow).performClick();
        }
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The total is awaited until it holds more than one character, e.g. "¥386.00", so the
        // sheet's price has been computed before the sheet is returned.
        assertTrue(AppHost.runUntil(() -> text(sheet, R.id.tv_total_price).length() > 1, 3000));
        return sheet;
    }

    /** The number of cart lines the server holds, as the app's next cart/total call reads it. */
    private static int cartTotal(Activity screen) throws Exception {
        // Negative counts do not otherwise occur, so -1 marks the value as stale; the wait below
        // can end only once the refresh reply has written the count the server holds.
        AppContext.getInstance().setCartCount(-1);
        new AddCartController(screen).refreshCartTotal();
        assertTrue(AppHost.runUntil(() -> AppContext.getInstance().getCartCount() >= 0, 5000));
        return AppContext.getInstance().getCartCount();
    }

    @Test
    public void searchOpensTheListWithKeywordAndFlag() throws Exception {
        // Two spaces count as a blank keyword; the same screen is then reused for a valid keyword.
        Activity search = searchScreen("  ");
        assertEquals(search.getString(R.string.error_input_keyword), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        ((EditText) search.findViewById(R.id.et_search)).setText("milk");
        search.findViewById(R.id.tv_search).performClick();

        Intent next = nextStarted();
        assertEquals(GoodSearchListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("milk", next.getStringExtra("keyword"));
        assertEquals("HomeFragment", next.getStringExtra("flag"));
        // Starting the list also finishes the search screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void listSortsPagesAndOpensTheCart() throws Exception {
        // "sn" matches 8 goods on the first page, ordered most popular first by default.
        GoodSearchListActivity list = list("sn", 8);
        assertEquals("Green Grain Oat Crackers 400g", text(row(list, 0), R.id.tv_title)); // most popular

        // The first tap on the price sort orders low to high and reloads the first page; the
        // second tap turns the order high to low.
        list.findViewById(R.id.layout_sortby_price).performClick();
        assertTrue(AppHost.runUntil(() -> count(list) == 9, 5000));
        assertEquals("¥15.80/bag", text(row(list, 0), R.id.tv_pre_price));
        list.findViewById(R.id.layout_sortby_price).performClick();
        assertTrue(AppHost.runUntil(() -> count(list) == 9, 5000));
        assertEquals("¥215.00/can", text(row(list, 0), R.id.tv_pre_price));

        // A fling of 8000 px/s reaches the end of the list and loads page 2: 3 more goods give 11
        // rows plus the footer, 12 items, and the footer at position 11 then reports that no more
        // data exists.
        laidOut(list, R.id.recyclerview).fling(0, 8000); // reaching the end loads page 2
        assertTrue(AppHost.runUntil(() -> count(list) == 12, 5000));
        assertEquals(list.getString(R.string.loadnodata), text(row(list, 11), R.id.foot_loading_content));

        // The floating cart button opens the cart screen.
        list.findViewById(R.id.add_cart_float).performClick();
        assertEquals(CartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aSortTappedWhileThePageLoadsShowsItsOwnOrder() throws Exception {
        GoodSearchListActivity list = list("sn", 8);
        // The second tap is made while the first reload is still in flight; the rows must end in
        // the second tap's order, so a late reply for low to high must not replace the high-to-low
        // page.
        list.findViewById(R.id.layout_sortby_price).performClick(); // low to high, still on its way
        list.findViewById(R.id.layout_sortby_price).performClick(); // high to low
        assertTrue(AppHost.runUntil(() -> count(list) == 9, 5000));
        assertEquals("¥215.00/can", text(row(list, 0), R.id.tv_pre_price));
    }

    @Test
    public void aFailedNextPageKeepsTheRowsAndTheNextScrollLoadsIt() throws Exception {
        GoodSearchListActivity list = list("sn", 8);
        // A server started and stopped at once leaves a base URL with nothing listening, so every
        // call to it fails.
        ShopServer down = ShopServer.start(0);
        down.stop();
        ApiUrls.setBaseUrl(down.baseUrl());
        laidOut(list, R.id.recyclerview).fling(0, 8000);
        // settle waits for the failing page-2 call to end and its failure to be handled.
        assertTrue(settle());
        // The 8 rows and footer stay, and the full-screen retry layout is not shown over them.
        assertEquals(9, count(list));
        assertTrue(!list.findViewById(R.id.click_to_refresh_layout).isShown());

        // With the URL restored, the next fling asks for page 2 again and gets the 3 goods: 12
        // items.
        ApiUrls.setBaseUrl(server.baseUrl());
        laidOut(list, R.id.recyclerview).fling(0, 8000);
        assertTrue(AppHost.runUntil(() -> count(list) == 12, 5000));
    }

    @Test
    public void aKeywordWithAnAmpersandSearchesAndFiltersByAllItsWords() throws Exception {
        // The ampersand keyword finds goods 1001 and 1008, so the list holds 2 rows plus the
        // footer.
        GoodSearchListActivity list = list("Mother & Baby formula", 2); // 1001, 1008
        assertEquals("Bay Pasture", filterOption(list, 1, 0).getText().toString());
        // Child 1 of the filter panel is the brand group; its options come from the keyword's
        // goods, so only one brand is offered.
        View brands = ((RecyclerView) list.findViewById(R.id.recyclerview_filter)).getChildAt(1);
        assertEquals(1, ((RecyclerView) brands.findViewById(R.id.recyclerview_child)).getChildCount()); // no Morning Dew
    }

    @Test
    public void backWithTheFlagReturnsToTheHomeTabWithOrWithoutMain() throws Exception {
        // No main screen exists here because nothing was launched, so back must start MainActivity
        // and finish the list.
        GoodSearchListActivity orphan = list("SN1001", 1); // e.g. opened from a push: no main screen
        orphan.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(orphan.isFinishing());

        // The second half runs with a real main screen: it is switched to tab 2 so that a return
        // to the home tab is visible in the home tab label's colour.
        loggedIn();
        AppHost.launch();
        MainActivity main = (MainActivity) AppHost.follow(5000);
        main.selectTab(2);
        GoodSearchListActivity list = list("SN1001", 1);
        list.onBackPressed();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        int accent = main.getResources().getColor(R.color.colorAccent);
        assertEquals(accent, ((TextView) main.findViewById(R.id.tv_tab_home)).getCurrentTextColor());
    }

    /** A child of a group in the filter panel, as the panel draws it; opens the panel first. */
    private static TextView filterOption(Activity list, int group, int child) throws Exception {
        // layout_chooser toggles the panel, so it is tapped only when the panel is hidden; tapping
        // it again would close it.
        if (!list.findViewById(R.id.layout_filter_chooser).isShown()) {
            list.findViewById(R.id.layout_chooser).performClick();
        }
        // The panel holds three groups here: 0 the modes (Direct Mail at 1, Bonded Warehouse at
        // 2), 1 the brands, 2 the countries (Australia at 0).
        assertTrue(AppHost.runUntil(() -> laidOut(list, R.id.recyclerview_filter).getChildCount() == 3, 5000));
        View parent = ((RecyclerView) list.findViewById(R.id.recyclerview_filter)).getChildAt(group);
        // Group and child are plain indexes into the laid-out children, so an index past the drawn
        // rows fails here.
        return (TextView) ((RecyclerView) parent.findViewById(R.id.recyclerview_child)).getChildAt(child).findViewById(R.id.tv_item);
    }

    @Test
    public void filterChipReloadsTheListWithTheChosenMode() throws Exception {
        GoodSearchListActivity list = list("sn", 8);
        TextView directMail = filterOption(list, 0, 1);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_filter_chooser).getVisibility());
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recyclerview_filter)).getAdapter().getItemCount());
        // Marking an option alone changes nothing; tv_sure applies it, closes the panel, adds a
        // chip and reloads with 3 goods, 4 items.
        directMail.performClick();
        list.findViewById(R.id.tv_sure).performClick();

        ViewGroup chips = (ViewGroup) list.findViewById(R.id.layout_container);
        assertEquals("Direct Mail", text(chips.getChildAt(0), R.id.tv_item));
        assertEquals(View.GONE, list.findViewById(R.id.layout_filter_chooser).getVisibility());
        assertTrue(AppHost.runUntil(() -> count(list) == 4, 5000)); // 1001, 1005, 1012

        // Tapping the only chip drops its filter, hides the chip strip and reloads the full page
        // of 8.
        chips.getChildAt(0).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.layout_filter_result).getVisibility());
        assertTrue(AppHost.runUntil(() -> count(list) == 9, 5000));
    }

    @Test
    public void filtersDroppedByChipOrClearStayDropped() throws Exception {
        GoodSearchListActivity list = list("sn", 8);
        // Filters from different groups combine: Bonded Warehouse and Australia together match 3
        // goods, 4 items.
        filterOption(list, 0, 2).performClick(); // Bonded Warehouse
        filterOption(list, 2, 0).performClick(); // Australia
        list.findViewById(R.id.tv_sure).performClick();
        assertTrue(AppHost.runUntil(() -> count(list) == 4, 5000)); // 1001, 1006, 1008
        ViewGroup chips = (ViewGroup) list.findViewById(R.id.layout_container);
        // Chips follow the order the options were applied, so chip 1 is Australia; dropping it
        // leaves Bonded Warehouse alone, 5 goods and the footer.
        chips.getChildAt(1).performClick(); // Australia dropped
        assertTrue(AppHost.runUntil(() -> count(list) == 6, 5000)); // + 1002, 1012

        // A dropped chip must also be unmarked in the panel, drawn in txt_black again.
        int black = list.getResources().getColor(R.color.txt_black);
        assertEquals(black, filterOption(list, 2, 0).getCurrentTextColor()); // no longer marked
        // Adding Morning Dew must not bring Australia back: the chips are Bonded Warehouse then
        // Morning Dew, matching 2 goods.
        filterOption(list, 1, 1).performClick(); // Morning Dew
        list.findViewById(R.id.tv_sure).performClick();
        assertEquals(2, chips.getChildCount());
        assertEquals("Bonded Warehouse", text(chips.getChildAt(0), R.id.tv_item));
        assertEquals("Morning Dew", text(chips.getChildAt(1), R.id.tv_item));
        assertTrue(AppHost.runUntil(() -> count(list) == 3, 5000)); // 1002, 1012

        // tv_clear unmarks every option; the panel is reopened and applied empty, so no chips
        // remain and the full page returns.
        list.findViewById(R.id.tv_clear).performClick();
        list.findViewById(R.id.layout_chooser).performClick();
        list.findViewById(R.id.tv_sure).performClick();
        assertEquals(0, chips.getChildCount());
        assertTrue(AppHost.runUntil(() -> count(list) == 9, 5000));
    }

    @Test
    public void filterGroupArrowShowsAllRowsThenTwo() throws Exception {
        // A one-row list gives a panel to work with; its groups are then replaced by a single
        // group of 9 children named B0 to B8.
        GoodSearchListActivity list = list("SN1001", 1);
        list.findViewById(R.id.layout_chooser).performClick();
        ArrayList<FilterChildBean> children = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            FilterChildBean child = new FilterChildBean();
            child.setName("B" + i);
            children.add(child);
        }
        FilterChooserBean group = new FilterChooserBean();
        group.setChildren(children);
        ArrayList<FilterChooserBean> groups = new ArrayList<>();
        groups.add(group);
        ((ParentFilterAdapter) laidOut(list, R.id.recyclerview_filter).getAdapter()).setGroups(groups);
        View parent = laidOut(list, R.id.recyclerview_filter).getChildAt(0);
        RecyclerView grid = (RecyclerView) parent.findViewById(R.id.recyclerview_child);
        // One grid line is taken as a child's height plus 20 px; 9 children span 3 lines when
        // expanded and the grid is cut to 2 lines when collapsed.
        int line = grid.getChildAt(0).getHeight() + 20;

        parent.findViewById(R.id.image_arrow_rl).performClick(); // expand
        assertEquals(3 * line, grid.getLayoutParams().height);
        parent.findViewById(R.id.image_arrow_rl).performClick(); // collapse
        assertEquals(2 * line, grid.getLayoutParams().height);

        // Three children fill a single line, so the grid is one line tall however the arrow was
        // left.
        group.setChildren(new ArrayList<>(children.subList(0, 3))); // the same row, one line now
        ((ParentFilterAdapter) laidOut(list, R.id.recyclerview_filter).getAdapter()).setGroups(groups);
        parent = laidOut(list, R.id.recyclerview_filter).getChildAt(0);
        assertEquals(line, parent.findViewById(R.id.recyclerview_child).getHeight());
    }

    @Test
    public void detailsShowTheGoodsItsDataAndItsBrand() throws Exception {
        GoodsDetailsActivity details = details("1001");
        assertEquals("Bay Pasture Infant Formula Stage 1 900g", text(details, R.id.tv_goods_title));
        assertEquals("¥215.00/can", text(details, R.id.tv_price));
        // Goods 1001 shows two mode rows on its details screen.
        assertEquals(2, ((ViewGroup) details.findViewById(R.id.layout_mode_goods_detail)).getChildCount());

        // Tapping the product data bar shows the info block with the goods code and the default
        // remark text when the goods has none.
        details.findViewById(R.id.layout_product_data).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_product_infos).getVisibility());
        assertEquals("SN1001", text(details, R.id.tv_code));
        assertEquals("暂无备注", text(details, R.id.tv_remark));

        // The brand opens a list filtered by that brand: 3 goods plus the footer.
        details.findViewById(R.id.tv_brand).performClick();
        GoodSearchListActivity brand = (GoodSearchListActivity) AppHost.follow(3000);
        assertTrue(AppHost.runUntil(() -> count(brand) == 4, 5000)); // Bay Pasture: 1001, 1006, 1008
    }

    @Test
    public void addToCartFromARowAndThroughTheModePicker() throws Exception {
        // Cart calls need the logged-in token from the server.
        loggedIn();
        // SN1003 has a single mode, so the row's cart button adds at once without a picker.
        GoodSearchListActivity list = list("SN1003", 1); // one mode: added at once
        int before = cartTotal(list);
        row(list, 0).findViewById(R.id.v_cart).performClick();
        String added = list.getString(R.string.add_cart_success);
        assertTrue(AppHost.runUntil(() -> added.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // cartTotal counts cart lines, so a goods not yet in the cart raises the badge by exactly
        // one.
        assertEquals(String.valueOf(before + 1), text(list, R.id.tv_cart_count));

        // Goods 1012 has two modes, so adding asks for one; Direct Mail sits in the third mode
        // slot.
        GoodsDetailsActivity details = details("1012"); // two modes: picker
        details.findViewById(R.id.tv_add_cart).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("Direct Mail", text(picker, R.id.shopper_mode_third));
        picker.findViewById(R.id.shopper_mode_third).performClick();
        picker.findViewById(R.id.btn_buy).performClick();
        // The picker closes once the add has succeeded.
        assertTrue(AppHost.runUntil(() -> !picker.isShowing(), 5000));

        assertEquals(before + 2, cartTotal(details));
    }

    @Test
    public void addingPastTheStockOpensTheCart() throws Exception {
        loggedIn();
        // Each round adds 6 of Direct Mail: six rounds reach 36, and a seventh would pass the
        // stock of 40, so the app opens the cart and finishes the details screen instead.
        GoodsDetailsActivity details = details("1001"); // Direct Mail: 40 in stock, 6 then steps of 6
        for (int i = 0; i < 7; i++) {
            details.findViewById(R.id.tv_add_cart).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            picker.findViewById(R.id.shopper_mode_third).performClick();
            picker.findViewById(R.id.btn_buy).performClick();
            assertTrue(AppHost.runUntil(() -> !picker.isShowing(), 5000));
        }
        assertEquals(CartActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(details.isFinishing());
    }

    @Test
    public void buyNowStepsTheQuantityAndOpensCheckout() throws Exception {
        loggedIn();
        // The sheet opens at the minimum of 4: 4 x 96.50 = 386.00; one step up gives 6 x 96.50 =
        // 579.00.
        GoodsDetailsActivity details = details("1002"); // 96.50 a pack, 4 then steps of 2
        Dialog sheet = buySheet(details);
        assertEquals("4", text(sheet, R.id.et_number));
        assertEquals("¥386.00", text(sheet, R.id.tv_total_price));

        sheet.findViewById(R.id.tv_plus).performClick();
        assertTrue(AppHost.runUntil(() -> "¥579.00".equals(text(sheet, R.id.tv_total_price)), 5000));
        assertEquals("6", text(sheet, R.id.et_number));
        // The buy button opens checkout with mode_id "1", the mode picked by default.
        sheet.findViewById(R.id.btn_buy).performClick();

        // A one-element array lets the lambda keep the intent it pops, since each nextStarted call
        // consumes one.
        Intent[] next = new Intent[1];
        assertTrue(AppHost.runUntil(() -> (next[0] = nextStarted()) != null, 5000));
        assertEquals(ConfirmOrderActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1", next[0].getStringExtra("mode_id"));
    }

    @Test
    public void buyNowKeepsTheQuantityToTheGoodsRules() throws Exception {
        // With the details never loaded, a buy-now tap only toasts the loading text and opens no
        // sheet.
        ShopServer down = ShopServer.start(0);
        down.stop();
        ApiUrls.setBaseUrl(down.baseUrl()); // the details never come
        GoodsDetailsActivity early = (GoodsDetailsActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
                GoodsDetailsActivity.class).putExtra("goodsId", "1002"));
        early.findViewById(R.id.tv_buy_rightnow).performClick();
        assertEquals(early.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
        ApiUrls.setBaseUrl(server.baseUrl());

        // A normal details screen for the same goods then gives the real sheet.
        Dialog sheet = buySheet(details("1002"));
        EditText number = (EditText) sheet.findViewById(R.id.et_number);
        // 2 is below the minimum of 4: the quantity is raised to 4 with the minimum tip.
        number.setText("2");
        sheet.findViewById(R.id.btn_buy).performClick();
        assertEquals("4", number.getText().toString());
        assertEquals(early.getString(R.string.cart_store_tip_2, 4), ShadowToast.getTextOfLatestToast());

        // 7 is off the steps 4, 6, 8: it is raised to 8 with the step tip for 2, and the sheet
        // stays open instead of going to checkout.
        number.setText("7");
        sheet.findViewById(R.id.btn_buy).performClick();
        assertEquals("8", number.getText().toString());
        assertEquals(early.getString(R.string.cart_store_tip_3, 2), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
    }

    @Test
    public void buyNowPullsAQuantityPastTheStockBackToTheLastStep() throws Exception {
        loggedIn();
        Dialog sheet = buySheet(details("1001"));
        // Switching to Direct Mail reloads the stock shown; the wait holds until 40 is displayed.
        sheet.findViewById(R.id.shopper_mode_third).performClick(); // Direct Mail: 40 in stock, 6 then steps of 6
        assertTrue(AppHost.runUntil(() -> text(sheet, R.id.tv_store_num).contains("40"), 5000));
        EditText number = (EditText) sheet.findViewById(R.id.et_number);
        // With steps 6, 12, ..., 36, 42, the value 39 cannot go up to 42 past the stock of 40, so
        // it is pulled down to 36.
        number.setText("39");
        sheet.findViewById(R.id.btn_buy).performClick();
        assertEquals("36", number.getText().toString());

        // The corrected quantity is then accepted, and checkout receives mode_id "2" for Direct
        // Mail.
        sheet.findViewById(R.id.btn_buy).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppHost.runUntil(() -> (next[0] = nextStarted()) != null, 5000));
        assertEquals(ConfirmOrderActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("2", next[0].getStringExtra("mode_id"));
    }

    @Test
    public void imageTapOpensTheViewerWithItsIndicator() throws Exception {
        GoodsDetailsActivity details = details("1001");
        ViewPager images = (ViewPager) details.findViewById(R.id.viewpager);
        // Child 0 of the pager is the second page, so the viewer opens at index 1 and reads "2/2".
        images.getChildAt(0).performClick(); // pages are added in front: page 2 comes first

        ImageViewerActivity viewer = (ImageViewerActivity) AppHost.follow(3000);
        assertEquals("2/2", text(viewer, R.id.tv_page_indicator));
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertEquals("1/2", text(viewer, R.id.tv_page_indicator));
        assertEquals("1/2", text(viewer, R.id.tv_page_indicator_shadow));
    }
}
