/*
 * Drives the dealer app's account screens end to end against a local shop server that lives for
 * the whole class. Tests launch and step through activities with AppHost (launch, follow, start,
 * runUntil), type into views, tap only enabled ones and poll for toasts, because server answers
 * arrive asynchronously. call() reaches the server directly over OkHttp, both to set up accounts
 * and to fetch the server's own refusal texts, so screens are compared with what the server says
 * rather than with fixed wording. Server data persists across tests, so restorePassword resets the
 * seed dealer after each one, and every registration uses its own phone number.
 */
package com.valvato.b2b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.lib.widget.wheelView.wheelcity.WheelView;
import com.valvato.b2b.modle.mine.activity.CityChooiceActivity;
import com.valvato.b2b.modle.mine.activity.EditDealerInfoActivity;
import com.valvato.b2b.modle.mine.activity.ShowDealerInfoActivity;
import com.valvato.b2b.modle.mine.adapter.StringWheelAdapter;
import com.valvato.b2b.modle.mine.bean.CateBean;
import com.valvato.b2b.modle.others.activity.WebActivity;
import com.valvato.b2b.sys.bean.AddrBean;
import com.valvato.b2b.sys.consts.ApiUrls;
import com.valvato.b2b.sys.consts.AppStorage;
import com.valvato.b2b.sys.init.InitManager;
import com.valvato.b2b.modle.mine.activity.MineForgetPwdActivity;
import com.valvato.b2b.modle.mine.activity.MineFullBaseInfoActivity;
import com.valvato.b2b.modle.mine.activity.MineLoginActivity;
import com.valvato.b2b.modle.mine.activity.MineRegisterActivity;
import com.valvato.b2b.modle.mine.activity.MineRegisterFirstActivity;
import com.valvato.b2b.modle.others.dialog.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;

import com.sun.net.httpserver.HttpServer;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import shopserver.ShopServer;

/** The account jobs (ACC-1, ACC-3..16, SYS-5) against the shop server stand-in. */
public class AccountJobsTest extends ServerTestBase {
    private static final String NEW_PHONE = "13900000001"; // not in the seed
    private static final String INVITE_CODE = "DEALER88"; // seed

