/*
 * Exercises the order list and order details screens against a local shop server that is restarted
 * from its seed before every test, so orders cancelled, received or placed in one test never reach
 * the next. Tests open the list through the Mine tab, find rows by order number once they are
 * drawn, and read the next requested activity with nextIntent instead of following it. Orders
 * beyond the seed are created directly over HTTP with post and placeOrder, using the app's stored
 * login token, before any screen is opened. The h2000dp qualifier gives a tall screen so that more
 * rows are laid out at once.
 */
package com.valvato.b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.home.fragment.HomeFragment;
import com.valvato.b2b.modle.mine.activity.OrderDetailsActivity;
import com.valvato.b2b.modle.mine.activity.OrdersActivity;
import com.valvato.b2b.modle.others.activity.PayMethodActivity;
import com.valvato.b2b.sys.consts.ApiUrls;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import shopserver.ShopServer;

/** Orders (ORD-1..5) against the shop server; seed: 50001 completed, 50002 shipped in part, 50003 awaiting pickup. */
@Config(qualifiers = "h2000dp")
public class OrderJobsTest extends ServerTestBase {

    @Before
    public void freshServerAndLogin() throws Exception {
        // The old instance is stopped before a new one starts from the seed; loggedIn then runs
        // against the new instance.
        server.stop(); // each test changes orders: start from the seed
        startServer();
        loggedIn();
    }

    @Test
    public void orderListFromMineShowsNoticeRowsAndTabs() throws Exception {
        // This entry opens tab 0, the full list, as the pager check below confirms.
        OrdersActivity orders = ordersFrom(R.id.rl_my_order);
        View row = row(orders, "VB2024051050002");

        assertEquals(0, pager(orders).getCurrentItem());
        assertEquals("Orders not paid within 2 hours are cancelled automatically.", text(orders, R.id.tv_notice));
        assertEquals(View.VISIBLE, orders.findViewById(R.id.layout_notice).getVisibility());
        assertEquals("Shipped", text(row, R.id.tv_order_statu));
        // The total line shows 14 items, a total of ¥985.00 and ¥0.00 freight.
        assertEquals("共计14件商品，合计¥985.00 (运费¥0.00)", text(row, R.id.tv_pay_amount));
        // Button labels follow the status: a shipped order offers details and receipt, while the
        // awaiting-pickup order 50003 offers buy-again on the right.
        assertEquals("View details", text(row, R.id.tv_btn_left));
        assertEquals("Confirm receipt", text(row, R.id.tv_btn_center));
        assertEquals("Buy again", text(row(orders, "VB2024051250003"), R.id.tv_btn_right));

        RecyclerView list = (RecyclerView) row.getParent();
        // The footer is the list's last child. A tap on it must start nothing within 300 ms.
        tap(list, list.getChildAt(list.getChildCount() - 1)); // the footer row opens nothing
        assertNull(nextIntent(300));
        // A real touch on the order number, sent through the list, must open the details of 50002.
        tap(list, row.findViewById(R.id.tv_order_sn));
        assertEquals("50002", nextIntent(2000).getStringExtra("orderId"));

        // The shipped tab is pager index 3.
        orders.findViewById(R.id.tv_tab_daishouhuo).performClick(); // shipped: order_status=2 only
        assertEquals(3, pager(orders).getCurrentItem());
        // 2 children: the one shipped order and the footer.
        assertTrue(AppHost.runUntil(() -> page(orders).getChildCount() == 2, 5000)); // one order + footer
    }

