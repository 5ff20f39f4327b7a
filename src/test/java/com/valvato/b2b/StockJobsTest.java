/*
 * Tests the stock tab and the category screens against a server restarted with an extended seed:
 * eight more skin-care goods so two categories page, and a sample goods sold in no mode. stockTab
 * logs in, launches the app, opens the tab and stores the main screen in main, which
 * categoryScreen and several tests use afterwards, so it must run first in each test. The lookup
 * helpers work on shown views only: texts and shows compare the visible texts of a list's rows,
 * find searches a view tree for a shown text, and row climbs from that text to the list's direct
 * child.
 */
package com.valvato.b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.cart.manager.AddCartController;
import com.valvato.b2b.modle.home.link.HomeLinkRouter;
import com.valvato.b2b.modle.others.activity.GoodSearchListActivity;
import com.valvato.b2b.modle.others.activity.SearchActivity;
import com.valvato.b2b.modle.stock.activity.CateGoodsActivity;
import com.valvato.b2b.modle.stock.fragment.StockFragment;
import com.valvato.b2b.sys.AppContext;
import com.valvato.b2b.sys.consts.ApiUrls;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/** The stock tab (STK-1..4) against the shop server stand-in; a tall screen shows whole pages. */
@Config(qualifiers = "h1600dp")
public class StockJobsTest extends ServerTestBase {

    /**
     * Title of the added sample goods, asserted by several tests.
     */
    private static final String SAMPLE = "Morning Dew Wipes Sample Pack";

    /**
     * Set by stockTab; tests that open screens through main need it set first.
     */
    private MainActivity main;

