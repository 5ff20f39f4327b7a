/*
 * Covers push notifications, the in-app web page, the camera screen, the background service start,
 * hot-fix patches and the crash handler. Pushes are sent as broadcasts to the app's receiver, and
 * then next() or AppHost.follow reads which activity was started. Web links are tested by calling
 * the page's WebViewClient directly. The hot-fix tests steer the start-up through the shop.patch
 * and shop.hotfix system properties. Process exits are caught by endsProcess. The @After hook
 * clears both properties and deletes any patch, so each test starts without one.
 */
package com.valvato.b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.valvato.b2b.lib.hotfix.HotFixManager;
import com.valvato.b2b.modle.mine.activity.MineRegisterActivity;
import com.valvato.b2b.modle.others.activity.GoodSearchListActivity;
import com.valvato.b2b.modle.others.activity.GoodsDetailsActivity;
import com.valvato.b2b.modle.others.activity.ShowPushMsgActivity;
import com.valvato.b2b.modle.others.activity.UserCameraActivity;
import com.valvato.b2b.modle.others.activity.WebActivity;
import com.valvato.b2b.modle.stock.activity.CateGoodsActivity;
import com.valvato.b2b.sys.BackgroundService;
import com.valvato.b2b.sys.consts.ApiUrls;
import com.valvato.b2b.sys.consts.AppStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Push, web and start-up extras (MSC-1..6, SYS-6, SYS-7). */
public class PushWebJobsTest extends ServerTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noPatch() {
        // Both properties would otherwise carry into the next test, and a patch left on disk would
        // change its start-up.
        System.clearProperty("shop.patch");
        System.clearProperty("shop.hotfix");
        HotFixManager.getInstance().deletePatch();
    }

    @Test
    public void openedNotificationWithALinkOpensThePage() throws Exception {
        // An extra holding b2burl and title opens WebActivity with that title, loading that link.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "Spring sale", "{\"b2burl\":\"" + ApiUrls.aboutUrl + "\",\"title\":\"Sale\"}");

        Activity web = AppHost.follow(3000);
        assertTrue(web instanceof WebActivity);
        assertEquals("Sale", title(web));
        assertEquals(ApiUrls.aboutUrl, shadowOf(webView(web)).getLastLoadedUrl());
    }

    @Test
    public void openedNotificationWithoutALinkShowsTheMessage() throws Exception {
        // With an empty extra and a plain alert, the message screen shows the alert under the app
        // name.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "Your order VB1 has shipped", "{}");

        Activity msg = AppHost.follow(3000);
        assertTrue(msg instanceof ShowPushMsgActivity);
        assertEquals("Your order VB1 has shipped", ((TextView) msg.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(app.getString(R.string.app_name), title(msg));
    }

    @Test
    public void notificationTargetsFollowTheAlertText() throws Exception {
        // A link inside square brackets in the alert opens the web page, titled with the app name.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "New goods [" + ApiUrls.aboutUrl + "] in stock", "{}");
        Intent web = next();
        assertEquals(ApiUrls.aboutUrl, web.getStringExtra("url"));
        assertEquals(app.getString(R.string.app_name), web.getStringExtra("title"));

        // A bracketed ftp link is not taken as a page, so the message screen opens instead.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "See [ftp://x] now", "{}");
        assertEquals(ShowPushMsgActivity.class.getName(), next().getComponent().getClassName());
        // Brackets in the wrong order leave the whole alert as the message content.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "odd ] text [", "{}");
        assertEquals("odd ] text [", next().getStringExtra("content"));

        // None of these three starts an activity: an empty alert, a received (not opened)
        // notification, and a custom message whose extra is not JSON. The queue was drained by the
        // earlier next() calls, so null proves it.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", "{}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "Spring sale", "{}");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "Spring sale", "not json");
        assertNull(next());
    }

    @Test
    public void termsPageComesFromTheServerWithProgress() throws Exception {
        Activity reg = AppHost.start(new Intent(app, MineRegisterActivity.class));
        reg.findViewById(R.id.txt_b2b_terms).performClick();

        Activity web = AppHost.follow(3000);
        assertEquals(app.getString(R.string.title_server_terms), title(web));
        String url = shadowOf(webView(web)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/agreement.html", url);
        assertTrue(fetch(url).contains("Terms of service"));

        ProgressBar bar = web.findViewById(R.id.progress);
        // Progress is fed to the page's WebChromeClient by hand: at 40 the bar shows 40, at 100 it
        // hides.
        shadowOf(webView(web)).getWebChromeClient().onProgressChanged(webView(web), 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(webView(web)).getWebChromeClient().onProgressChanged(webView(web), 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void appLinksInAPageOpenGoodsCategoriesBrandsAndTheDialer() throws Exception {
        // App links need a login, as the next test shows.
        loggedIn();
        Activity web = AppHost.start(new Intent(app, WebActivity.class).putExtra("url", ApiUrls.aboutUrl));

        // The scheme is matched without regard to case, since both callApp and callapp open
        // screens here.
        assertTrue(tapLink(web, "callApp://goProdDetail?goodsId=1001"));
        Intent goods = next();
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1001", goods.getStringExtra("goodsId"));

        // %20 in the title is decoded to a space, while "50%off", not a valid escape, passes
        // through as written.
        tapLink(web, "callapp://goCateList?cateId=1&title=Baby%20Food");
        Intent cate = next();
        assertEquals(CateGoodsActivity.class.getName(), cate.getComponent().getClassName());
        assertEquals("1", cate.getStringExtra("value"));
        assertEquals("Baby Food", cate.getStringExtra("title"));
        tapLink(web, "callapp://goCateList?cateId=1&title=50%off");
        assertEquals("50%off", next().getStringExtra("title"));

        tapLink(web, "callApp://goBrandList?brandId=3");
        Intent brand = next();
        assertEquals(GoodSearchListActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("3", brand.getStringExtra("brandId"));

        // A tel: link is taken over, and the activity started carries the same tel: data.
        assertTrue(tapLink(web, "tel:400-800-0000"));
        assertEquals("tel:400-800-0000", next().getDataString());
    }

    @Test
    public void appLinksNeedTheirIdAndALogin() throws Exception {
        loggedIn();
        Activity web = AppHost.start(new Intent(app, WebActivity.class).putExtra("url", ApiUrls.aboutUrl));

        // A link with an empty goodsId is still taken over, but it only toasts and starts nothing.
        assertTrue(tapLink(web, "callApp://goProdDetail?goodsId="));
        assertEquals("Missing parameters!", ShadowToast.getTextOfLatestToast());
        // A plain http page returns false, so the WebView loads it itself.
        assertFalse(tapLink(web, server.baseUrl() + "/agreement.html"));
        assertNull(next());

        // Saving an empty token logs out, and an app link then goes to WelComeActivity.
        saveTokenAndCheck("");
        tapLink(web, "callApp://goProdDetail?goodsId=1001");
        assertEquals(WelComeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void cameraReturnsThePhotoPath() throws Exception {
        Activity camera = camera();
        ShadowActivity shadow = shadowOf(camera);
        // The camera screen asks for a capture for result; its EXTRA_OUTPUT uri gives the path
        // where the photo must be.
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A file must exist at that path before the result arrives; three bytes are enough.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});

        shadow.receiveResult(capture, Activity.RESULT_OK, null);

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(photo.getAbsolutePath(), shadow.getResultIntent().getStringExtra("outputPath"));
    }

    @Test
    public void cancelledCameraReturnsNothing() throws Exception {
        Activity camera = camera();
        ShadowActivity shadow = shadowOf(camera);

        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertNull(shadow.getResultIntent());
    }

    @Test
    public void appStartStartsTheBackgroundService() {
        // Start-up may start several services, so the queue is drained until BackgroundService
        // turns up or it runs empty.
        Intent service = shadowOf(app).getNextStartedService();
        while (service != null && !service.getComponent().getClassName().equals(BackgroundService.class.getName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service);
    }

    @Test
    public void startWithHotFixOnDownloadsTheCheckedPatchAndRestarts() throws Throwable {
        // The first start runs with hot-fix off; shop.patch is then set before the second start,
        // which reads the hot-fix setting.
        start();
        System.setProperty("shop.patch", "1");
        startReadingHotFix();

        // A condition that never holds just runs the looper for 5000 ms while the patch downloads;
        // the test passes only if the app exits in that time.
        assertTrue(endsProcess(() -> AppHost.runUntil(() -> false, 5000)));
        File patch = HotFixManager.getInstance().getPatchFile();
        // The saved patch must match the server's app.apk byte for byte, read as UTF-8 text.
        assertEquals(fetch(server.baseUrl() + "/app.apk"), new String(Files.readAllBytes(patch.toPath()), "UTF-8"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void patchIsKeptOnlyWhileTheServerOffersAValidOne() throws Throwable {
        File patch = HotFixManager.getInstance().getPatchFile();
        // A one-byte patch already on disk before the app starts.
        Files.write(patch.toPath(), new byte[]{1});
        start(); // the server's hotFix 0: no patch asked
        AppHost.runUntil(() -> false, 1000);
        assertTrue(patch.exists());

        // With hot-fix on but no patch offered, the existing patch is deleted.
        startReadingHotFix(); // no patch offered: the old one goes
        assertTrue(AppHost.runUntil(() -> !patch.exists(), 5000));

        // A "bad" patch must neither end the process nor leave a file.
        System.setProperty("shop.patch", "bad");
        startReadingHotFix();
        assertFalse(endsProcess(() -> AppHost.runUntil(() -> false, 1500)));
        assertFalse(patch.exists());
    }

    @Test
    public void crashWritesTheTraceAndEndsTheProcess() throws Throwable {
        // The default handler is called directly, standing in for an uncaught crash.
        assertTrue(endsProcess(() -> Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom at checkout"))));

        // Exactly one trace file with the wzhDebug_ prefix must be written to the cache directory,
        // holding the exception message.
        File[] traces = AppStorage.cacheDir.listFiles((dir, name) -> name.startsWith("wzhDebug_"));
        assertEquals(1, traces.length);
        assertTrue(new String(Files.readAllBytes(traces[0].toPath())).contains("boom at checkout"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The push service's broadcast to the app's receiver. */
    private void push(String action, String alert, String extra) {
        // Package and category are both set to the app's package so the broadcast reaches the
        // app's receiver; the title is fixed and only the alert and extra vary.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "Valvato").putExtra(JPushInterface.EXTRA_ALERT, alert)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // Idling the main looper lets the receiver run and start its activity before next() or
        // follow looks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The camera screen as the address and profile editors start it. */
    private Activity camera() throws Exception {
        // The media store is set up before the camera screen starts, since the screen asks for a
        // capture right away.
        AppHost.installMediaStore();
        return AppHost.start(new Intent(app, UserCameraActivity.class));
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_center)).getText().toString();
    }

    private static WebView webView(Activity a) {
        return a.findViewById(R.id.webview);
    }

    /** A link tapped inside the page: true when the app took it over. */
    private static boolean tapLink(Activity web, String url) {
        WebViewClient client = shadowOf(webView(web)).getWebViewClient();
        // The client's answer is returned as is: true means the app handled the link instead of
        // the WebView.
        return client.shouldOverrideUrlLoading(webView(web), url);
    }

    /** The README's start: the splash loads server/info, then the login screen opens. */
    private static void start() throws Exception {
        // Waits up to 5000 ms for the first screen after the splash.
        AppHost.launch();
        assertNotNull(AppHost.follow(5000));
    }

    /** The start with the server's hotFix setting switched on. */
    private static void startReadingHotFix() throws Exception {
        // Unlike start, this does not wait for a screen; callers wait with runUntil.
        System.setProperty("shop.hotfix", "1");
        AppHost.launch();
    }

    private static String fetch(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** Runs r with System.exit turned into an exception: true when the app ended the process. */
    private static boolean endsProcess(ThrowingRunnable r) throws Throwable {
        // checkPermission allows everything, so only System.exit is blocked, turned into a
        // SecurityException carrying the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // A normal return from r means no exit was asked for.
        try {
            r.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            // The manager is removed even when r throws another error, so later code can exit as
            // usual.
            System.setSecurityManager(null);
        }
    }
}