    @Test
    public void emptyTabGoesShoppingWithOrWithoutTheMainScreen() throws Exception {
        OrdersActivity orders = ordersFrom(R.id.waiting_for_fukuan); // no unpaid orders in the seed
        assertEquals(1, pager(orders).getCurrentItem());
        assertTrue(AppHost.runUntil(() -> noOrdersShown(orders), 5000));

        pageRoot(orders).findViewById(R.id.click_to_refresh_button).performClick();
        Intent intent = nextIntent(2000);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TOP brings back the existing main screen instead of stacking a new one.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity main = ActivityUtils.getMainActivity();
        // Runs queued work for 200 ms so that the main screen can switch its tab.
        AppHost.runUntil(() -> false, 200);
        for (android.app.Fragment tab : main.getFragmentManager().getFragments()) {
            // Fragments outside the main content pass. Inside it, "instanceof HomeFragment !=
            // isHidden" holds only if the home fragment is shown and every other fragment is
            // hidden.
            assertTrue(tab.getId() != R.id.layout_main_content || tab instanceof HomeFragment != tab.isHidden()); // home
        }

        ActivityUtils.finishAll(); // e.g. opened from a push: no main screen
        // The "tab" extra 1 opens the unpaid tab directly.
        OrdersActivity alone = (OrdersActivity) AppHost.start(new Intent(main, OrdersActivity.class).putExtra("tab", 1));
        assertTrue(AppHost.runUntil(() -> noOrdersShown(alone), 5000));
        // The button must still start the main screen when none exists.
        pageRoot(alone).findViewById(R.id.click_to_refresh_button).performClick();
        assertEquals(MainActivity.class.getName(), nextIntent(2000).getComponent().getClassName());
    }