    /** The SMS inbox SmsCodeReader reads; holds the one message that "arrived". */
    public static class Inbox extends AppHost.DeviceProvider {
        /**
         * Static, so the test can change the message after the provider instance exists; null
         * means an empty inbox.
         */
        static String body;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One column named body, with zero or one row; the registration test installs this
            // provider under the "sms" authority.
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            if (body != null) {
                cursor.addRow(new Object[]{body});
            }
            return cursor;
        }
    }

    /** A call to the shop server as the app makes it (a GET without params); set-up and checks. */
    private static JSONObject call(String path, String token, String... kv) throws Exception {
        // kv holds name, value pairs; an odd count fails at kv[i + 1].
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < kv.length; i += 2) {
            form.addFormDataPart(kv[i], kv[i + 1]);
        }
        // Every path is requested under ver1.0.
        Request.Builder request = new Request.Builder().url(server.baseUrl() + "/ver1.0/" + path);
        // Without pairs the request stays a GET; with pairs the multipart form is POSTed.
        if (kv.length > 0) {
            request.post(form.build());
        }
        if (token != null) {
            // The token goes out as a Bearer header, which calls made as a logged-in dealer, such
            // as user/center, need.
            request.header("Authorization", "Bearer " + token);
        }
        // Every reply is parsed as a JSON object; callers read its msg or data fields.
        return new JSONObject(new OkHttpClient().newCall(request.build()).execute().body().string());
    }

    /** The seed dealer's password back to PASSWORD: the server lives for the whole class. */
    @After
    public void restorePassword() throws Exception {
        // Runs after every test whether or not the password changed; 123456 is the code every
        // code-based flow in these tests uses after requesting one.
        call("user/forget-passwd-auth-code", null, "telephone", PHONE);
        call("user/forget-passwd", null, "username", PHONE, "authcode", "123456", "password", PASSWORD, "repassword", PASSWORD);
    }

    /** A newly registered dealer's token. */
    private static String newDealer(String phone) throws Exception {
        // A code request has to come before register-step2, which is sent with an empty invite
        // code and returns the token under data. The phone must not be registered yet, so each
        // caller passes a number no other test uses.
        call("user/reg-auth-code", null, "telephone", phone);
        return call("user/register-step2", null, "username", phone, "invite_code", "", "authcode", "123456",
                "password", PASSWORD, "repassword", PASSWORD).getJSONObject("data").getString("token");
    }

    private static String toast() {
        // Null when no toast has been shown, so comparisons simply fail instead of throwing.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    private static boolean toastIs(Activity a, int id) throws InterruptedException {
        // Polls for up to 5 s until the latest toast equals the string resource, for toasts that
        // follow a server reply.
        return AppHost.runUntil(() -> a.getString(id).equals(toast()), 5000);
    }

    /** A tap as a user can make it: only on an enabled view. */
    private static void tap(View v) {
        // performClick fires listeners on a disabled view too, so the assert keeps tests from
        // tapping what a user could not.
        assertTrue(v.isEnabled());
        v.performClick();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static MineLoginActivity loginScreen() throws Exception {
        // With no login kept, launching leads to the login screen within 5 s; the cast fails
        // otherwise.
        AppHost.launch();
        return (MineLoginActivity) AppHost.follow(5000);
    }

    /** The login page (password or SMS) that holds the view id. */
    private static View page(MineLoginActivity login, int id) {
        // Both login pages sit in the ViewPager and share ids such as edit_account and btn_login,
        // so a lookup on the activity could hit the wrong page; searching each page for an id only
        // one of them has picks the right one.
        ViewGroup pager = (ViewGroup) login.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no login page with that view");
    }

    @Test
    public void passwordLoginOpensMainAndKeepsUidAndPhone() throws Exception {
        MineLoginActivity login = loginScreen();
        View pwd = page(login, R.id.edit_pwd);
        type(pwd, R.id.edit_account, PHONE);
        type(pwd, R.id.edit_pwd, PASSWORD);

        tap(pwd.findViewById(R.id.btn_login));

        // A successful login opens MainActivity and finishes the login screen.
        assertTrue(AppHost.follow(5000) instanceof MainActivity);
        assertTrue(login.isFinishing());
        assertTrue(AccountManager.getInstance().isLogin());
        // 10001 is the seed dealer's uid, kept in prefs after login.
        assertEquals("10001", AppPrefs.getUid());
        // A new login screen is prefilled with the last phone used.
        MineLoginActivity again = (MineLoginActivity) AppHost.start(new Intent(login, MineLoginActivity.class));
        assertEquals(PHONE, ((TextView) page(again, R.id.edit_pwd).findViewById(R.id.edit_account)).getText().toString());
    }

    @Test
    public void loginChecksTheNumberAndShowsTheServersRefusal() throws Exception {
        MineLoginActivity login = loginScreen();
        View pwd = page(login, R.id.edit_pwd);
        // This number fails the app's own check, so error_mobile shows at once without a server
        // call and no wait is needed.
        type(pwd, R.id.edit_account, "12345678901");
        type(pwd, R.id.edit_pwd, PASSWORD);
        tap(pwd.findViewById(R.id.btn_login));
        assertEquals(login.getString(R.string.error_mobile), toast());

        type(pwd, R.id.edit_account, PHONE);
        type(pwd, R.id.edit_pwd, "wrong-pass");
        tap(pwd.findViewById(R.id.btn_login));

        // The refusal text is fetched from the server itself, so the test does not depend on its
        // wording; the app must show the same msg and stay on the login screen.
        String refusal = call("user/login", null, "username", PHONE, "loginType", "1", "password", "wrong-pass").getString("msg");
        assertTrue(AppHost.runUntil(() -> refusal.equals(toast()), 5000));
        assertFalse(AccountManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void smsLoginWithTheCodeTheServerSent() throws Exception {
        MineLoginActivity login = loginScreen();
        ((ViewGroup) login.findViewById(R.id.headview)).findViewById(R.id.tv_right).performClick();
        assertEquals(1, ((ViewPager) login.findViewById(R.id.viewpager)).getCurrentItem());
        View sms = page(login, R.id.edit_code);
        type(sms, R.id.edit_account, PHONE);

        tap(sms.findViewById(R.id.txt_get_code));
        assertTrue(toastIs(login, R.string.code_success));
        // The get-code button stays disabled after a successful request.
        assertFalse(sms.findViewById(R.id.txt_get_code).isEnabled());
        type(sms, R.id.edit_code, "123456");
        tap(sms.findViewById(R.id.btn_login));

        assertTrue(AppHost.follow(5000) instanceof MainActivity);
        assertTrue(AccountManager.getInstance().isLogin());
    }

    @Test
    public void unknownPhoneRegistersWithInviteCodeAndSmsAutofill() throws Exception {
        MineLoginActivity login = loginScreen();
        View pwd = page(login, R.id.edit_pwd);
        type(pwd, R.id.edit_account, NEW_PHONE);
        type(pwd, R.id.edit_pwd, PASSWORD);
        tap(pwd.findViewById(R.id.btn_login));
        Activity first = AppHost.follow(5000); // status 2: not registered
        assertTrue(first instanceof MineRegisterFirstActivity);
        tap(first.findViewById(R.id.btn_yaoqingma_register));
        // An empty invite code is refused locally with error_yaoqingma_null.
        assertEquals(first.getString(R.string.error_yaoqingma_null), toast());
        type(first, R.id.edit_yaoqingma, "NOPE");
        tap(first.findViewById(R.id.btn_yaoqingma_register));
        // A wrong invite code is refused by the server, and the app must show that same msg.
        String refusal = call("user/register-step1", null, "invite_code", "NOPE").getString("msg");
        assertTrue(AppHost.runUntil(() -> refusal.equals(toast()), 5000));
        type(first, R.id.edit_yaoqingma, INVITE_CODE);
        tap(first.findViewById(R.id.btn_yaoqingma_register));
        Activity reg = AppHost.follow(5000);
        assertTrue(reg instanceof MineRegisterActivity);
        // The phone typed on the login screen is carried over into the register form.
        assertEquals(NEW_PHONE, ((TextView) reg.findViewById(R.id.edit_account)).getText().toString());

        // Installs Inbox under the "sms" authority that the app's code reader queries.
        Robolectric.buildContentProvider(Inbox.class).create("sms");
        // The inbox is empty when the code is requested, so the autofill must come from a message
        // that arrives afterwards.
        Inbox.body = null;
        tap(reg.findViewById(R.id.txt_get_code));
        assertTrue(toastIs(reg, R.string.code_success));
        Inbox.body = "Your code is 123456, valid for 10 minutes.";
        // Idling the main looper for 1 s lets the reader look again and find the message; it must
        // take 123456 from the text into edit_code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("123456", ((TextView) reg.findViewById(R.id.edit_code)).getText().toString());
        type(reg, R.id.edit_pwd, "secret99");
        // A mismatched confirmation gives error_pwd_again before any request is sent.
        type(reg, R.id.edit_pwd_confirm, "secret98");
        tap(reg.findViewById(R.id.btn_next_1));
        assertEquals(reg.getString(R.string.error_pwd_again), toast());
        type(reg, R.id.edit_pwd_confirm, "secret99");
        tap(reg.findViewById(R.id.btn_next_1));

        // Registration logs the new dealer in and opens the base-info form; the stored uid is no
        // longer "0".
        assertTrue(AppHost.follow(5000) instanceof MineFullBaseInfoActivity);
        assertTrue(AccountManager.getInstance().isLogin());
        assertFalse("0".equals(AppPrefs.getUid()));
    }

    /** The seed dealer on the main screen's mine tab, its header loaded. */
    private static MainActivity mineTab() throws Exception {
        // loggedIn comes from the base class; after it, launching leads straight to MainActivity.
        loggedIn();
        AppHost.launch();
        MainActivity main = (MainActivity) AppHost.follow(5000);
        main.findViewById(R.id.layout_tab_mine).performClick();
        // The tab's views may not exist right after the click, hence the null check; the wait ends
        // once the service phone has been filled from the server.
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.txt_username) != null
                && !((TextView) main.findViewById(R.id.tv_telephone)).getText().toString().isEmpty(), 5000));
        return main;
    }

    /** Taps the rows of the region picker that from opened, hands its result back; the names. */
    private static String pickRegion(Activity from, int... rows) throws Exception {
        // The picker was started for a result; it is also taken off the application's queue of
        // started activities, so later getNextStartedActivity checks see only newer starts.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built from the same intent, so its result can be handed back to from.
        ActivityController<CityChooiceActivity> screen = Robolectric.buildActivity(CityChooiceActivity.class, request.intent).setup();
        CityChooiceActivity picker = screen.get();
        ListView list = (ListView) picker.findViewById(R.id.listview);
        // One tap per level, province then city then area; for example rows 1, 0, 1 pick the
        // second province, its first city and that city's second area.
        for (int row : rows) {
            list.performItemClick(null, row, row);
        }
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        screen.pause().stop().destroy(); // as the device does after finish()
        // Hands the picker's result code and intent to from's onActivityResult, as the device
        // would.
        shadowOf(from).receiveResult(request.intent, shadowOf(picker).getResultCode(), result);
        StringBuilder names = new StringBuilder();
        // Region names from the p, c and a extras, each followed by a space, for example "P C A ";
        // screens must show exactly this text for the pick.
        for (String key : new String[]{"p", "c", "a"}) {
            names.append(((AddrBean) result.getSerializableExtra(key)).getRegion_name()).append(" ");
        }
        return names.toString();
    }

    private static void tapDialog(int id) {
        // Acts on whichever dialog was shown last.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static void tapRight(Activity a, int headId) {
        // The right-hand text of the header with that id.
        a.findViewById(headId).findViewById(R.id.tv_right).performClick();
    }

    @Test
    public void mineTabShowsShopLevelOrderCountsAndServicePhone() throws Exception {
        MainActivity main = mineTab();

        // The server's values for the seed dealer, which the tab must show.
        JSONObject center = call("user/center", AppPrefs.getLoginToken()).getJSONObject("data");
        JSONObject user = center.getJSONObject("user_info");
        assertEquals(user.getString("shop_name"), ((TextView) main.findViewById(R.id.txt_username)).getText().toString());
        assertEquals(main.getString(R.string.mine_user_level, user.getInt("user_level")),
                ((TextView) main.findViewById(R.id.txt_user_level)).getText().toString());
        assertEquals(center.getString("customer_service"), ((TextView) main.findViewById(R.id.tv_telephone)).getText().toString());
        int[] badges = {R.id.txt_num_daifukuan, R.id.txt_num_daifahuo, R.id.txt_num_daishouhuo};
        for (int i = 0; i < 3; i++) {
            int count = center.getJSONArray("order_statistics").getJSONObject(i).getInt("order_count");
            TextView badge = (TextView) main.findViewById(badges[i]);
            // A badge shows only for a count above zero; for a hidden badge the text check
            // compares "0" with "0", so only visible badges have their text checked.
            assertEquals(count > 0, badge.getVisibility() == View.VISIBLE);
            assertEquals(String.valueOf(count), count > 0 ? badge.getText().toString() : "0");
        }
    }

    @Test
    public void serviceRowOffersTheNumberToDial() throws Exception {
        MainActivity main = mineTab();

        // The service row asks first in a dialog whose title is the number to dial.
        main.findViewById(R.id.ll_service).performClick();
        assertEquals("400-800-0000", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // The right button starts ACTION_DIAL with a tel: URI, which opens the dialer without
        // placing a call.
        tapDialog(R.id.tv_right_button);

        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-0000", dial.getDataString());
    }

    @Test
    public void aboutOpensTheAboutPage() throws Exception {
        MainActivity main = mineTab();

        main.findViewById(R.id.txt_about).performClick();

        Activity web = AppHost.follow(3000);
        assertTrue(web instanceof WebActivity);
        // WebActivity gets the about URL as its "url" extra, and that URL points at the local
        // server's about.html.
        assertEquals(ApiUrls.aboutUrl, web.getIntent().getStringExtra("url"));
        assertEquals(server.baseUrl() + "/about.html", ApiUrls.aboutUrl);
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() throws Exception {
        MineLoginActivity login = loginScreen();
        page(login, R.id.edit_pwd).findViewById(R.id.txt_forget_pwd).performClick();
        Activity forget = AppHost.follow(3000);
        assertTrue(forget instanceof MineForgetPwdActivity);
        type(forget, R.id.edit_mobile, PHONE);
        tap(forget.findViewById(R.id.txt_get_code));
        assertTrue(toastIs(forget, R.string.code_success));
        type(forget, R.id.edit_code, "123456");
        type(forget, R.id.edit_pwd, "newpass1");
        type(forget, R.id.edit_pwd_confirm, "newpass1");

        tap(forget.findViewById(R.id.btn_sure));

        // After success the app goes back to the login screen, where the new password must work;
        // restorePassword sets the old one back afterwards.
        assertTrue(toastIs(forget, R.string.alert_success));
        MineLoginActivity again = (MineLoginActivity) AppHost.follow(3000);
        View pwd = page(again, R.id.edit_pwd);
        type(pwd, R.id.edit_account, PHONE);
        type(pwd, R.id.edit_pwd, "newpass1");
        tap(pwd.findViewById(R.id.btn_login));
        assertTrue(AppHost.follow(5000) instanceof MainActivity);
    }

    @Test
    public void changePasswordChecksInputThenLogsOut() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.txt_alter_pwd).performClick();
        Activity alter = AppHost.follow(3000);
        type(alter, R.id.edit_old_pwd, PASSWORD);
        type(alter, R.id.edit_new_pwd, PASSWORD);
        type(alter, R.id.edit_new_pwd_confirm, PASSWORD);
        tap(alter.findViewById(R.id.btn_sure));
        // Identical old and new passwords are refused locally with error_pwd_no_modify.
        assertEquals(alter.getString(R.string.error_pwd_no_modify), toast());

        type(alter, R.id.edit_old_pwd, "not-my-pass");
        type(alter, R.id.edit_new_pwd, "newpass2");
        type(alter, R.id.edit_new_pwd_confirm, "newpass2");
        tap(alter.findViewById(R.id.btn_sure));
        // The direct call with the wrong old password is refused too, so it leaves the password
        // unchanged while supplying the expected msg; the dealer stays logged in.
        String refusal = call("user/modify-passwd", AppPrefs.getLoginToken(), "oldpassword", "not-my-pass",
                "password", "newpass2", "repassword", "newpass2").getString("msg");
        assertTrue(AppHost.runUntil(() -> refusal.equals(toast()), 5000));
        assertTrue(AccountManager.getInstance().isLogin());

        // Only the old password is retyped; both new fields still hold newpass2.
        type(alter, R.id.edit_old_pwd, PASSWORD);
        tap(alter.findViewById(R.id.btn_sure));

        assertTrue(toastIs(alter, R.string.alert_success));
        // A successful change logs out: the login screen opens, the main screen finishes and the
        // stored token becomes empty.
        assertTrue(AppHost.follow(3000) instanceof MineLoginActivity);
        assertTrue(main.isFinishing());
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals("", AppPrefs.getLoginToken());
    }

    @Test
    public void baseInfoWithPickedRegionGoesToMain() throws Exception {
        // A fresh dealer with no base info yet; saveTokenAndCheck comes from the base class.
        saveTokenAndCheck(newDealer("13900000003"));
        // The region picker lists cities kept in prefs, so the test waits until they are loaded.
        assertTrue(AppHost.runUntil(() -> !AppPrefs.getCitys().isEmpty(), 5000));
        Activity info = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MineFullBaseInfoActivity.class)
                .putExtra("fromReg", true));
        info.findViewById(R.id.txt_city).performClick();
        String region = pickRegion(info, 1, 0, 1);
        assertEquals(region, ((TextView) info.findViewById(R.id.txt_city)).getText().toString());
        type(info, R.id.edit_shop_name, "Sunny Baby Shop");
        type(info, R.id.edit_shoper_name, "Li Ming");
        type(info, R.id.edit_street_addr, "12 Garden Road");

        tap(info.findViewById(R.id.btn_commit));

        MainActivity main = (MainActivity) AppHost.follow(5000);
        // Tab 4 is the mine tab, whose header must show the shop name just saved.
        main.selectTab(4);
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.txt_username) != null
                && "Sunny Baby Shop".equals(((TextView) main.findViewById(R.id.txt_username)).getText().toString()), 5000));
    }

    /** Mine tab → avatar → the dealer profile → its editor, filled from the profile. */
    private static Activity dealerEditor() throws Exception {
        MainActivity main = mineTab();
        // Waits for InitManager's data before opening the profile.
        assertTrue(AppHost.runUntil(() -> InitManager.getInstance(main).isDataReady(), 5000));
        main.findViewById(R.id.md_photo).performClick();
        Activity show = AppHost.follow(3000);
        assertTrue(show instanceof ShowDealerInfoActivity);
        // The profile and then the editor load asynchronously; each wait ends when the company
        // field has text.
        assertTrue(AppHost.runUntil(() -> ((TextView) show.findViewById(R.id.tv_dealer_company)).length() > 0, 5000));
        tapRight(show, R.id.headview);
        Activity edit = AppHost.follow(3000);
        assertTrue(AppHost.runUntil(() -> ((TextView) edit.findViewById(R.id.et_dealer_company)).length() > 0, 5000));
        return edit;
    }

    @Test
    public void dealerProfileEditWithAvatarRegionSalesAndCategoriesIsShownAfterSave() throws Exception {
        Activity edit = dealerEditor();
        // The editor shows the phone masked, with its middle four digits hidden.
        assertEquals("138****0000", ((TextView) edit.findViewById(R.id.dealer_moble)).getText().toString());

        edit.findViewById(R.id.layout_province).performClick();
        String region = pickRegion(edit, 0, 0, 1);
        edit.findViewById(R.id.layout_pre_sale).performClick();
        // The sales picker is a WheelView inside a dialog; its first child holds the rows.
        WheelView wheel = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_reasons);
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        // Measuring at a width of 400 and laying out gives the rows real heights, which the scroll
        // offset below is computed from.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 400, wheel.getMeasuredHeight());
        // Scrolling by two row heights puts row index 2 at the selection, so its name is what
        // Complete must write into tv_sale.
        wheel.scrollTo(0, 2 * rows.getChildAt(0).getMeasuredHeight());
        String sales = ((TextView) rows.getChildAt(2).findViewById(R.id.tv_name)).getText().toString();
        tapDialog(R.id.txt_complete);
        assertEquals(sales, ((TextView) edit.findViewById(R.id.tv_sale)).getText().toString());
        GridView grid = (GridView) edit.findViewById(R.id.noscrollGridview);
        // getView builds the view for position 2; clicking its dealer_base_view toggles that
        // category in the adapter's data.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.dealer_base_view).performClick(); // third category on
        edit.findViewById(R.id.dealer_header).performClick();
        // The camera option starts an activity for result, answered below with a 64 by 64 PNG at
        // outputPath. The app then starts a crop, and a copy of that file is placed at its output
        // Uri before the crop is answered.
        tapDialog(R.id.txt_paizhao);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("outputPath", photo.getPath()));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        Files.copy(photo.toPath(), new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()).toPath());
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Empties the application's queue of started activities, which still holds the camera and
        // crop starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // camera and crop were answered above
        }

        EditText email = (EditText) edit.findViewById(R.id.et_dealer_email);
        // An address without a top-level domain is refused by the server with save_dealer_fail,
        // and the form stays open for a second try.
        email.setText("dealer@example");
        tapRight(edit, R.id.headview);
        assertTrue(toastIs(edit, R.string.save_dealer_fail)); // refused by the server
        // The first category goes off before the retry, so the saved set is the second and third.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.dealer_base_view).performClick(); // first category off
        email.setText("dealer@example.com");
        tapRight(edit, R.id.headview);

        assertTrue(toastIs(edit, R.string.save_dealer_sucess));
        // showedToast looks at every toast shown, not only the latest, so the avatar upload's
        // toast is found even after the save toast.
        assertTrue(ShadowToast.showedToast(edit.getString(R.string.head_image_sucess)));
        Activity shown = AppHost.follow(3000);
        assertTrue(shown instanceof ShowDealerInfoActivity);
        // The profile screen loads after the save, so the test waits for the region before
        // checking the rest.
        assertTrue(AppHost.runUntil(() -> region.equals(((TextView) shown.findViewById(R.id.tv_province)).getText().toString()), 5000));
        assertEquals(sales, ((TextView) shown.findViewById(R.id.tv_sale)).getText().toString());
        GridView shownGrid = (GridView) shown.findViewById(R.id.noscrollGridview);
        // Index 0 must be unchecked and 1 and 2 checked.
        for (int i = 0; i < 3; i++) {
            assertEquals(i > 0, ((CateBean) shownGrid.getAdapter().getItem(i)).isCheck()); // seed 1,2 less 1 plus 3
        }
    }

    @Test
    public void dealerEditorOpenedWithoutAProfileTakesRegionSalesAndSaves() throws Exception {
        saveTokenAndCheck(newDealer("13900000005"));
        assertTrue(AppHost.runUntil(() -> InitManager.getInstance(RuntimeEnvironment.getApplication()).isDataReady(), 5000));
        // Opened directly for a dealer with no saved profile; the wait ends once the no-data panel
        // is gone.
        Activity edit = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), EditDealerInfoActivity.class));
        assertTrue(AppHost.runUntil(() -> edit.findViewById(R.id.include_nodatafound).getVisibility() == View.GONE, 5000));

        edit.findViewById(R.id.layout_province).performClick();
        String region = pickRegion(edit, 1, 0, 1);
        assertEquals(region, ((TextView) edit.findViewById(R.id.tv_province)).getText().toString());
        edit.findViewById(R.id.layout_pre_sale).performClick();
        // Complete without scrolling must still set a non-empty sales value.
        tapDialog(R.id.txt_complete);
        assertTrue(((TextView) edit.findViewById(R.id.tv_sale)).length() > 0);
        type(edit, R.id.et_dealer_company, "Sunny Baby Shop");
        type(edit, R.id.et_dealer_name, "Li Ming");
        type(edit, R.id.et_dealer_street, "12 Garden Road");
        tapRight(edit, R.id.headview);

        // Saving a profile built from scratch succeeds and opens the profile screen.
        assertTrue(toastIs(edit, R.string.save_dealer_sucess));
        assertTrue(AppHost.follow(3000) instanceof ShowDealerInfoActivity);
    }

    @Test
    public void settingsSwitchesUpdateCheckAndClearCache() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.img_setting).performClick();
        Activity settings = AppHost.follow(3000);

        // Both switches start on; one click each turns them off.
        settings.findViewById(R.id.switch_push).performClick();
        settings.findViewById(R.id.switch_push_voice).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the switches animate
        // Passing true as the default means an unset key would read true, so false proves the
        // clicks were saved.
        assertFalse(AppPrefs.getBoolean("mine_push", true));
        assertFalse(AppPrefs.getBoolean("mine_push_voice", true));

        settings.findViewById(R.id.layout_update).performClick();
        // Without the shop.update property the server offers no update, so the check reports the
        // newest version.
        assertEquals(settings.getString(R.string.is_newest_version), toast());

        // A file placed in the cache folder must be gone once clearing finishes.
        File cached = new File(AppStorage.cacheDir, "old.tmp");
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.layout_clear_cache).performClick();
        tapDialog(R.id.tv_left_button);
        assertTrue(AppHost.runUntil(() -> {
            // Each poll advances the main looper by 500 ms so that work posted to it, including
            // the final toast, gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return settings.getString(R.string.cleared_cache).equals(toast());
        }, 8000));
        assertFalse(cached.exists());
    }

    @Test
    public void logoutFromSettingsReturnsToLogin() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.img_setting).performClick();
        Activity settings = AppHost.follow(3000);

        settings.findViewById(R.id.btn_logout).performClick();
        // The left button confirms the logout.
        tapDialog(R.id.tv_left_button);

        assertTrue(AppHost.follow(3000) instanceof MineLoginActivity);
        assertTrue(main.isFinishing());
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals("", AppPrefs.getLoginToken());
    }

    @Test
    public void feedbackNeedsTextAndIsSent() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.txt_feedback).performClick();
        Activity feedback = AppHost.follow(3000);
        // Empty feedback is refused with error_data_null.
        tapRight(feedback, R.id.view_title);
        assertEquals(feedback.getString(R.string.error_data_null), toast());

        type(feedback, R.id.edit_feedback, "Please add more milk powder brands.");
        tapRight(feedback, R.id.view_title);

        assertTrue(toastIs(feedback, R.string.submit_success));
        assertTrue(feedback.isFinishing());
    }

    /** The seed dealer's start with storage mounted: the main screen, the server's update offer on it. */
    private static MainActivity updateOffered() throws Exception {
        // Storage is reported as mounted before the start, so the update flow sees it that way.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loggedIn();
        AppHost.launch();
        return (MainActivity) AppHost.follow(5000);
    }

    @Test
    public void offeredUpdateDownloadsTheApkForTheInstaller() throws Exception {
        // The property makes the server offer an update; the finally block clears it so other
        // tests see no offer.
        System.setProperty("shop.update", "1");
        try {
            MainActivity main = updateOffered();
            // The offer dialog must show the server's update title and change text.
            JSONObject update = call("server/info", null).getJSONObject("data").getJSONObject("update");
            assertEquals(update.getString("title"), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
            assertEquals(update.getString("change"), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());

            // The left button accepts the download.
            tapDialog(R.id.tv_left_button);

            // A one-element array lets the lambda store the intent it found.
            Intent[] install = new Intent[1];
            assertTrue(AppHost.runUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            File apk = new File(install[0].getData().getPath());
            // The installer is started with the APK MIME type; the file is waited for until it is
            // non-empty.
            assertTrue(AppHost.runUntil(() -> apk.length() > 0, 3000));
            assertEquals(main.getString(R.string.downsuccess), toast());
        } finally {
            System.clearProperty("shop.update");
        }
    }

    /** The part file HttpUtil.download resumes from: the file's name, a dot and the URL's MD5 bytes as decimals. */
    private static File partOf(File file, String url) throws Exception {
        StringBuilder digits = new StringBuilder();
        // Each digest byte is appended as a signed decimal, so bytes 12 and -3 give "12-3"; the
        // name must match the one HttpUtil.download builds, or the part file would not be found.
        for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes())) {
            digits.append(b);
        }
        return new File(file.getParentFile(), file.getName() + "." + digits);
    }

    @Test
    public void resumedUpdateDownloadKeepsOnlyThePackageTheServerSent() throws Exception {
        String url = server.baseUrl() + "/app.apk";
        // The exact bytes the server serves, for comparison with the installed file.
        byte[] apk = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        File target = new File(AppStorage.cacheDir, RuntimeEnvironment.getApplication().getPackageName() + ".apk");
        Files.write(partOf(target, url).toPath(), new byte[apk.length + 5]); // from a larger package: the server answers 416
        System.setProperty("shop.update", "1");
        try {
            MainActivity main = updateOffered();
            tapDialog(R.id.tv_left_button);
            // The failed resume ends with downfailure, and no installer is started.
            assertTrue(toastIs(main, R.string.downfailure));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // Reload must start over and yield exactly the server's bytes, so the stale, oversized
            // part is not kept.
            tapDialog(R.id.btn_download_reload);
            Intent[] install = new Intent[1];
            assertTrue(AppHost.runUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
            assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        } finally {
            System.clearProperty("shop.update");
        }

        HttpServer whole = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // answers a range with the whole file
        whole.createContext("/", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        whole.start();
        try {
            String wholeUrl = "http://127.0.0.1:" + whole.getAddress().getPort() + "/app.apk";
            // A 3-byte part makes download ask for a range, which this server ignores by sending
            // the whole file with 200.
            Files.write(partOf(target, wholeUrl).toPath(), new byte[]{1, 2, 3});
            // Null until onFinished runs.
            Boolean[] success = new Boolean[1];
            HttpUtil.download(wholeUrl, target, true, new HttpUtil.DownloadListener() {
                @Override
                public void onProgress(long currentLength, long contentLength, long readLength) {
                }

                @Override
                public void onFinished(boolean ok) {
                    success[0] = ok;
                }
            });
            assertTrue(AppHost.runUntil(() -> success[0] != null, 5000));
            assertTrue(success[0]);
            // The target must equal the APK, so the 3 old bytes are not left in front of it.
            assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        } finally {
            whole.stop(0);
        }
    }

    @Test
    public void sheetOrProgressOpenedOverAnotherReplacesIt() throws Exception {
        MineLoginActivity login = loginScreen();
        // An alert comes first; each later sheet must close the one before it.
        Dialog alert = DialogUtils.showAlert(login, 0, R.string.request_failed, R.string.retry, 0, R.string.quit, null, null, null);
        DialogUtils.showPhotoDialog(login, null, null, true);
        Dialog photo = ShadowDialog.getLatestDialog();
        assertFalse(alert.isShowing());
        DialogUtils.showWheelDialog(login, true, "", "", new StringWheelAdapter(login, new String[]{"A", "B"}), null, null);
        assertFalse(photo.isShowing());
        // Tapping txt_think closes the wheel sheet.
        tapDialog(R.id.txt_think);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ProgressHelper.showMessageRes(login, R.string.managing, true);
        // The second progress message replaces the first.
        ProgressHelper.showMessageRes(login, R.string.loading, true);
        Dialog progress = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle(); // the first one's dismiss callback
        // dismiss must close the second dialog even after the first one's dismiss callback has
        // run.
        ProgressHelper.dismiss();
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedProfileSaveOffersAReloadThatBringsTheFormBack() throws Exception {
        Activity edit = dealerEditor();
        // Started and stopped at once, so its base URL has nothing listening and every request
        // there fails.
        ShopServer down = ShopServer.start(0);
        down.stop();
        ApiUrls.setBaseUrl(down.baseUrl());

        // The save fails with request_failed and shows the reload panel.
        tapRight(edit, R.id.headview);
        assertTrue(toastIs(edit, R.string.request_failed));
        View panel = edit.findViewById(R.id.include_nodatafound);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The base URL is restored before the reload, so the reload reaches the server and hides
        // the panel.
        ApiUrls.setBaseUrl(server.baseUrl());
        panel.findViewById(R.id.click_to_refresh_button).performClick();

        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void inviteCodeLinkOffersTheNumberToCall() throws Exception {
        MineLoginActivity login = loginScreen();
        page(login, R.id.edit_pwd).findViewById(R.id.txt_register).performClick();
        Activity first = AppHost.follow(3000);
        TextView link = (TextView) first.findViewById(R.id.tv_reg);
        assertEquals("还没有邀请码？获取邀请码", link.getText().toString());

        link.performClick();
        // The dialog appears only after the server answers, so the wait checks that it is showing
        // and has a title.
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null, 5000));
        // The number the server hands out is the one the dialog shows and the dialer gets.
        String phone = call("user/get-invite-code", null).getJSONObject("data").getString("telephone");
        assertEquals(phone, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        tapDialog(R.id.tv_right_button);

        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }

    @Test
    public void regionPickerGoesBackALevelThenClosesWithoutResult() throws Exception {
        // The picker needs the city list in prefs.
        assertTrue(AppHost.runUntil(() -> !AppPrefs.getCitys().isEmpty(), 5000));
        // Built without a result intent.
        ActivityController<CityChooiceActivity> screen = Robolectric.buildActivity(CityChooiceActivity.class).setup();
        CityChooiceActivity picker = screen.get();
        ListView list = (ListView) picker.findViewById(R.id.listview);
        String province = (String) list.getAdapter().getItem(1);

        list.performItemClick(null, 1, 1);
        // After a province tap, the selected path shows the province followed by a space.
        assertEquals(province + " ", ((TextView) picker.findViewById(R.id.tv_selected)).getText().toString());
        // The first back steps up a level: provinces return and the selected path hides.
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(province, list.getAdapter().getItem(1));
        assertEquals(View.GONE, picker.findViewById(R.id.tv_selected).getVisibility());
        // A second back at the top level closes the picker with RESULT_CANCELED.
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // Destroyed as the device does after finish().
        screen.pause().stop().destroy();
    }
}
