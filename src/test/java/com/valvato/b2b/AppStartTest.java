/*
 * Checks what the app does on start against the test server. It covers the caches the app fills,
 * where the launcher screen leads with and without a saved token, the retry dialog when the server
 * cannot be reached, the return to login when the server rejects a token, and the one-day margin a
 * saved token needs. Most tests start from the launcher and use follow to reach the next screen.
 */
package com.valvato.b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.widget.TextView;

import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.modle.home.fragment.HomeFragment;
import com.valvato.b2b.modle.mine.activity.MineLoginActivity;
import com.valvato.b2b.modle.others.dialog.AccountManager;
import com.valvato.b2b.sys.consts.ApiUrls;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** The start (SYS-1..4, ACC-2) against the shop server stand-in on a free port. */
public class AppStartTest extends ServerTestBase {

    @Test
    public void startFillsTheCachesFromTheServer() throws Exception {
        // No activity is launched here. The test only pumps the looper until all three caches hold
        // data, and gives up after five seconds.
        assertTrue(AppHost.runUntil(() -> !AppPrefs.getCitys().isEmpty() && !AppPrefs.getCateList().isEmpty()
                && !AppPrefs.getPresaleAddress().isEmpty(), 5000));
    }

    @Test
    public void loggedOutStartOpensLogin() throws Exception {
        Activity welcome = AppHost.launch();
        assertTrue(welcome instanceof WelComeActivity);

        Activity next = AppHost.follow(5000);

        assertTrue(next instanceof MineLoginActivity);
        // Asserting that welcome is finishing means it is not left under the login screen.
        assertTrue(welcome.isFinishing());
        // Confirms the app's base URL is this run's server and not another address.
        assertEquals(server.baseUrl(), ApiUrls.androidUrl);
    }

    @Test
    public void savedValidTokenOpensMainOnHomeWithFourTabs() throws Exception {
        saveTokenAndCheck(serverToken());
        AppHost.launch();

        // The cast fails if the saved token led anywhere other than MainActivity.
        MainActivity main = (MainActivity) AppHost.follow(5000);

        assertTrue(main.getFragmentManager().findFragmentById(R.id.layout_main_content) instanceof HomeFragment);
        int[] tabs = {R.id.tv_tab_home, R.id.tv_tab_stock, R.id.tv_tab_cart, R.id.tv_tab_mine};
        for (int tab : tabs) {
            assertFalse(((TextView) main.findViewById(tab)).getText().toString().isEmpty());
        }
    }

    @Test
    public void serverDownShowsTheRetryDialog() throws Exception {
        // Port 0 picks a free port. Stopping the server at once leaves a base URL where nothing
        // listens, so every request fails to connect.
        ShopServer down = ShopServer.start(0);
        down.stop();
        ApiUrls.setBaseUrl(down.baseUrl());

        Activity welcome = AppHost.launch();

        // The wait also needs tv_msg, because the latest dialog may be one without that view.
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(welcome.getString(R.string.request_failed),
                ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void jwtAuthFailReturnsToLogin() throws Exception {
        // Thirty days passes the client's own expiry check, so the app opens main; only the
        // server's reply can reject the token.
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

        // With 23 hours left the token is refused, and with 25 hours left it is accepted.
        AppPrefs.setLoginToken(token(now + 23 * 3600));
        assertFalse(accounts.hasValidToken());
        AppPrefs.setLoginToken(token(now + 25 * 3600));
        assertTrue(accounts.hasValidToken());
        String payload = new JSONObject().put("sub", "10001").put("name", "母婴小店").put("exp", now + 25 * 3600).toString();
        AppPrefs.setLoginToken("h." + Base64.encodeToString(payload.getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".s"); // a JWT's own alphabet: the name encodes with "_"
        assertTrue(accounts.hasValidToken());
        // A value with no dot-separated payload is refused rather than throwing.
        AppPrefs.setLoginToken("not-a-token");
        assertFalse(accounts.hasValidToken());
    }
}
