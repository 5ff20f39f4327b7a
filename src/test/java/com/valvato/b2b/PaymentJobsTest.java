/*
 * Drives the payment flow against the test server. Each test logs in, makes an unpaid order
 * through the cart and confirm-order calls, then starts the pay or result screen through AppHost.
 * It checks the views, the toasts and the next activity started. The call helper reads the shared
 * token field, so login must come before any call. The billing channels answer "paid" only while
 * their static test flags are set.
 */
package com.valvato.b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorrafen.superpayment.SuperPaymentPlugin;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderActivity;
import com.valvato.b2b.modle.mine.activity.OrderDetailsActivity;
import com.valvato.b2b.modle.others.activity.PayMethodActivity;
import com.valvato.b2b.modle.others.activity.PayResultActivity;
import com.valvato.b2b.wxapi.WxPayManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Payment (PAY-1..3, DOR-1): the pay screen, each billing channel, the result screen. */
public class PaymentJobsTest extends ServerTestBase {
    /**
     * Set by login and sent as a Bearer header by every call; it stays null until login runs.
     */
    private String token;

    /**
     * The three paid flags are static and paidChannelOpensTheResultScreen turns them on, so they
     * are cleared after every test to keep later tests seeing unpaid channels.
     */
    @After
    public void channelsUnpaidAgain() {
        PayTask.setPaidForTest(false);
        WxPayManager.setPaidForTest(false);
        SuperPaymentPlugin.setPaidForTest(false);
    }

