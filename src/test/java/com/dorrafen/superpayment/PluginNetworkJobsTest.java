/*
 * Sends plugin requests through HttpRequestExecutor to a local HttpServer and runs
 * WechatPayCallback and DefaultWebImageTool against it. startServer gives each test a fresh
 * server: /echo answers 200 with "method|content type|body", /img.png sends an 8 by 6 PNG,
 * /cut.png breaks off partway, and other paths answer 404 with the echo text. send() wraps a
 * RequestConfig in a PluginRequest and waits for its Answer. cache() and stopServer() set and
 * clear the two DataCache entries the WeChat route reads, and Host receives that route's result,
 * which result() reads and resets.
 */
package com.dorrafen.superpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dorrafen.cache.DataCache;
import com.dorrafen.callback.Callback;
import com.dorrafen.http.HttpRequestExecutor;
import com.dorrafen.request.PluginRequest;
import com.dorrafen.request.RequestConfig;
import com.dorrafen.request.RequestErrors;
import com.dorrafen.superpayment.common.webimageview.DefaultWebImageTool;
import com.dorrafen.superpayment.model.FastPaySDKPayResult;
import com.dorrafen.superpayment.model.QueryPartnerConfig;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.valvato.b2b.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** Plugin pieces that go over the network (DOR-2 WeChat route, DOR-4 HTTP executor, DOR-7 web images). */
@RunWith(RobolectricTestRunner.class)
public class PluginNetworkJobsTest {
    /**
     * Pay data the WeChat route reads from the cached pay result's forwardInfo; every key carries
     * the req_ prefix, and one test renames req_sign to make the data invalid.
     */
    private static final String WX_DATA = "{\"req_appid\":\"wx1\",\"req_partnerid\":\"p1\",\"req_prepayid\":\"pp1\","
            + "\"req_package\":\"Sign=WXPay\",\"req_noncestr\":\"n1\",\"req_timestamp\":\"1700000000\",\"req_sign\":\"s1\"}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Created in startServer and stopped in stopServer; root is its base URL including the port
     * the system chose.
     */
    private HttpServer server;
    private String root;

