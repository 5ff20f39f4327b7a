/*
 * Drives the cart tab, the cart screen and checkout against the test server, and reads the same
 * data straight from the server to compare. loggedInWith resets the dealer's carts over HTTP and
 * refills them, and post sends each request with the app's own saved token. page and row find a
 * cart page and its rows; while these are not there yet, they return the enclosing view, and
 * waitFor polls past that. checkout opens the order screen from the cart screen through a
 * controller, so coupon tests can pause and resume it around the coupon list. Some tests feed
 * edited server replies straight into onSuccess to reach cases the server never sends.
 */
package com.valvato.b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderActivity;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderCouponActivity;
import com.valvato.b2b.modle.cart.adapter.CartPagerAdapter;
import com.valvato.b2b.modle.cart.manager.CartPager;
import com.valvato.b2b.modle.mine.activity.AddressEditorActivity;
import com.valvato.b2b.modle.mine.activity.AddressListActivity;
import com.valvato.b2b.modle.mine.bean.AddressInfo;
import com.valvato.b2b.modle.others.activity.PayMethodActivity;
import com.valvato.b2b.modle.stock.fragment.StockFragment;
import com.valvato.b2b.sys.consts.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import shopserver.ShopServer;

/** Cart and checkout (CRT-1..10) against the shop server stand-in; a tall screen shows every row. */
@Config(qualifiers = "w360dp-h1400dp")
public class CartJobsTest extends ServerTestBase {

    /**
     * The seed dealer logged in with just these goods in the cart, put there as the add buttons do
     * (cart/add), and the first address as default (the server lives as long as the class).
     */
    private static void loggedInWith(String... goodsAndModes) throws Exception {
        // post sends the saved login token, so every request below must come after loggedIn.
        loggedIn();
        post("consignee/select", "address_id", "1");
        // Modes 1 to 3 are cleared line by line, because the server keeps carts from earlier tests
        // in the class.
        for (int mode = 1; mode <= 3; mode++) {
            JSONArray groups = cart(mode).getJSONArray("mode_cart");
            for (int i = 0; i < groups.length(); i++) {
                JSONArray lines = groups.getJSONObject(i).getJSONArray("cart_list");
                for (int j = 0; j < lines.length(); j++) {
                    post("cart/delete", "cart_id", lines.getJSONObject(j).getString("cart_id"), "mode_id", "" + mode);
                }
            }
        }
        // Arguments come in pairs of goods id and trade mode, so an odd count runs past the array.
        // Each add puts in one line at the server's starting quantity, such as 10 for 1003.
        for (int i = 0; i < goodsAndModes.length; i += 2) {
            post("cart/add", "goods_id", goodsAndModes[i], "mode_id", goodsAndModes[i + 1]);
        }
    }