    @Test
    public void unpaidRowPaysOpensDetailsAndCancels() throws Exception {
        // The order is placed before the list opens, so the unpaid tab is sure to contain it.
        JSONObject placed = placeOrder();
        OrdersActivity orders = ordersFrom(R.id.waiting_for_fukuan);
        View row = row(orders, placed.getString("order_sn"));
        assertEquals("Awaiting payment", text(row, R.id.tv_order_statu));

        row.findViewById(R.id.tv_btn_right).performClick();
        Intent pay = nextIntent(2000);
        assertEquals(PayMethodActivity.class.getName(), pay.getComponent().getClassName());
        // Paying from the list passes the order number, while details below receive the order id.
        assertEquals(placed.getString("order_sn"), pay.getStringExtra("order_sn"));
        row.findViewById(R.id.tv_btn_left).performClick();
        assertEquals(placed.getString("order_id"), nextIntent(2000).getStringExtra("orderId"));

        assertEquals("Cancel order", text(row, R.id.tv_btn_center));
        row.findViewById(R.id.tv_btn_center).performClick();
        confirmDialog("Cancel this order?");
        assertTrue(AppHost.runUntil(() -> "Order cancelled".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The seed has no unpaid orders, so cancelling the one just placed leaves the tab empty.
        assertTrue(AppHost.runUntil(() -> noOrdersShown(orders), 5000));
    }

    @Test
    public void shippedRowBuysAgainAndConfirmsReceipt() throws Exception {
        OrdersActivity orders = ordersFrom(R.id.waiting_for_shouhuo);
        View row = row(orders, "VB2024051050002");

        row.findViewById(R.id.tv_btn_right).performClick();
        Intent cart = nextIntent(5000);
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        // A selection of 0 is the cart's first tab, matching the order's mode 1.
        assertEquals(0, cart.getIntExtra("selection", -1)); // mode 1 only: the first tab

        row.findViewById(R.id.tv_btn_center).performClick();
        confirmDialog("Confirm that you have received the goods?");
        assertTrue(AppHost.runUntil(() -> "Receipt confirmed".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // 50002 is the only shipped order, so confirming receipt empties the tab.
        assertTrue(AppHost.runUntil(() -> noOrdersShown(orders), 5000));
    }

    @Test
    public void reBuyOnAFullCartSaysSoAndOpensTheCart() throws Exception {
        // 20 adds of 6 each put 120 into the cart; the replies are not checked.
        for (int added = 0; added < 120; added += 6) { // all the stock of 1001 (mode 3) into the cart
            post("cart/add", "goods_id", "1001", "mode_id", "3");
        }
        OrdersActivity orders = ordersFrom(R.id.rl_my_order);

        row(orders, "VB2024042050001").findViewById(R.id.tv_btn_right).performClick();

        Intent cart = nextIntent(5000);
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        // With the cart full, no selection extra is sent, and the toast explains why.
        assertFalse(cart.hasExtra("selection"));
        assertEquals("Your cart is full or already holds all the stock", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidListAsksForItsSecondPageOnceAndKeepsItsRowsWhenThatFails() throws Exception {
        for (int i = 0; i < 9; i++) {
            // Nine new orders against pages of 8 give 8 rows plus the footer on page 1, which is 9
            // items, and page 2 adds the ninth order, making 10.
            placeOrder(); // the server pages by 8
        }
        OrdersActivity orders = ordersFrom(R.id.waiting_for_fukuan);
        assertTrue(AppHost.runUntil(() -> page(orders) != null && page(orders).getAdapter().getItemCount() == 9, 5000)); // + footer
        RecyclerView list = page(orders);

        // A socket bound to loopback on a free port, with a backlog, accepts connections but never
        // reads or answers them, so the page-2 call stays running.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) { // takes calls, answers none
            ApiUrls.setBaseUrl("http://127.0.0.1:" + silent.getLocalPort());
            dragAtTheEnd(list);
            // Exactly one running call shows that the drag asked for page 2 once.
            assertEquals(1, HttpUtil.getClient().dispatcher().runningCallsCount());
        } // closed: the call fails
        assertTrue(settle());
        // The failed page leaves the retry panel hidden and the 9 items in place.
        assertFalse(pageRoot(orders).findViewById(R.id.click_to_refresh_layout).isShown());
        assertEquals(9, list.getAdapter().getItemCount());

        ApiUrls.setBaseUrl(server.baseUrl());
        dragAtTheEnd(list);
        // Back on the live server, the same drag loads page 2, for 10 items.
        assertTrue(AppHost.runUntil(() -> list.getAdapter().getItemCount() == 10, 5000));
    }

    @Test
    public void detailsShowStatusAddressParcelsTotalsTimesAndConfirmReceipt() throws Exception {
        Activity details = details("50002");

        assertEquals("Partly shipped", text(details, R.id.order_status_name_tv));
        assertEquals("张伟", text(details, R.id.oder_user_name));
        assertEquals("ID card: 110101********0011", text(details, R.id.order_id_card));
        assertEquals("发货时间：2024-05-11 14:00:00", text(details, R.id.fahuo_time));
        assertEquals("SF Express:SF1234567890", text(details, R.id.fahuo_wuliu));
        assertEquals("¥985.00", text(details, R.id.order_pay));
        assertEquals("VB2024051050002", text(details, R.id.order_number));
        assertEquals("2024-05-11 14:00:00", text(details, R.id.send_goods_time));
        // The parcel goods count is kept so that the reload after confirming can be checked for
        // rows that are doubled or lost.
        int parcelGoods = ((RecyclerView) details.findViewById(R.id.order_recyclerView)).getAdapter().getItemCount();

        assertEquals("Confirm receipt", text(details, R.id.button_left));
        details.findViewById(R.id.button_left).performClick();
        confirmDialog("Confirm that you have received the goods?");
        assertTrue(AppHost.runUntil(() -> "Completed".equals(text(details, R.id.order_status_name_tv)), 5000));
        assertEquals("Receipt confirmed", ShadowToast.getTextOfLatestToast());
        assertEquals(parcelGoods, ((RecyclerView) details.findViewById(R.id.order_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void unpaidDetailsCountDownPayCancelAndBuyAgain() throws Exception {
        JSONObject placed = placeOrder();
        Activity details = details(placed.getString("order_id"));
        assertEquals("Awaiting payment", text(details, R.id.order_status_name_tv));
        // A just-placed order shows 1 h 59 min left, inside the two-hour limit of the notice.
        assertEquals("Please pay within 01 h 59 min", text(details, R.id.order_status_left_time_tv));

        details.findViewById(R.id.button_right).performClick();
        Intent pay = nextIntent(2000);
        assertEquals(PayMethodActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(placed.getString("order_id"), pay.getStringExtra("order_id"));

        details.findViewById(R.id.button_left).performClick();
        confirmDialog("Cancel this order?");
        assertTrue(AppHost.runUntil(() -> "Cancelled".equals(text(details, R.id.order_status_name_tv)), 5000));
        assertFalse(details.findViewById(R.id.button_left).isShown());
        // Running the looper one second lets the countdown tick again; after a cancel it must hide
        // its text instead of showing a time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the countdown's next ticks
        assertFalse(details.findViewById(R.id.order_status_left_time_tv).isShown());

        // Once cancelled, the right button buys again; the screen starts the cart and finishes
        // itself.
        details.findViewById(R.id.button_right).performClick(); // buy again
        Intent cart = nextIntent(5000);
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(0, cart.getIntExtra("selection", -1));
        assertTrue(details.isFinishing());
    }

    @Test
    public void pickupStoreDialsAndRoutesFromTheLocation() throws Exception {
        Activity details = details("50003");
        assertEquals("香港自提", text(details, R.id.tv_peisong));
        assertEquals("10:00-20:00 daily", text(details, R.id.peisong_time));

        details.findViewById(R.id.layout_tel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title shows the store's phone number; its right button dials it.
        assertEquals("852-2100-0000", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_right_button).performClick();
        Intent dial = nextIntent(2000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:852-2100-0000", dial.getDataString());

        details.findViewById(R.id.layout_map).performClick(); // no location known: no route
        // No location is known yet, so a tap on the map must start nothing within 500 ms.
        assertNull(nextIntent(500));

        // Granting the permission and setting a last known GPS fix gives the screen a location to
        // route from.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(22.3);
        here.setLongitude(114.17);
        shadowOf((android.location.LocationManager) details.getSystemService(Activity.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
        details.findViewById(R.id.layout_map).performClick(); // no map app installed: map search on the web
        Intent route = nextIntent(2000);
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // With no map app installed, the route falls back to a web map search built from the
        // store's address and region.
        assertTrue(route.getDataString(), route.getDataString().startsWith(
                "http://apis.map.qq.com/uri/v1/search?keyword=12 Nathan Road, Shop 3&region=Kowloon"));

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        // Installing a package under the name the screen checks for makes it aim the route intent
        // at that app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        details.findViewById(R.id.layout_map).performClick(); // a map app installed: the route opens in it
        assertEquals("com.autonavi.minimap", nextIntent(2000).getPackage());
    }

    @Test
    public void detailsThatFailToLoadOfferAReloadThatWorks() throws Exception {
        Activity unknown = details("49999"); // server: status 1, no such order
        // A reply with status 1 for an unknown order shows the no-data tip.
        assertEquals("No data found", text(unknown, R.id.tv_nodata_tip));

        // A stopped server's URL makes the load fail, which brings up the retry panel labelled
        // Reload.
        ShopServer down = ShopServer.start(0);
        down.stop();
        ApiUrls.setBaseUrl(down.baseUrl());
        Activity details = AppHost.start(new Intent(unknown, OrderDetailsActivity.class).putExtra("orderId", "50001"));
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.click_to_refresh_layout).isShown(), 5000));
        assertEquals("Reload", text(details, R.id.click_to_refresh_button));

        ApiUrls.setBaseUrl(server.baseUrl());
        // Restoring the base URL before tapping Reload lets the same screen load order 50001.
        details.findViewById(R.id.click_to_refresh_button).performClick();
        assertTrue(AppHost.runUntil(() -> "Completed".equals(text(details, R.id.order_status_name_tv)), 5000));

        ActivityController<OrderDetailsActivity> closed = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent(details, OrderDetailsActivity.class).putExtra("orderId", "50001")).setup();
        // After the activity is destroyed, the loading helper kept for it must hold no view.
        closed.pause().stop().destroy(); // closed: its loading views are let go
        assertNull(LoadingViewHelper.getInstance(closed.get()).getView());
    }

    // ---- helpers ----

    /** Main screen → Mine tab → one of its order entries. */
    private static OrdersActivity ordersFrom(int entry) throws Exception {
        MainActivity main = (MainActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Index 4 is the Mine tab; its entries exist only once its content is inflated, hence the
        // wait below.
        main.selectTab(4);
        assertTrue(AppHost.runUntil(() -> main.findViewById(entry) != null, 5000));
        main.findViewById(entry).performClick();
        return (OrdersActivity) AppHost.follow(5000);
    }

    private static boolean noOrdersShown(Activity orders) {
        View panel = pageRoot(orders).findViewById(R.id.click_to_refresh_layout);
        // text gives null for an absent view, and a literal's equals on null is false, so a
        // missing panel part makes this false instead of throwing.
        return panel.isShown() && "You have no orders yet".equals(text(panel, R.id.tv_nodata_tip))
                && "Go shopping".equals(text(panel, R.id.click_to_refresh_button));
    }

    private static Activity details(String orderId) throws Exception {
        Activity details = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
                .putExtra("orderId", orderId));
        // Returns once either the status text exists or the retry panel is shown, so failure tests
        // can use it too.
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.order_status_name_tv) != null
                || details.findViewById(R.id.click_to_refresh_layout).isShown(), 5000));
        return details;
    }

    private static ViewPager pager(Activity orders) {
        return (ViewPager) orders.findViewById(R.id.viewpager);
    }

    /** The list of the pager's current tab (by the pager's own note of each page's position). */
    private static RecyclerView page(Activity orders) {
        ViewPager pager = pager(orders);
        try {
            // The pager keeps neighbouring pages as children, so child order does not tell which
            // one is current. The package-private position field of each page's LayoutParams is
            // read by reflection and matched with getCurrentItem.
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (position.getInt(child.getLayoutParams()) == pager.getCurrentItem()) {
                    return (RecyclerView) child.findViewById(R.id.recyclerview);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // null while the current page is not yet a child; callers check for this inside their
        // waits.
        return null;
    }

    private static View pageRoot(Activity orders) {
        // The retry panel and the list share this parent.
        return (View) page(orders).getParent();
    }

    private static View row(Activity orders, String orderSn) throws Exception {
        // A one-element array lets the lambda hand back the row it found. Only drawn children are
        // scanned, and the last match wins.
        final View[] found = new View[1];
        assertTrue(orderSn, AppHost.runUntil(() -> {
            RecyclerView list = page(orders);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (orderSn.equals(text(list.getChildAt(i), R.id.tv_order_sn))) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        }, 5000));
        return found[0];
    }

    private static String text(Object in, int id) {
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** A finger tap on the list at the middle of the given view. */
    private static void tap(RecyclerView list, View target) {
        int[] at = new int[2], base = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(base);
        // Both window locations are read, so x and y are the centre of the target relative to the
        // list. For example, a target at 100 in a list at 40 that is 60 wide gives x = 90.
        float x = at[0] - base[0] + target.getWidth() / 2f, y = at[1] - base[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and then UP at the same point 50 ms later counts as a tap, not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The list scrolled to its last row, then a slow finger drag up it: two scroll state changes. */
    private static void dragAtTheEnd(RecyclerView list) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // A zero-time run lets the pending scroll and layout happen before the touches.
        AppHost.runUntil(() -> true, 0);
        float x = list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 600, 0));
        // A 300-pixel move is past the touch slop, so the list starts dragging.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, 300, 0));
        // The UP comes a second after the last move, at the same point, so the list has no speed
        // to fling with.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, 300, 0));
    }

    private static void confirmDialog(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        // The left button is the one that confirms, as the cancel and receipt tests show by the
        // action that follows.
        dialog.findViewById(R.id.tv_left_button).performClick();
    }

    /** The next activity the app asked to start, not started; null when none in time. */
    private static Intent nextIntent(long ms) throws Exception {
        final Intent[] next = new Intent[1];
        // The assignment inside the condition pops queued starts until one is non-null, so each
        // call consumes the intent it returns.
        AppHost.runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
        return next[0];
    }

    /** An unpaid order of 10 nut gift boxes (mode 1), placed as the checkout does. */
    private static JSONObject placeOrder() throws Exception {
        // Buy-now puts 10 of goods 1003 in mode 1 up for checkout, and confirming with an empty
        // coupon and message places the order.
        post("cart/buy-now", "goods_id", "1003", "goods_num", "10", "mode_id", "1");
        JSONObject placed = post("order/confirm-order", "mode_id", "1", "coupon_code", "", "leave_message", "");
        // The whole reply serves as the failure message, and status 0 is required.
        assertEquals(placed.toString(), 0, placed.getInt("status"));
        return placed.getJSONObject("data");
    }

    private static JSONObject post(String path, String... pairs) throws Exception {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Fields are added in name and value pairs, so an odd number of arguments throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            form.addFormDataPart(pairs[i], pairs[i + 1]);
        }
        // Calls go to server.baseUrl, not ApiUrls, so they always reach the live server even when
        // the app is pointed elsewhere, and the bearer token makes them act as the logged-in
        // dealer.
        Request request = new Request.Builder().url(server.baseUrl() + "/ver1.0/" + path)
                .header("Authorization", "Bearer " + AppPrefs.getLoginToken()).post(form.build()).build();
        // A separate OkHttpClient is used, so these calls never appear in the app client's
        // running-call count.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }
}