    /** A screen that starts a plugin payment and reads its result. */
    public static class Host extends Activity {
        /**
         * Written by onActivityResult and read by result(), which waits for data to become
         * non-null.
         */
        int requestCode;
        Intent data;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.data = data;
        }
    }

    /**
     * Either callback sets done, which send() waits on; result or error then holds the outcome.
     */
    static class Answer<T> implements Callback<T> {
        T result;
        RequestErrors error;
        boolean done;

        @Override
        public void onFailure(RequestErrors errors) {
            error = errors;
            done = true;
        }

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done = true;
        }
    }

    @Before
    public void startServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The width of 8 is what the web image test checks after loading the stored file back.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 makes the system pick a free port, so tests never clash over a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // The body is read in full before replying, so POST bodies appear in the echo.
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            if (path.equals("/cut.png")) { // the connection drops midway through the image
                // A length of 0 sends the reply chunked with no declared size; writing 20 bytes
                // and then throwing ends the exchange without a proper end, so the client gets a
                // truncated image.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(png.toByteArray(), 0, 20);
                exchange.getResponseBody().flush();
                throw new IOException("connection dropped");
            }
            byte[] reply = path.equals("/img.png") ? png.toByteArray()
                    : (exchange.getRequestMethod() + "|" + (type == null ? "" : type) + "|" + body).getBytes("UTF-8");
            // Only /img.png and /echo get 200; any other path answers 404 while still sending the
            // echo text.
            exchange.sendResponseHeaders(path.equals("/img.png") || path.equals("/echo") ? 200 : 404, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Both keys the WeChat route reads are cleared so a config cached in one test cannot leak
        // into another; the "partner config unavailable" case depends on this.
        DataCache.getInstance().put("partnerConfig", null);
        DataCache.getInstance().put("FAST_PAY_SDK_PAY_RESULT", null);
    }

    private <T> Answer<T> send(RequestConfig config, Class<T> type) throws Exception {
        Answer<T> answer = new Answer<T>();
        HttpRequestExecutor.execute(new PluginRequest<T>(config, type, answer));
        // The request completes asynchronously; runUntil waits up to 10 s for a callback, and the
        // assert fails the test if none comes.
        assertTrue(AppHost.runUntil(() -> answer.done, 10000));
        return answer;
    }

    /**
     * The forwardInfo text is encoded by Gson as a JSON string, so the quotes inside the pay data
     * survive being embedded.
     */
    private static void cache(String partnerConfig, String forwardInfo) {
        Gson gson = new Gson();
        DataCache.getInstance().put("partnerConfig", gson.fromJson(partnerConfig, QueryPartnerConfig.class));
        DataCache.getInstance().put("FAST_PAY_SDK_PAY_RESULT", gson.fromJson(
                "{\"forwardInfo\":" + gson.toJson(forwardInfo) + "}", FastPaySDKPayResult.class));
    }

    /** The result the host got, as "code message"; clears it for the next one. */
    private static String result(Host host) throws Exception {
        // The callbacks are built with request code 7, so any other code means the result did not
        // come from them.
        assertTrue(AppHost.runUntil(() -> host.data != null, 10000));
        assertEquals(7, host.requestCode);
        String result = host.data.getIntExtra("resultCode", -1) + " " + host.data.getStringExtra("resultMessage");
        // Resetting data makes the next call wait for a new delivery instead of rereading the old
        // one.
        host.data = null;
        return result;
    }

    @Test
    public void eachTaskSendsItsRequestToTheServer() throws Exception {
        // LinkedHashMap keeps insertion order, which the expected body relies on: "trade no" comes
        // first, with its space encoded as + and its & as %26.
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("trade no", "T1&2");
        form.put("amount", "9.90");

        // A config holding only a URL sends a GET with no content type and no body, giving
        // "GET||".
        assertEquals("GET||", send(new RequestConfig(root + "/echo"), String.class).result);
        assertEquals("POST|application/x-www-form-urlencoded; charset=UTF-8|trade+no=T1%262&amount=9.90",
                send(new RequestConfig(root + "/echo", form), String.class).result);
        // With a content type and raw bytes, the body is sent unchanged under that type.
        assertEquals("POST|application/json|{\"a\":1}", send(new RequestConfig(root + "/echo",
                "application/json", "{\"a\":1}".getBytes("UTF-8")), String.class).result);
    }

    @Test
    public void badUrlFailedOrUnreadableAnswerAndDownServerGoToOnFailure() throws Exception {
        Answer<String> bad = new Answer<String>();
        // An invalid URL fails before any connection: execute returns null and onFailure has
        // already run, so no wait is needed.
        assertNull(HttpRequestExecutor.execute(new PluginRequest<String>(new RequestConfig("no url"), String.class, bad)));
        assertEquals("invalid url: no url", bad.error.getMessage());
        assertEquals("server error 404: " + root + "/pay",
                send(new RequestConfig(root + "/pay"), String.class).error.getMessage());
        // A 200 reply that cannot be read as QueryPartnerConfig is still reported as a server
        // error carrying the status code.
        assertEquals("server error 200: " + root + "/echo",
                send(new RequestConfig(root + "/echo"), QueryPartnerConfig.class).error.getMessage());

        // With the server stopped, the same request fails as a network error instead.
        server.stop(0);
        assertEquals("network error: " + root + "/echo",
                send(new RequestConfig(root + "/echo"), String.class).error.getMessage());
    }

    @Test
    public void wechatRouteStartsWechatPaymentOnceThePayRequestSucceeds() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        cache("{\"payChannel\":[\"UNIONPLUGINPAY-WEIXIN\"]}", WX_DATA);

        // The /echo request succeeds, after which the callback reads the cached partner config and
        // pay data; the test expects code 12 with "unpaid".
        HttpRequestExecutor.execute(new PluginRequest<Void>(new RequestConfig(root + "/echo"), Void.class,
                new WechatPayCallback(host, 7)));

        assertEquals("12 unpaid", result(host));
    }

    @Test
    public void wechatRouteAnswersFailedWhenItCannotPay() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HttpRequestExecutor.execute(new PluginRequest<Void>(new RequestConfig(root + "/pay"), Void.class,
                new WechatPayCallback(host, 7)));
        // A failed request is passed on to the host as code 0 with the request's own error
        // message.
        assertEquals("0 server error 404: " + root + "/pay", result(host));

        // onSuccess is called directly to walk the checks in order: nothing cached, a partner
        // lacking the WeChat channel, then pay data without req_sign. Each gives code 0 with its
        // own message, and each cache call replaces the previous step's entries.
        new WechatPayCallback(host, 7).onSuccess(null);
        assertEquals("0 partner config unavailable", result(host));
        cache("{\"payChannel\":[\"UNIONPLUGINPAY-ALIPAY\"]}", WX_DATA);
        new WechatPayCallback(host, 7).onSuccess(null);
        assertEquals("0 pay channel not supported by partner", result(host));
        cache("{\"payChannel\":[\"UNIONPLUGINPAY-WEIXIN\"]}", WX_DATA.replace("\"req_sign\"", "\"sign\""));
        new WechatPayCallback(host, 7).onSuccess(null);
        assertEquals("0 invalid WeChat pay data", result(host));
    }

    @Test
    public void webImageIsStoredFromTheServerAndShownFromTheStore() throws Exception {
        File dir = tmp.newFolder();
        DefaultWebImageTool tool = new DefaultWebImageTool();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());

        // getFromServer has finished storing by the time it returns, because getFromLocal reads
        // the file right after; the drawn bitmap's width of 8 matches the server's PNG.
        tool.getFromServer(root + "/img.png", dir);
        tool.getFromLocal(root + "/img.png", dir, view);

        assertEquals(8, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void webImageMissingOrCutOffIsNotStoredAndOnlyHttpUrlsAreFetched() throws Exception {
        File dir = tmp.newFolder();
        DefaultWebImageTool tool = new DefaultWebImageTool();

        // A 404 stores nothing, so isStored is false and the two-argument getFromLocal returns
        // null.
        tool.getFromServer(root + "/gone.png", dir);
        assertFalse(tool.isStored(root + "/gone.png", dir));
        assertNull(tool.getFromLocal(root + "/gone.png", dir));
        // A connection dropped partway must not leave a partial file counted as stored.
        tool.getFromServer(root + "/cut.png", dir);
        assertFalse(tool.isStored(root + "/cut.png", dir));
        try {
            // Non-http schemes are refused with IllegalArgumentException instead of being fetched.
            tool.getFromServer("ftp://127.0.0.1/a.png", dir);
            fail("only http URLs are fetched");
        } catch (IllegalArgumentException expected) {
        }
    }
}
