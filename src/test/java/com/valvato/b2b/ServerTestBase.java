/*
 * Gives each test class one shop server on a port the system picks, with ApiUrls pointed at it
 * before any test starts the app. After each test it waits for the app's calls in flight, finishes
 * every activity and points ApiUrls back at the server, because tests may switch it to a stopped
 * one. It also builds login state: serverToken logs the seed dealer in over HTTP, and
 * saveTokenAndCheck stores a token and derives the logged-in flag from it.
 */
package com.valvato.b2b;

import android.util.Base64;

import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.modle.others.dialog.AccountManager;
import com.valvato.b2b.sys.consts.ApiUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import shopserver.ShopServer;

/**
 * Runs the shop server stand-in on a free port for a test class, with the app pointed at it
 * before the app starts for each test; closes the screens a test left open.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "test1234";

    protected static ShopServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the server take a free port; baseUrl carries the chosen one.
        server = ShopServer.start(0);
        ApiUrls.setBaseUrl(server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeScreens() throws InterruptedException {
        // Replies still on their way belong to this test's screens: they land before those close.
        settle();
        ActivityUtils.finishAll();
        // Undoes any switch a test made to a stopped server, before the next test's app starts.
        ApiUrls.setBaseUrl(server.baseUrl());
    }

    /** Lets every reply on its way land; false when some call was still running after 5 s. */
    protected static boolean settle() throws InterruptedException {
        // Only calls on the app's shared HttpUtil client are counted; calls made on other clients,
        // such as serverToken's, are not.
        boolean ended = AppHost.runUntil(() -> HttpUtil.getClient().dispatcher().runningCallsCount() == 0, 5000);
        AppHost.runUntil(() -> true, 0);
        return ended;
    }

    /** A token the app reads as it reads the server's: the middle part holds sub and exp. */
    protected static String token(long expSeconds) throws Exception {
        // Only the middle part carries data: sub 10001 and exp in seconds, encoded without line
        // breaks; "h" and "s" fill the other two parts.
        String payload = new JSONObject().put("sub", "10001").put("exp", expSeconds).toString();
        return "h." + Base64.encodeToString(payload.getBytes("UTF-8"), Base64.NO_WRAP) + ".s";
    }

    /** A token the server issued for the seed dealer (user/login). */
    protected static String serverToken() throws Exception {
        MultipartBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("username", PHONE).addFormDataPart("loginType", "1")
                .addFormDataPart("password", PASSWORD).build();
        // A separate client sends the login synchronously on the test thread; a reply without
        // data.token throws a JSONException.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "/ver1.0/user/login").post(form).build()).execute().body().string();
        return new JSONObject(body).getJSONObject("data").getString("token");
    }

    /** What the app's start does with a saved token (AppContext.setIsLogin). */
    protected static void saveTokenAndCheck(String token) {
        AccountManager.getInstance().saveToken(token);
        // The flag is set to what hasValidToken decides, so a saved token that is expired or
        // unreadable leaves the app logged out.
        AccountManager.getInstance().setLoggedIn(AccountManager.getInstance().hasValidToken());
    }

    /** The seed dealer logged in, as after a start with a saved valid token. */
    protected static void loggedIn() throws Exception {
        saveTokenAndCheck(serverToken());
    }
}