    private static JSONObject post(String path, String... params) throws Exception {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Parameters are name-value pairs in order, and each pair becomes one form field.
        for (int i = 0; i < params.length; i += 2) {
            form.addFormDataPart(params[i], params[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(server.baseUrl() + "/ver1.0/" + path)
                .header("Authorization", "Bearer " + AppPrefs.getLoginToken());
        // With no parameters the call is a GET, so cart/lists carries its mode in the query string
        // instead.
        if (params.length == 0) {
            request.get();
        } else {
            request.post(form.build());
        }
        // The call runs synchronously on the test thread, with a fresh client each time. A reply
        // that is not JSON throws here.
        return new JSONObject(new OkHttpClient().newCall(request.build()).execute().body().string());
    }

    /** The server's cart reply for a trade mode, and its first line. */
    private static JSONObject cart(int mode) throws Exception {
        return post("cart/lists?mode_id=" + mode).getJSONObject("data");
    }

    private static JSONObject line(int mode) throws Exception {
        // Throws when the mode has no group or its first group has no line, so callers use it only
        // after adding goods.
        return cart(mode).getJSONArray("mode_cart").getJSONObject(0).getJSONArray("cart_list").getJSONObject(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Fails the test when the condition has not held within ten seconds.
        assertTrue(AppHost.runUntil(done, 10000));
    }

    private static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        // A missing view reads as empty text, so polling conditions can run before the layout
        // exists without throwing.
        return view == null ? "" : view.getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String dialogText() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_msg);
    }

    /** The root view of cart page i (one per trade mode); the pager while there is none. */
    private static View page(Activity screen, int i) {
        // On MainActivity the cart lives in the cart fragment; on CartActivity it is the whole
        // window.
        View cart = screen instanceof MainActivity ? ((MainActivity) screen).getCartFragment().getContentView()
                : screen.getWindow().getDecorView();
        ViewPager pager = (ViewPager) cart.findViewById(R.id.viewpager);
        CartPagerAdapter adapter = (CartPagerAdapter) pager.getAdapter();
        // Until the adapter has page i, the pager itself comes back, and callers detect that by
        // comparing it with the view they asked about.
        return adapter.getCount() > i ? adapter.getPages().get(i).getRootView() : pager;
    }

    /** Row `row` of the first group on a cart page. */
    private static View row(View page, int row) {
        ViewGroup rows = (ViewGroup) page.findViewById(R.id.recycle_cart_mode);
        // Falls back to page itself, so row(p, r) != p holds exactly when row r is laid out. For
        // example, while no page exists, row(page(cart, 0), 0) is given the pager and returns the
        // pager, which equals page(cart, 0).
        return rows != null && rows.getChildCount() > row ? rows.getChildAt(row) : page;
    }

    private static void tapDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private MainActivity mainOnCartTab() throws Exception {
        AppHost.launch();
        MainActivity main = (MainActivity) AppHost.follow(5000);
        // This relies on the saved token taking the launcher to MainActivity; the cart tab click
        // then shows the cart fragment.
        main.findViewById(R.id.layout_tab_cart).performClick();
        return main;
    }

    private Activity cartScreen() throws Exception {
        Activity cart = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        // Waits until page 0 exists and has its first row, which shows the cart has loaded.
        waitFor(() -> row(page(cart, 0), 0) != page(cart, 0));
        return cart;
    }

    /** Checkout of the cart's first page, opened by its checkout button; the controller drives pause/resume. */
    private ActivityController<ConfirmOrderActivity> checkout() throws Exception {
        // The click only queues the start. The queued intent is taken and built here, not through
        // AppHost.start, so the controller stays available.
        cartScreen().findViewById(R.id.txt_balance).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ConfirmOrderActivity> controller =
                Robolectric.buildActivity(ConfirmOrderActivity.class, started).setup();
        ConfirmOrderActivity screen = controller.get();
        // Polling for tv_piece lets the checkout's layout appear before the test reads it.
        waitFor(() -> screen.findViewById(R.id.tv_piece) != null);
        return controller;
    }

    @Test
    public void cartTabShowsATabAndAPagePerTradeModeAndTheBadgeCountsTheLines() throws Exception {
        // Two trade modes hold goods, so two tabs show and the third tab is gone.
        loggedInWith("1003", "1", "1001", "3");
        MainActivity main = mainOnCartTab();

        // Each line starts at the server's quantity: 10 for 1003 and 6 for 1001.
        waitFor(() -> "10".equals(text(row(page(main, 0), 0), R.id.edit_count))
                && "6".equals(text(row(page(main, 1), 0), R.id.edit_count)));
        View cart = main.getCartFragment().getContentView();
        JSONArray modes = cart(1).getJSONArray("mode_list"); // names as the server holds them
        assertEquals(modes.getJSONObject(0).getString("mode_name"), text(cart, R.id.tv_tab1));
        assertEquals(modes.getJSONObject(1).getString("mode_name"), text(cart, R.id.tv_tab2));
        assertEquals(View.GONE, cart.findViewById(R.id.layout_tab3).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.layout_left).getVisibility()); // no back on the tab
        View first = page(main, 0);
        assertEquals(line(1).getString("goods_title"), text(first, R.id.txt_title));
        // 10 pieces at ¥59.90 each come to ¥599.00, and the checkout button counts those 10
        // pieces.
        assertEquals("¥599.00", text(first, R.id.txt_money));
        assertEquals("Checkout (10)", text(first, R.id.txt_balance));
        assertEquals(View.VISIBLE, page(main, 1).findViewById(R.id.ll_notice).getVisibility());
        ViewGroup cartTab = (ViewGroup) main.findViewById(R.id.tv_tab_cart).getParent();
        // The view at index 1 beside the cart tab label is the badge: one line in each of the two
        // modes makes 2.
        waitFor(() -> "2".equals(((TextView) cartTab.getChildAt(1)).getText().toString()));
    }

    @Test
    public void emptyCartTabShowsGoodsAddedMeanwhileWhenShownAgain() throws Exception {
        loggedInWith();
        MainActivity main = mainOnCartTab();
        waitFor(() -> "Your cart is empty".equals(text(main.getCartFragment().getContentView(), R.id.tv_nodata_tip)));

        main.findViewById(R.id.layout_tab_home).performClick();
        // The item is added on the server while another tab shows, so only a reload when the cart
        // is shown again can bring it in.
        post("cart/add", "goods_id", "1003", "mode_id", "1");
        main.findViewById(R.id.layout_tab_cart).performClick();

        waitFor(() -> "10".equals(text(row(page(main, 0), 0), R.id.edit_count)));
    }

    @Test
    public void cartScreenOpensTheAskedTabAndGoesBack() throws Exception {
        loggedInWith("1003", "1", "1001", "3");
        Activity cart = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class)
                .putExtra("selection", 1));
        ViewPager pager = (ViewPager) cart.findViewById(R.id.viewpager);

        waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.v_tab2).getVisibility());

        cart.findViewById(R.id.layout_left).performClick();
        assertTrue(cart.isFinishing());
    }

    @Test
    public void plusMinusAndTypedQuantitiesAreSentAndShown() throws Exception {
        loggedInWith("1003", "1"); // from 10 in steps of 5
        Activity cart = cartScreen();
        View page = page(cart, 0);

        // 1003 moves in steps of 5. Plus goes from 10 to 15, which is 15 × 59.90 = ¥898.50, and
        // minus returns it to 10.
        row(page, 0).findViewById(R.id.txt_add).performClick();
        waitFor(() -> "15".equals(text(row(page, 0), R.id.edit_count)));
        assertEquals("¥898.50", text(page, R.id.txt_money));
        row(page, 0).findViewById(R.id.txt_cut).performClick();
        waitFor(() -> "10".equals(text(row(page, 0), R.id.edit_count)));

        // Tapping the count opens an entry dialog. 35 is 10 plus five steps of 5, so it is kept as
        // typed.
        row(page, 0).findViewById(R.id.edit_count).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_count)).setText("35");
        tapDialogButton(R.id.tv_right_button);
        waitFor(() -> "35".equals(text(row(page, 0), R.id.edit_count)));
    }

    @Test
    public void typedQuantitiesAreKeptWithinMinimumStockAndSteps() throws Exception {
        loggedInWith("1004", "1", "1003", "1"); // 1004: 1..60 in steps of 1; 1003: from 10 in steps of 5
        Activity cart = cartScreen();
        View page = page(cart, 0);
        // Rows follow the order the goods were added, so row 0 is 1004 and row 1 is 1003.
        waitFor(() -> row(page, 1) != page);
        assertFalse(row(page, 1).findViewById(R.id.txt_cut).isEnabled()); // at the minimum

        row(page, 1).findViewById(R.id.edit_count).performClick();
        EditText count = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_count);
        count.setText("3");
        // 3 is below 1003's minimum of 10, so the confirm button is disabled.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button).isEnabled());
        // 17 is not 10 plus a multiple of 5. The app shows the step toast and raises the quantity
        // to 20, the next allowed value.
        count.setText("17");
        tapDialogButton(R.id.tv_right_button);
        assertEquals("该商品需按5件累增", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "20".equals(text(row(page, 1), R.id.edit_count)));

        row(page, 0).findViewById(R.id.edit_count).performClick();
        count = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_count);
        // Row 0 is 1004, whose stock is 60, so the entry field clamps 999 as it is typed.
        count.setText("999");
        assertEquals("60", count.getText().toString()); // the stock
    }

    @Test
    public void checkingOneOrAllChangesTotalsAndCheckout() throws Exception {
        loggedInWith("1003", "1", "1004", "1"); // 10 × 59.90 and 1 × 48.00; minimum order ¥200
        Activity cart = cartScreen();
        View page = page(cart, 0);
        // Both lines start checked: 10 × 59.90 + 1 × 48.00 = ¥647.00.
        waitFor(() -> "¥647.00".equals(text(page, R.id.txt_money)));

        // Unchecking 1003 leaves ¥48.00, which is below the ¥200 minimum, so checkout is disabled
        // and shows the server's check_remark instead of a count.
        row(page, 0).findViewById(R.id.rl_check).performClick();
        waitFor(() -> "¥48.00".equals(text(page, R.id.txt_money)));
        assertFalse(((CheckBox) page.findViewById(R.id.check_all)).isChecked());
        assertFalse(page.findViewById(R.id.txt_balance).isEnabled());
        assertEquals(cart(1).getString("check_remark"), text(page, R.id.txt_balance));

        page.findViewById(R.id.check_all).performClick();
        waitFor(() -> "¥647.00".equals(text(page, R.id.txt_money)));
        assertTrue(((CheckBox) page.findViewById(R.id.check_all)).isChecked());
        // 11 pieces: ten of 1003 and one of 1004.
        assertEquals("Checkout (11)", text(page, R.id.txt_balance));
    }

    @Test
    public void deletingOneThenTheCheckedLinesEmptiesThePageWhichLeadsToStock() throws Exception {
        loggedInWith("1003", "1", "1004", "1");
        MainActivity main = mainOnCartTab();
        waitFor(() -> row(page(main, 0), 1) != page(main, 0));
        View page = page(main, 0);

        View cart = main.getCartFragment().getContentView();
        cart.findViewById(R.id.layout_right).performClick(); // edit
        assertEquals("Done", text(cart, R.id.edit_right_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.txt_del).getVisibility());
        // Deletes 1003 from its own row; the left dialog button confirms.
        row(page, 0).findViewById(R.id.img_del).performClick();
        tapDialogButton(R.id.tv_left_button);
        waitFor(() -> "¥48.00".equals(text(page, R.id.txt_money)));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());

        // The bulk delete removes the checked lines, here only 1004, which empties the page.
        page.findViewById(R.id.txt_del).performClick();
        tapDialogButton(R.id.tv_left_button);
        waitFor(() -> page.findViewById(R.id.click_to_refresh_layout).isShown());
        assertEquals("Your cart is empty", text(page, R.id.tv_nodata_tip));

        page.findViewById(R.id.click_to_refresh_button).performClick(); // "Go shopping"
        // A condition that never holds just runs the looper for about 300 ms, so the tab switch
        // can take effect.
        AppHost.runUntil(() -> false, 300);
        for (android.app.Fragment tab : main.getFragmentManager().getFragments()) {
            // Only the stock tab's fragment may be visible, and every other tab fragment must be
            // hidden.
            assertEquals(tab instanceof StockFragment, tab.isVisible());
        }
    }

    @Test
    public void deletingWithNothingCheckedAsksToChooseFirst() throws Exception {
        loggedInWith("1003", "1");
        Activity cart = cartScreen();
        View page = page(cart, 0);
        // check_all starts checked, so one click unchecks the only line and the total drops to
        // ¥0.00.
        page.findViewById(R.id.check_all).performClick(); // uncheck all
        waitFor(() -> "¥0.00".equals(text(page, R.id.txt_money)));

        cart.findViewById(R.id.layout_right).performClick();
        page.findViewById(R.id.txt_del).performClick();
        tapDialogButton(R.id.tv_left_button);

        assertEquals("Please select items first", ShadowToast.getTextOfLatestToast());
        // The line stays at 10, which shows the delete did not go through.
        assertEquals("10", text(row(page, 0), R.id.edit_count));
    }

    @Test
    public void rejectedOrFailedChangesKeepTheCartShown() throws Exception {
        loggedInWith("1003", "1");
        Activity cart = cartScreen();
        View page = page(cart, 0);
        // The app still shows this line after it is deleted on the server.
        post("cart/delete", "cart_id", line(1).getString("cart_id"), "mode_id", "1"); // gone on another device

        row(page, 0).findViewById(R.id.txt_add).performClick(); // the server answers status 1 and a message
        waitFor(() -> "This item is no longer in your cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10", text(row(page, 0), R.id.edit_count));
        assertFalse(page.findViewById(R.id.include_nodatafound).isShown());

        // A stopped server on a free port makes the next request fail to connect.
        ShopServer down = ShopServer.start(0);
        down.stop();
        ApiUrls.setBaseUrl(down.baseUrl());
        // The click flips the box at once; after the failed request the box must be checked again.
        page.findViewById(R.id.check_all).performClick(); // uncheck all, no network
        waitFor(() -> "Request failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((CheckBox) page.findViewById(R.id.check_all)).isChecked());
        assertFalse(page.findViewById(R.id.include_nodatafound).isShown()); // no loading overlay left
    }

    @Test
    public void everyCheckedGroupGoesToCheckoutAndAnUnreadableReplyOffersAReload() throws Exception {
        loggedInWith("1003", "1");
        Activity cart = cartScreen();
        View page = page(cart, 0);
        // This is the CartPager behind page 0. Its onSuccess takes a raw reply, so the test can
        // send edited JSON.
        CartPager pager = ((CartPagerAdapter) ((ViewPager) cart.findViewById(R.id.viewpager)).getAdapter()).getPages().get(0);
        JSONObject reply = post("cart/lists?mode_id=1");
        JSONArray groups = reply.getJSONObject("data").getJSONArray("mode_cart");
        // org.json hands out live references, so these edits change reply itself: group 0 becomes
        // mode 12 and the appended copy keeps mode 1.
        groups.put(new JSONObject(groups.getJSONObject(0).toString()));
        groups.getJSONObject(0).put("mode_id", "12");

        pager.onSuccess(1, null, reply.toString()); // checked lines in groups 12 and 1
        page.findViewById(R.id.txt_balance).performClick();
        // The mode ids of the checked groups are joined in group order, with commas between them.
        assertEquals("12,1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("mode_id"));

        // Dropping stock_short from one line makes the whole reply unreadable to the page, which
        // then shows the no-data view with a refresh button.
        groups.getJSONObject(0).getJSONArray("cart_list").getJSONObject(0).remove("stock_short");
        pager.onSuccess(1, null, reply.toString());
        assertTrue(page.findViewById(R.id.click_to_refresh_layout).isShown());
        assertEquals("No data found", text(page, R.id.tv_nodata_tip));
    }

    @Test
    public void checkoutShowsReminderAddressWarehousesAndTotals() throws Exception {
        loggedInWith("1003", "1");
        ConfirmOrderActivity screen = checkout().get();

        assertFalse(text(screen, R.id.notice_textview).isEmpty());
        JSONObject address = post("consignee/list").getJSONObject("data").getJSONArray("address_lists").getJSONObject(0);
        assertEquals("Consignee: " + address.getString("consignee"), text(screen, R.id.tv_people));
        String id = address.getString("id_card");
        // The ID card number keeps its first 6 characters and the characters from index 14 on,
        // with 8 stars between. An 18-character number therefore shows its last 4.
        assertEquals("ID card: " + id.substring(0, 6) + "********" + id.substring(14), text(screen, R.id.tv_id_card));
        assertFalse(text(screen, R.id.cangku).isEmpty());
        assertEquals(line(1).getString("goods_title"), text(screen, R.id.tv_title));
        assertEquals("x 10", text(screen, R.id.tv_count));
        // One line of 10 × ¥59.90, with no coupon taken off.
        assertEquals("¥599.00", text(screen, R.id.tv_total_price));
        assertEquals("Amount due: ¥599.00", text(screen, R.id.tv_pay_amount));
        assertEquals("Total 10 items", text(screen, R.id.tv_pay_num));
    }

    @Test
    public void addressRowOpensTheAddressList() throws Exception {
        loggedInWith("1003", "1");
        ConfirmOrderActivity screen = checkout().get();

        screen.findViewById(R.id.layout_addr).performClick();

        assertTrue(AppHost.follow(5000) instanceof AddressListActivity);
    }

    @Test
    public void chosenCouponIsTakenOffTheAmountDue() throws Exception {
        loggedInWith("1003", "1"); // ¥599.00: the dealer's ¥10 and ¥50 coupons apply
        ActivityController<ConfirmOrderActivity> controller = checkout();
        ConfirmOrderActivity screen = controller.get();

        screen.findViewById(R.id.tv_piece).performClick();
        // The coupon list is started for a result. Pausing the checkout plays the part of leaving
        // it while the list is open.
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        controller.pause();
        // The coupon screen is built on its own from the same intent, so its result has to be
        // handed back through receiveResult below, before resume.
        ConfirmOrderCouponActivity coupons = (ConfirmOrderCouponActivity) AppHost.start(started);
        ViewGroup list = (ViewGroup) coupons.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() == 2);
        // Child 1 is the ¥50 coupon: ¥599.00 − ¥50 = ¥549.00.
        list.getChildAt(1).performClick();
        tapDialogButton(R.id.tv_left_button); // use it
        assertTrue(coupons.isFinishing());
        shadowOf(screen).receiveResult(started, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        controller.resume();

        waitFor(() -> "Amount due: ¥549.00".equals(text(screen, R.id.tv_pay_amount)));
        assertEquals("-50.0", text(screen, R.id.tv_piece));
    }

    @Test
    public void checkoutWithNoCouponListShowsTheOrderAndOffersNoCoupon() throws Exception {
        loggedInWith("1003", "1");
        ConfirmOrderActivity screen = checkout().get(); // the dealer's coupons were listed
        // A real checkout reply for mode 1 with no coupon code, then stripped of coupon_list.
        JSONObject reply = post("order/checkout", "mode_id", "1", "coupon_code", "");
        reply.getJSONObject("data").remove("coupon_list");

        // The reply is fed straight to the screen's reply handler, as if the server had sent it.
        screen.onSuccess(1, null, reply.toString());

        assertFalse(screen.findViewById(R.id.include_nodatafound).isShown());
        assertEquals("Amount due: ¥599.00", text(screen, R.id.tv_pay_amount));
        screen.findViewById(R.id.tv_piece).performClick();
        assertEquals("No coupons available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submittedOrderOpensPaymentAndLeavesTheCart() throws Exception {
        loggedInWith("1003", "1");
        ConfirmOrderActivity screen = checkout().get();

        // Submitting creates the order on the server, which also removes its lines from the cart,
        // as the empty cart screen below shows.
        screen.findViewById(R.id.tv_confirm).performClick();

        Activity pay = AppHost.follow(5000);
        assertTrue(pay instanceof PayMethodActivity);
        assertFalse(pay.getIntent().getStringExtra("order_sn").isEmpty());
        assertEquals("1", pay.getIntent().getStringExtra("mode_id"));
        Activity cart = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        waitFor(() -> "Your cart is empty".equals(text(cart, R.id.tv_nodata_tip)));
    }

    @Test
    public void addressProblemOnSubmitOffersTheAddressEditor() throws Exception {
        loggedInWith("1001", "3"); // bonded goods need the consignee's ID card
        // Address 2 becomes the default after loggedInWith chose address 1.
        post("consignee/select", "address_id", "2"); // default address without one
        ConfirmOrderActivity screen = checkout().get();

        screen.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        assertEquals("Cross-border orders need the consignee's ID card number", dialogText());
        // The left button opens the address editor for a result, with the default address passed
        // as AddressInfo.
        tapDialogButton(R.id.tv_left_button);

        Intent editor = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddressEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("2", ((AddressInfo) editor.getSerializableExtra("AddressInfo")).getAddress_id());
    }

    @Test
    public void stockGoneBeforeSubmitLeadsBackToTheCart() throws Exception {
        loggedInWith("1003", "1");
        ConfirmOrderActivity screen = checkout().get();
        // The arguments are goods, trade mode and stock; a stock of 0 makes the submit fail.
        server.setStock("1003", 1, 0); // sold elsewhere meanwhile
        try {
            screen.findViewById(R.id.tv_confirm).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        } finally {
            // The stock is restored even when the wait fails, because the server and its stock
            // outlive this test.
            server.setStock("1003", 1, 500); // the seed's stock, for the next tests
        }
        assertTrue(dialogText().contains("left in stock"));
        // The left button closes checkout and opens the cart screen again.
        tapDialogButton(R.id.tv_left_button);

        assertTrue(screen.isFinishing());
        assertEquals(CartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
