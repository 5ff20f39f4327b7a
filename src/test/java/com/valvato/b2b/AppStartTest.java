package com.valvato.b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.widget.TextView;

import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.modle.home.fragment.HomeFragment;
import com.valvato.b2b.modle.mine.activity.MineLoginActivity;
import com.valvato.b2b.modle.others.dialog.AccountManager;
import com.valvato.b2b.sys.consts.ApiUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import shopserver.ShopServer;

/** The start (SYS-1..4, ACC-2) against the shop server stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static ShopServer server;

    @BeforeClass
    public static void startServer() {
        server = ShopServer.start(0);
        ApiUrls.setBaseUrl(server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeScreens() {
        ActivityUtils.finishAll();
        ApiUrls.setBaseUrl(server.baseUrl());
    }

    /** A token the app reads as it reads the server's: the middle part holds sub and exp. */
    static String token(long expSeconds) throws Exception {
        String payload = new JSONObject().put("sub", "10001").put("exp", expSeconds).toString();
        return "h." + Base64.encodeToString(payload.getBytes("UTF-8"), Base64.NO_WRAP) + ".s";
    }

    static String serverToken() throws Exception {
        MultipartBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("username", "13800000000").addFormDataPart("loginType", "1")
                .addFormDataPart("password", "test1234").build();
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "/ver1.0/user/login").post(form).build()).execute().body().string();
        return new JSONObject(body).getJSONObject("data").getString("token");
    }

    /** What the app's start does with a saved token (AppContext.setIsLogin). */
    private static void saveTokenAndCheck(String token) {
        AccountManager.getInstance().saveToken(token);
        AccountManager.getInstance().setLoggedIn(AccountManager.getInstance().hasValidToken());
    }

    @Test
    public void startFillsTheCachesFromTheServer() throws Exception {
        assertTrue(AppHost.runUntil(() -> !AppPrefs.getCitys().isEmpty() && !AppPrefs.getCateList().isEmpty()
                && !AppPrefs.getPresaleAddress().isEmpty(), 5000));
    }

    @Test
    public void loggedOutStartOpensLogin() throws Exception {
        Activity welcome = AppHost.launch();
        assertTrue(welcome instanceof WelComeActivity);

        Activity next = AppHost.follow(5000);

        assertTrue(next instanceof MineLoginActivity);
        assertTrue(welcome.isFinishing());
        assertEquals(server.baseUrl(), ApiUrls.androidUrl);
    }

    @Test
    public void savedValidTokenOpensMainOnHomeWithFourTabs() throws Exception {
        saveTokenAndCheck(serverToken());
        AppHost.launch();

        MainActivity main = (MainActivity) AppHost.follow(5000);

        assertTrue(main.getFragmentManager().findFragmentById(R.id.layout_main_content) instanceof HomeFragment);
        int[] tabs = {R.id.tv_tab_home, R.id.tv_tab_stock, R.id.tv_tab_cart, R.id.tv_tab_mine};
        for (int tab : tabs) {
            assertFalse(((TextView) main.findViewById(tab)).getText().toString().isEmpty());
        }
    }

    @Test
    public void serverDownShowsTheRetryDialog() throws Exception {
        ShopServer down = ShopServer.start(0);
        down.stop();
        ApiUrls.setBaseUrl(down.baseUrl());

        Activity welcome = AppHost.launch();

        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(welcome.getString(R.string.request_failed),
                ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void jwtAuthFailReturnsToLogin() throws Exception {
        saveTokenAndCheck(token(System.currentTimeMillis() / 1000 + 30 * 86400)); // unknown to the server
        AppHost.launch();
        MainActivity main = (MainActivity) AppHost.follow(5000);

        main.selectTab(4); // the mine tab asks user/center

        assertTrue(AppHost.follow(5000) instanceof MineLoginActivity);
        assertTrue(main.isFinishing());
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals("", AppPrefs.getLoginToken());
    }

    @Test
    public void aTokenCountsOnlyWithMoreThanADayLeft() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        AccountManager accounts = AccountManager.getInstance();

        AppPrefs.setLoginToken(token(now + 23 * 3600));
        assertFalse(accounts.hasValidToken());
        AppPrefs.setLoginToken(token(now + 25 * 3600));
        assertTrue(accounts.hasValidToken());
        AppPrefs.setLoginToken("not-a-token");
        assertFalse(accounts.hasValidToken());
    }
}