    /**
     * The seed plus 8 more skin-care goods, so that Skin Care (31) and Beauty & Care (3) fill two pages of 8,
     * and a wipes sample sold in no mode, first in the seed and the most popular of Morning Dew.
     */
    @BeforeClass
    public static void moreSkinCare() throws Exception {
        // The seed is read from stubs/server/seed.json relative to the working directory.
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray goods = seed.getAsJsonArray("goods");
        // The loop walks a deep copy because goods is appended to inside it; the new copies must
        // not be visited as seed goods.
        for (JsonElement g : goods.deepCopy()) {
            // The loop condition checks the goods id on every round, so it runs only for goods
            // 1005, adding eight copies with ids 9001 to 9008.
            for (int i = 1; "1005".equals(g.getAsJsonObject().get("goods_id").getAsString()) && i <= 8; i++) {
                JsonObject copy = g.getAsJsonObject().deepCopy();
                copy.addProperty("goods_id", "900" + i);
                copy.addProperty("goods_title", "Skin care sample " + i);
                goods.add(copy);
            }
            // For goods 1009 a copy becomes the sample: id 9010, 1000 sold so it ranks first by
            // popularity, and an empty mode_data.
            if ("1009".equals(g.getAsJsonObject().get("goods_id").getAsString())) {
                JsonObject sample = g.getAsJsonObject().deepCopy();
                sample.addProperty("goods_id", "9010");
                sample.addProperty("goods_title", SAMPLE);
                sample.addProperty("sold_nums", 1000);
                sample.add("mode_data", new JsonArray());
                // The new array holds the sample and then every goods gathered so far, copies
                // included, and replaces the seed's goods array.
                JsonArray first = new JsonArray();
                first.add(sample);
                first.addAll(goods);
                seed.add("goods", first);
            }
        }
        // The changed seed goes to a temp file whose path is set in shop.seed while the server
        // restarts, and the property is cleared right after.
        Path file = Files.createTempFile("stock-seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("shop.seed", file.toString());
        // This replaces the server ServerTestBase started, and stopServer later stops this one;
        // ApiUrls then takes the new port.
        server.stop();
        server = ShopServer.start(0);
        System.clearProperty("shop.seed");
        ApiUrls.setBaseUrl(server.baseUrl());
    }

    private ViewPager stockTab() throws Exception {
        loggedIn();
        AppHost.launch();
        main = (MainActivity) AppHost.follow(5000);
        main.findViewById(R.id.layout_tab_stock).performClick();
        // vp_stock exists only once the stock fragment's view has been created.
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.vp_stock) != null, 5000));
        return (ViewPager) main.findViewById(R.id.vp_stock);
    }

    /** The category screen as a home link of type 3 opens it. */
    private CateGoodsActivity categoryScreen(String cateId, String title) throws Exception {
        stockTab();
        // Type 3 links open a category screen for the given id and title.
        HomeLinkRouter.openLink(main, 3, cateId, title);
        return (CateGoodsActivity) AppHost.follow(5000);
    }

    /** The texts of the shown views with this id in the list's rows, in order. */
    private static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Rows are read in child order and only shown text views count, so hidden labels are
            // left out.
            if (v != null && v.isShown()) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    private static boolean shows(ViewGroup list, int id, String... expected) throws Exception {
        // The whole list must match, count included, within 5 s.
        return AppHost.runUntil(() -> texts(list, id).equals(Arrays.asList(expected)), 5000);
    }

    /** The row of the list that shows text. */
    private static View row(ViewGroup list, String text) {
        View v = find(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    /** The shown text view under root with this text, or null. */
    private static View find(View root, String text) {
        // Searches depth first in child order and returns the first shown match.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** A tap on a group row of the tree. */
    private static void tapGroup(ExpandableListView tree, String name) {
        View group = row(tree, name);
        // performItemClick at the flat position goes through the list's click handling, which
        // expands or collapses the group.
        int at = tree.getPositionForView(group);
        tree.performItemClick(group, at, tree.getItemIdAtPosition(at));
    }

    /** A fling to the end of the list; true when it then holds rows goods rows and the footer. */
    private static boolean pagesTo(RecyclerView list, int rows) throws Exception {
        // The scroll runs as an animation, so the main looper is advanced by a second to let it
        // reach the end and start the next page load.
        list.smoothScrollBy(0, 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // rows + 1 counts the footer.
        return AppHost.runUntil(() -> list.getAdapter().getItemCount() == rows + 1, 5000);
    }

    @Test
    public void stockTabSwitchesPagesAndOpensSearch() throws Exception {
        // The pager opens on page 0, the category tree.
        ViewPager pager = stockTab();
        assertEquals(0, pager.getCurrentItem());

        main.findViewById(R.id.layout_stock_brands).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_stock_brands).getVisibility());

        ((View) pager.getParent()).findViewById(R.id.et_search).performClick(); // home has one too
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("StockFragment", next.getStringExtra("flag"));
    }

    @Test
    public void categoryTreeShowsGoodsOfTheTappedCategoryAndAddsToCart() throws Exception {
        ViewPager pager = stockTab();
        ExpandableListView tree = (ExpandableListView) pager.findViewById(R.id.expandablelist);
        RecyclerView goods = (RecyclerView) pager.findViewById(R.id.recyclerview);
        // Before any tap, the goods of the first category are listed.
        assertTrue(shows(goods, R.id.tv_title, "Bay Pasture Infant Formula Stage 1 900g", "Bay Pasture Toddler Formula Stage 3 800g"));

        // After the tap only Food & Drinks lists its children, Snacks and Drinks; the earlier open
        // group no longer lists its own.
        tapGroup(tree, "Food & Drinks");
        assertTrue(shows(tree, R.id.tv_name, "Mother & Baby", "Food & Drinks", "Snacks", "Drinks", "Beauty & Care"));
        find(tree, "Snacks").performClick();
        assertTrue(shows(goods, R.id.tv_title, "Nanling Mixed Nuts Gift Box 750g", "Green Grain Oat Crackers 400g"));

        // -1 marks the count as stale, so the wait ends only on the refreshed count of cart lines.
        AppContext.getInstance().setCartCount(-1);
        new AddCartController(main).refreshCartTotal(); // the lines in the cart now
        assertTrue(AppHost.runUntil(() -> AppContext.getInstance().getCartCount() >= 0, 5000));
        int before = AppContext.getInstance().getCartCount();
        row(goods, "Green Grain Oat Crackers 400g").findViewById(R.id.v_cart).performClick();
        assertTrue(AppHost.runUntil(() -> "Added to cart".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The crackers were not in the cart, so the add makes a new line and the count rises by
        // one.
        assertEquals(before + 1, AppContext.getInstance().getCartCount()); // a new line
    }

    @Test
    public void brandPageShowsBrandsOfTheTappedCategoryAndOpensBrandGoods() throws Exception {
        ViewPager pager = stockTab();
        main.findViewById(R.id.layout_stock_brands).performClick();
        RecyclerView cates = (RecyclerView) pager.findViewById(R.id.recyclerview_brandtype);
        RecyclerView brands = (RecyclerView) pager.findViewById(R.id.recyclerview_brandicon);
        // The brands page first lists the brands of the first category.
        assertTrue(shows(brands, R.id.tv_brand_name, "Morning Dew", "Bay Pasture"));

        find(cates, "Food & Drinks").performClick();
        assertTrue(shows(brands, R.id.tv_brand_name, "Nanling", "Green Grain"));

        row(brands, "Green Grain").performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoodSearchListActivity.class.getName(), next.getComponent().getClassName());
        // The brand's goods open in the search list with brandId "4".
        assertEquals("4", next.getStringExtra("brandId"));
    }

    @Test
    public void categoryScreenSortsFiltersAndAddsToCart() throws Exception {
        CateGoodsActivity screen = categoryScreen("2", "Food & Drinks");
        assertEquals("Food & Drinks", ((TextView) screen.findViewById(R.id.tv_center)).getText().toString());
        RecyclerView goods = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // The category screen lists the four Food & Drinks goods most popular first.
        assertTrue(shows(goods, R.id.tv_title, "Green Grain Oat Crackers 400g", "Nanling Mixed Nuts Gift Box 750g",
                "Green Grain Soda Water 350ml x 24", "Nanling Jasmine Tea Drink 500ml x 15")); // most popular first

        // The price sort orders them low to high.
        screen.findViewById(R.id.layout_sortby_price).performClick();
        assertTrue(shows(goods, R.id.tv_title, "Green Grain Oat Crackers 400g", "Nanling Jasmine Tea Drink 500ml x 15",
                "Green Grain Soda Water 350ml x 24", "Nanling Mixed Nuts Gift Box 750g"));

        // The filter panel's options arrive asynchronously; picking Nanling and applying leaves
        // its two goods.
        screen.findViewById(R.id.layout_chooser).performClick();
        View panel = screen.findViewById(R.id.layout_filter_chooser);
        assertTrue(AppHost.runUntil(() -> find(panel, "Nanling") != null, 5000));
        find(panel, "Nanling").performClick();
        screen.findViewById(R.id.tv_sure).performClick();
        assertTrue(shows(goods, R.id.tv_title, "Nanling Jasmine Tea Drink 500ml x 15", "Nanling Mixed Nuts Gift Box 750g"));

        row(goods, "Nanling Mixed Nuts Gift Box 750g").findViewById(R.id.v_cart).performClick();
        TextView badge = (TextView) screen.findViewById(R.id.tv_cart_count);
        // The badge shows once the add has landed and must equal the app's stored cart count.
        assertTrue(AppHost.runUntil(badge::isShown, 5000));
        assertEquals(String.valueOf(AppContext.getInstance().getCartCount()), badge.getText().toString());

        screen.findViewById(R.id.add_cart_float).performClick();
        assertTrue(AppHost.follow(5000) instanceof CartActivity);
    }

    @Test
    public void aSortTappedWhileTheGoodsLoadShowsItsOwnOrder() throws Exception {
        CateGoodsActivity screen = categoryScreen("2", "Food & Drinks");
        RecyclerView goods = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // The first load holds 4 goods plus the footer before the sorts are tapped.
        assertTrue(AppHost.runUntil(() -> goods.getAdapter().getItemCount() == 5, 5000));
        screen.findViewById(R.id.layout_sortby_price).performClick(); // low to high, still on its way
        // The second tap, made before the first sort's reply, decides the order: high to low.
        screen.findViewById(R.id.layout_sortby_price).performClick(); // high to low
        assertTrue(shows(goods, R.id.tv_title, "Nanling Mixed Nuts Gift Box 750g", "Green Grain Soda Water 350ml x 24",
                "Nanling Jasmine Tea Drink 500ml x 15", "Green Grain Oat Crackers 400g"));
    }

    @Test
    public void rowsOfGoodsSoldInNoModeShowNoModes() throws Exception {
        ViewPager pager = stockTab();
        RecyclerView goods = (RecyclerView) pager.findViewById(R.id.recyclerview);
        assertTrue(shows(goods, R.id.tv_title, "Bay Pasture Infant Formula Stage 1 900g", "Bay Pasture Toddler Formula Stage 3 800g"));
        // Tapping a child category rebinds reused rows to new goods; the mode labels must follow
        // the new goods rather than the row's previous ones.
        find(pager.findViewById(R.id.expandablelist), "Diapers & Wipes").performClick(); // rows come back in the new goods
        assertTrue(shows(goods, R.id.tv_title, SAMPLE, "Morning Dew Diapers Size L, 54 pcs", "Morning Dew Baby Wipes 80 sheets x 6"));
        // The diapers row shows Bonded Warehouse, while the sample with empty mode_data shows
        // neither mode.
        assertTrue(AppHost.runUntil(() -> find(row(goods, "Morning Dew Diapers Size L, 54 pcs"), "Bonded Warehouse") != null
                && find(row(goods, SAMPLE), "Bonded Warehouse") == null && find(row(goods, SAMPLE), "Direct Mail") == null, 5000));

        main.findViewById(R.id.layout_stock_brands).performClick();
        RecyclerView brands = (RecyclerView) pager.findViewById(R.id.recyclerview_brandicon);
        assertTrue(shows(brands, R.id.tv_brand_name, "Morning Dew", "Bay Pasture"));
        // The Morning Dew brand list opens with 8 goods plus the footer.
        row(brands, "Morning Dew").performClick();
        GoodSearchListActivity list = (GoodSearchListActivity) AppHost.follow(5000);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerview);
        assertTrue(AppHost.runUntil(() -> rows.getAdapter().getItemCount() == 9, 5000));
        // Sorting by price low to high still puts the sample first; the cream at index 4 must show
        // Direct Mail and the sample no mode.
        list.findViewById(R.id.layout_sortby_price).performClick(); // low to high: the sample stays first
        assertTrue(AppHost.runUntil(() -> texts(rows, R.id.tv_title).indexOf("Morning Dew Moisturising Cream 50g") == 4
                && find(row(rows, "Morning Dew Moisturising Cream 50g"), "Direct Mail") != null, 5000));
        assertEquals(SAMPLE, texts(rows, R.id.tv_title).get(0));
        assertEquals(null, find(row(rows, SAMPLE), "Direct Mail"));
    }

    @Test
    public void aStockTabTheSystemMakesAgainShowsItsPages() throws Exception {
        stockTab();
        // Fragment.instantiate makes a fresh StockFragment without arguments, as the system does
        // when it recreates one; commitNow adds it at once, and its pager must still have both
        // pages and switch on the brands tab.
        StockFragment again = (StockFragment) android.app.Fragment.instantiate(main, StockFragment.class.getName());
        main.getFragmentManager().beginTransaction().add(R.id.layout_main_content, again).commitNow();
        ViewPager pager = (ViewPager) again.getView().findViewById(R.id.vp_stock);
        assertEquals(2, pager.getAdapter().getCount());
        again.getView().findViewById(R.id.layout_stock_brands).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void bothGoodsListsLoadTheNextPageAtTheEnd() throws Exception {
        ViewPager pager = stockTab();
        ExpandableListView tree = (ExpandableListView) pager.findViewById(R.id.expandablelist);
        RecyclerView goods = (RecyclerView) pager.findViewById(R.id.recyclerview);
        assertTrue(AppHost.runUntil(() -> goods.getAdapter().getItemCount() > 1, 5000));
        // Skin Care holds goods 1005 and its eight copies: a first page of 8 (9 items), and page 2
        // adds the ninth (10 items).
        tapGroup(tree, "Beauty & Care");
        assertTrue(AppHost.runUntil(() -> find(tree, "Skin Care") != null, 5000));
        find(tree, "Skin Care").performClick();
        assertTrue(AppHost.runUntil(() -> goods.getAdapter().getItemCount() == 9, 5000));
        assertTrue(pagesTo(goods, 9));
        // Scrolling to position 9 brings the footer into view, which must report that no more
        // items exist.
        goods.scrollToPosition(9);
        assertTrue(AppHost.runUntil(() -> find(goods, "No more items") != null, 5000)); // the footer

        HomeLinkRouter.openLink(main, 3, "3", "Beauty & Care");
        CateGoodsActivity screen = (CateGoodsActivity) AppHost.follow(5000);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // The Beauty & Care screen first shows 8 goods plus the footer.
        assertTrue(AppHost.runUntil(() -> list.getAdapter().getItemCount() == 9, 5000));
        ShopServer down = ShopServer.start(0);
        down.stop();
        ApiUrls.setBaseUrl(down.baseUrl()); // page 2 fails: the goods stay, and the next scroll loads it
        // Page 2 fails against the stopped server: the 8 goods and the footer stay, and no
        // full-screen retry appears.
        assertTrue(pagesTo(list, 8));
        assertTrue(settle());
        assertFalse(screen.findViewById(R.id.click_to_refresh_layout).isShown());
        ApiUrls.setBaseUrl(server.baseUrl());
        // With the URL restored, the next scroll loads page 2, giving 11 goods.
        assertTrue(pagesTo(list, 11));
    }

    @Test
    public void cartButtonRefusesSoldOutGoodsAndAsksTheModeOfGoodsWithSeveral() throws Exception {
        CateGoodsActivity screen = categoryScreen("32", "Wash & Clean");
        RecyclerView goods = (RecyclerView) screen.findViewById(R.id.recyclerview);
        assertTrue(shows(goods, R.id.tv_title, "Bay Pasture Lanolin Shampoo 500ml", "Morning Dew Cleansing Foam 120g"));
        View soldOut = row(goods, "Bay Pasture Lanolin Shampoo 500ml");
        // The shampoo is sold out and its row shows the sold-out mark.
        assertTrue(soldOut.findViewById(R.id.v_sold).isShown());

        // Its cart button only toasts the sold-out tip and opens no dialog.
        soldOut.findViewById(R.id.v_cart).performClick();
        assertEquals(screen.getString(R.string.sold_out_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // The foam is sold in several modes, so its cart button opens a picker; buying with no
        // choice uses the default mode.
        row(goods, "Morning Dew Cleansing Foam 120g").findViewById(R.id.v_cart).performClick();
        Dialog modes = ShadowDialog.getLatestDialog();
        assertTrue(modes.isShowing());
        modes.findViewById(R.id.btn_buy).performClick(); // the default mode is picked
        assertTrue(AppHost.runUntil(() -> "Added to cart".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void emptyOrFailedListsShowNoDataAndRetryReloads() throws Exception {
        // Category 99 returns no goods, so the screen shows the retry layout.
        CateGoodsActivity empty = categoryScreen("99", "None");
        assertTrue(AppHost.runUntil(() -> empty.findViewById(R.id.click_to_refresh_layout).isShown(), 5000));

        ShopServer down = ShopServer.start(0);
        down.stop();
        ApiUrls.setBaseUrl(down.baseUrl());
        // main is still the screen stockTab stored, and this screen opens while the server is
        // down, so its first load fails.
        HomeLinkRouter.openLink(main, 3, "22", "Drinks");
        CateGoodsActivity screen = (CateGoodsActivity) AppHost.follow(5000);
        assertTrue(AppHost.runUntil(() -> screen.findViewById(R.id.click_to_refresh_layout).isShown(), 5000));

        ApiUrls.setBaseUrl(server.baseUrl());
        // With the URL restored, the retry button reloads and the Drinks goods appear.
        screen.findViewById(R.id.click_to_refresh_button).performClick();
        RecyclerView goods = (RecyclerView) screen.findViewById(R.id.recyclerview);
        assertTrue(shows(goods, R.id.tv_title, "Green Grain Soda Water 350ml x 24", "Nanling Jasmine Tea Drink 500ml x 15"));
    }
}