    /**
     * With no form the request stays a GET. Otherwise form is read as name/value pairs into a
     * multipart POST, so call("cart/add", "goods_id", "1003", "mode_id", "1") posts two parts; an
     * odd count throws on the last name.
     */
    private JSONObject call(String path, String... form) throws Exception {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + "/ver1.0/" + path)
                .header("Authorization", "Bearer " + token);
        if (form.length > 0) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (int i = 0; i < form.length; i += 2) {
                body.addFormDataPart(form[i], form[i + 1]);
            }
            request.post(body.build());
        }
        // The reply must be a JSON object, or the JSONObject constructor throws and fails the
        // test.
        return new JSONObject(new OkHttpClient().newCall(request.build()).execute().body().string());
    }

    private void login() throws Exception {
        // The same token goes to the app through saveTokenAndCheck and to call through the field,
        // so the screens and the direct server calls act as one dealer.
        token = serverToken();
        saveTokenAndCheck(token);
    }

    /** An unpaid order of the seed dealer as the order flow leaves it: {order_id, order_sn}. */
    private String[] newOrder() throws Exception {
        // The cart must hold goods before confirm-order can make an order from it.
        call("cart/add", "goods_id", "1003", "mode_id", "1");
        JSONObject data = call("order/confirm-order", "mode_id", "1", "coupon_code", "", "leave_message", "")
                .getJSONObject("data");
        return new String[]{data.getString("order_id"), data.getString("order_sn")};
    }

    /** The pay screen as an order row's "pay" opens it, once its detail is shown. */
    private PayMethodActivity payScreen(String[] order) throws Exception {
        PayMethodActivity pay = (PayMethodActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
                PayMethodActivity.class).putExtra("order_id", order[0]).putExtra("order_sn", order[1]));
        // An empty total means the order detail has not loaded yet; waiting up to 5000 ms for it
        // keeps later clicks from racing the load.
        assertTrue(AppHost.runUntil(() -> text(pay, R.id.total_price).length() > 0, 5000));
        return pay;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean toastIs(Activity screen, int text) {
        return screen.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submittedOrderOpensPayScreenWithAmountCountdownAndMethods() throws Exception {
        login();
        call("cart/add", "goods_id", "1003", "mode_id", "1");
        ConfirmOrderActivity confirm = (ConfirmOrderActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
                ConfirmOrderActivity.class).putExtra("mode_id", "1"));
        // The confirm button is clicked only after loading ends, so it acts on the loaded cart.
        assertTrue(AppHost.runUntil(() -> !LoadingViewHelper.getInstance(confirm).isLoading(), 5000));
        confirm.findViewById(R.id.tv_confirm).performClick();

        PayMethodActivity pay = (PayMethodActivity) AppHost.follow(5000);
        assertTrue(AppHost.runUntil(() -> shown(pay, R.id.layout_time), 5000));

        // Order 0 of page 1 is taken to be the order just submitted.
        JSONObject order = call("order/lists?page=1").getJSONObject("data").getJSONArray("order_list").getJSONObject(0);
        assertEquals(pay.getString(R.string.rmb) + order.getString("order_pay"), text(pay, R.id.total_price));
        // The countdown must read hh:mm:ss with hour 01 or 02, for example "01:59:58".
        assertTrue(text(pay, R.id.timeline_order_tv).matches("0[12]:[0-5]\\d:[0-5]\\d"));
        for (int row : new int[]{R.id.layout_ali, R.id.layout_wx, R.id.layout_bank, R.id.layout_inter_zhifubao}) {
            assertTrue(shown(pay, row));
        }
        // The back row must open the order details with the same orderId and finish the pay
        // screen.
        pay.findViewById(R.id.layout_left).performClick();
        Activity details = AppHost.follow(5000);
        assertTrue(details instanceof OrderDetailsActivity);
        assertEquals(order.getString("order_id"), details.getIntent().getStringExtra("orderId"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void everyChannelAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        login();
        String[] order = newOrder();
        PayMethodActivity pay = payScreen(order);

        // Paying before any method row is chosen only shows the choose-method tip.
        pay.findViewById(R.id.btn_pay).performClick();
        assertTrue(toastIs(pay, R.string.chose_pay_method_tip));

        for (int row : new int[]{R.id.layout_ali, R.id.layout_wx, R.id.layout_bank, R.id.layout_inter_zhifubao}) {
            // Clearing the toast keeps the previous row's pay_failed toast from satisfying this
            // row's wait.
            ShadowToast.reset();
            pay.findViewById(row).performClick();
            pay.findViewById(R.id.btn_pay).performClick();
            assertTrue(AppHost.runUntil(() -> toastIs(pay, R.string.pay_failed), 5000));
            assertFalse(pay.isFinishing());
        }
        // After all four failed attempts the server still reports order_status "0".
        assertEquals("0", call("order/detail?order_id=" + order[0]).getJSONObject("data").getString("order_status"));
    }

    @Test
    public void paidChannelOpensTheResultScreen() throws Exception {
        login();
        String[] order = newOrder();
        PayTask.setPaidForTest(true);
        WxPayManager.setPaidForTest(true);
        SuperPaymentPlugin.setPaidForTest(true);

        // Only these three rows are tried here; each success finishes its pay screen, so a new one
        // is opened on every pass.
        for (int row : new int[]{R.id.layout_ali, R.id.layout_wx, R.id.layout_bank}) {
            PayMethodActivity pay = payScreen(order);
            pay.findViewById(row).performClick();
            pay.findViewById(R.id.btn_pay).performClick();

            Activity result = AppHost.follow(5000);
            assertTrue(result instanceof PayResultActivity);
            // The result screen shows the order_sn passed in, after the your_order_sn label.
            assertEquals(pay.getString(R.string.your_order_sn) + order[1], text(result, R.id.tv_order_sn));
            assertTrue(pay.isFinishing());
        }
    }

    @Test
    public void resultScreenOpensDetailsAndBuysAgain() throws Exception {
        login();
        String[] order = newOrder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class)
                .putExtra("orderId", order[0]).putExtra("orderSn", order[1]);

        // The result screen is started twice from one intent: once to follow the details link,
        // once to test buy-again on a fresh screen.
        AppHost.start(intent).findViewById(R.id.tv_order_details).performClick();
        Activity details = AppHost.follow(5000);
        assertTrue(details instanceof OrderDetailsActivity);
        assertEquals(order[0], details.getIntent().getStringExtra("orderId"));

        Activity result = AppHost.start(intent);
        result.findViewById(R.id.tv_buy_again).performClick();
        assertTrue(AppHost.follow(5000) instanceof CartActivity);
        assertTrue(result.isFinishing());
        // Status 0 from cart/lists is taken as the re-bought goods being readable in the cart.
        assertEquals(0, call("cart/lists?mode_id=1").getInt("status"));
    }

    @Test
    public void unknownOrderShowsNoDataAndBuyAgainShowsTheServersAnswer() throws Exception {
        login();
        // Order id "0" is unknown to the server, so the screen must show the tap-to-refresh layout
        // and hide the method rows.
        PayMethodActivity pay = (PayMethodActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
                PayMethodActivity.class).putExtra("order_id", "0").putExtra("order_sn", "NOSUCH"));
        assertTrue(AppHost.runUntil(() -> shown(pay, R.id.click_to_refresh_layout), 5000));
        assertFalse(shown(pay, R.id.layout_ali));

        Activity result = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class)
                .putExtra("orderId", "0").putExtra("orderSn", "NOSUCH"));
        result.findViewById(R.id.tv_buy_again).performClick();
        // The message is asked of the server for the same order, and the app's toast must match
        // it; the result screen stays open on this failure.
        String msg = call("order/re-buy", "order_id", "0").getString("msg");
        assertTrue(AppHost.runUntil(() -> msg.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(result.isFinishing());
    }
}
