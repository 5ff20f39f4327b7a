/*
 * Drives the address and coupon screens end to end under Robolectric against a local shop server,
 * tapping views and running the main looper until the server's answers show up on screen. Most
 * tests share one chain: fromMineTab logs the seed dealer in, opens the mine tab and returns the
 * Intent that the tapped entry started, and addressList or couponList builds the screen from it
 * and waits for the seed rows. Results between activities are passed by hand. started takes a
 * for-result request, the child activity is started from its intent, and answer feeds the child's
 * result code and intent back to the parent. Because the tests change server data, the server is
 * replaced after every test.
 */
package com.valvato.b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.modle.mine.activity.AddressEditorActivity;
import com.valvato.b2b.modle.mine.activity.AddressListActivity;
import com.valvato.b2b.modle.mine.activity.CityChooiceActivity;
import com.valvato.b2b.modle.mine.activity.CouponListActivity;
import com.valvato.b2b.modle.mine.bean.AddressInfo;
import com.valvato.b2b.modle.others.activity.UserCameraActivity;
import com.valvato.b2b.sys.consts.ApiUrls;
import com.valvato.b2b.sys.init.InitManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** The address and coupon jobs (ADR-1, ADR-2, MSC-5, CPN-1..3) against the shop server stand-in. */
public class AddressCouponJobsTest extends ServerTestBase {

    /** A fresh seed for the next test: these jobs change the dealer's addresses and coupons. */
    @After
    public void freshServer() {
        server.stop();
        server = ShopServer.start(0);
        // The replacement server may listen on a different port, so ApiUrls is pointed at it
        // again; otherwise the next test's requests would go to the stopped server.
        ApiUrls.setBaseUrl(server.baseUrl());
    }

    /**
     * Fails the test unless the condition turns true within 5000 ms of looper time, judged by the
     * boolean that AppHost.runUntil returns.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue(AppHost.runUntil(done, 5000));
    }

    private static String text(View root, int id) {
        // Casts whatever view has that id to TextView, so a wrong id fails here with a cast or
        // null-pointer error rather than a false comparison.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Returns null when no toast has been shown yet. Only the latest toast is read, so an
        // earlier message stays visible here until a newer one replaces it.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    private static void tapDialog(int id) {
        // Clicks inside the most recently shown dialog. In these confirm dialogs tv_left_button is
        // OK and tv_right_button is cancel.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static ViewGroup rows(Activity a) {
        // The child count is the number of laid-out rows, which matches the row count for the few
        // short seed lists used here.
        return (ViewGroup) a.findViewById(R.id.recyclerview);
    }

    /** The seed dealer on the mine tab, its start data loaded; the entry `id` tapped. */
    private static Intent fromMineTab(int id) throws Exception {
        // Order matters: log in, launch, follow into MainActivity, switch to the mine tab, and tap
        // the entry only after InitManager reports its data ready.
        loggedIn();
        AppHost.launch();
        MainActivity main = (MainActivity) AppHost.follow(5000);
        main.findViewById(R.id.layout_tab_mine).performClick();
        waitFor(() -> InitManager.getInstance(main).isDataReady());
        main.findViewById(id).performClick();
        // The started Intent is only recorded, not run, so the caller decides how to build the
        // activity from it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The address list as the mine tab opens it, its two seed rows shown. */
    private static ActivityController<AddressListActivity> addressList() throws Exception {
        ActivityController<AddressListActivity> list =
                Robolectric.buildActivity(AddressListActivity.class, fromMineTab(R.id.txt_addr)).setup();
        // setup() runs create, start and resume; the two rows appear only once the server's list
        // answer arrives.
        waitFor(() -> rows(list.get()).getChildCount() == 2);
        return list;
    }

    /** The activity `from` started for a result. */
    private static ShadowActivity.IntentForResult started(Activity from) {
        // Drains the same start from the application-level queue first, so a later
        // getNextStartedActivity does not return this stale intent.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static void answer(Activity from, ShadowActivity.IntentForResult request, Activity to) {
        // Replays the child's setResult values into the parent's onActivityResult, matched by the
        // original request intent.
        shadowOf(from).receiveResult(request.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    private static File png(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 64×64 PNG, so any code that decodes or uploads the file gets a valid
            // image.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the region picker's rows (province, city, area) and hands its result back. */
    private static void pickRegion(Activity editor) throws Exception {
        editor.findViewById(R.id.tv_province).performClick();
        ShadowActivity.IntentForResult request = started(editor);
        CityChooiceActivity picker = (CityChooiceActivity) AppHost.start(request.intent);
        ListView list = (ListView) picker.findViewById(R.id.listview);
        // Picks row 1, then 0, then 1 across the three levels; the text this yields is asserted in
        // the new-address test.
        for (int row : new int[]{1, 0, 1}) {
            list.performItemClick(null, row, row);
        }
        answer(editor, request, picker);
    }

    private static void save(Activity editor) {
        // Save is the header's right-hand text button.
        editor.findViewById(R.id.headview).findViewById(R.id.tv_right).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void addressListSetsTheDefaultAndDeletesOnlyAfterConfirming() throws Exception {
        AddressListActivity list = addressList().get();
        // The first seed row carries a masked ID number; the second has none, so its ID view is
        // hidden.
        View first = rows(list).getChildAt(0);
        assertEquals("张伟", text(first, R.id.tv_name));
        assertEquals("ID card: 110101********0011", text(first, R.id.tv_id_card));
        assertEquals("Guangdong Guangzhou Tianhe District 88 Tianhe North Road, Room 1201", text(first, R.id.tv_addr_content));
        assertEquals(View.GONE, rows(list).getChildAt(1).findViewById(R.id.tv_id_card).getVisibility());

        rows(list).getChildAt(1).findViewById(R.id.check_default).performClick();
        // Setting one address as default must also relabel the former default, so both rows are
        // checked together.
        waitFor(() -> "Default address".equals(text(rows(list).getChildAt(1), R.id.check_default))
                && "Set as default".equals(text(rows(list).getChildAt(0), R.id.check_default)));

        rows(list).getChildAt(0).findViewById(R.id.layout_delete).performClick();
        // Cancel is tried first to prove that the delete button alone removes nothing.
        tapDialog(R.id.tv_right_button); // cancel
        rows(list).getChildAt(0).findViewById(R.id.layout_delete).performClick();
        tapDialog(R.id.tv_left_button); // ok
        waitFor(() -> rows(list).getChildCount() == 1);
        // The condition is never true, so this just runs the looper for 300 ms; its result is
        // ignored on purpose.
        AppHost.runUntil(() -> false, 300); // time for a stray select of the deleted row to answer

        assertEquals("李娜", text(rows(list).getChildAt(0), R.id.tv_name));
        assertEquals("Default address", text(rows(list).getChildAt(0), R.id.check_default));
        // The remaining row became the default, and no update error was reported for the deleted
        // row.
        assertFalse(list.getString(R.string.error_update).equals(toast()));
    }

    @Test
    public void newAddressWithRegionAndIdPhotosFromCameraAndGalleryIsSaved() throws Exception {
        ActivityController<AddressListActivity> controller = addressList();
        AddressListActivity list = controller.get();
        list.findViewById(R.id.headview).findViewById(R.id.tv_right).performClick();
        ShadowActivity.IntentForResult add = started(list);
        // The list is paused while the editor runs, and resuming it later is what makes it reload
        // and show the third row.
        controller.pause();
        Activity editor = AppHost.start(add.intent);
        type(editor, R.id.et_name, "王芳");
        type(editor, R.id.et_phone, "13600000000");
        pickRegion(editor);
        assertEquals("Guangdong Guangzhou Tianhe District", text(editor.getWindow().getDecorView(), R.id.tv_province));
        type(editor, R.id.et_address, "21 Huacheng Avenue");
        type(editor, R.id.et_card, "110101199003070011");

        editor.findViewById(R.id.iv_icon1).performClick();
        tapDialog(R.id.txt_paizhao);
        ShadowActivity.IntentForResult cameraRequest = started(editor);
        // installMediaStore runs before the camera activity starts, ahead of the capture request
        // that activity sends.
        AppHost.installMediaStore();
        Activity camera = AppHost.start(cameraRequest.intent);
        assertTrue(camera instanceof UserCameraActivity);
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture request's EXTRA_OUTPUT path is where the camera screen looks for the photo,
        // so the test writes the PNG there before reporting RESULT_OK with no data.
        png(new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Receiving the capture result makes the camera activity finish; its own result then goes
        // back to the editor.
        assertTrue(camera.isFinishing());
        answer(editor, cameraRequest, camera);
        editor.findViewById(R.id.iv_icon2).performClick();
        tapDialog(R.id.txt_xiangce);
        ShadowActivity.IntentForResult gallery = started(editor);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = png(new File(editor.getCacheDir(), "back.png"));
        // A gallery pick answers with the file's Uri in the result data, unlike the camera path.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        save(editor);
        waitFor(editor::isFinishing);
        assertEquals("Address saved", toast());
        answer(list, add, editor);
        controller.resume();
        waitFor(() -> rows(list).getChildCount() == 3);
        View row = rows(list).getChildAt(2);
        assertEquals("王芳", text(row, R.id.tv_name));
        assertEquals("Guangdong Guangzhou Tianhe District 21 Huacheng Avenue", text(row, R.id.tv_addr_content));
        row.findViewById(R.id.layout_edit).performClick();
        // The saved photo fields are read from the AddressInfo that the edit button puts into its
        // Intent, so no extra request is needed; both must hold server paths starting with
        // "img/up-".
        AddressInfo saved = (AddressInfo) started(list).intent.getSerializableExtra("AddressInfo");
        assertTrue(saved.getCard_img_orig_front().startsWith("img/up-"));
        assertTrue(saved.getCard_img_orig_back().startsWith("img/up-"));
    }

    @Test
    public void editedAddressKeepsItsRegionAndGetsAnIdCardNumber() throws Exception {
        ActivityController<AddressListActivity> controller = addressList();
        AddressListActivity list = controller.get();
        rows(list).getChildAt(1).findViewById(R.id.layout_edit).performClick();
        ShadowActivity.IntentForResult edit = started(list);
        controller.pause();
        Activity editor = AppHost.start(edit.intent);
        assertEquals("李娜", text(editor.getWindow().getDecorView(), R.id.et_name));
        // The region text loaded for an existing address ends with a space.
        assertEquals("Beijing Beijing Chaoyang District ", text(editor.getWindow().getDecorView(), R.id.tv_province));

        save(editor);
        // The editor refuses to save while the ID card field is empty.
        assertEquals(editor.getString(R.string.error_card_not_null), toast());
        type(editor, R.id.et_card, "110101199003070011");
        save(editor);

        waitFor(editor::isFinishing);
        answer(list, edit, editor);
        controller.resume();
        // Waits for the reload to show the ID view on the edited row, proving the number was
        // stored.
        waitFor(() -> rows(list).getChildCount() == 2
                && rows(list).getChildAt(1).findViewById(R.id.tv_id_card).getVisibility() == View.VISIBLE);
        assertEquals("Beijing Beijing Chaoyang District 6 Jianguo Road, Building 3", text(rows(list).getChildAt(1), R.id.tv_addr_content));
    }

    @Test
    public void editorStopsAtTheFirstFieldItsChecksReject() throws Exception {
        loggedIn();
        // No mine-tab load runs in this test, so it waits for the cached city list to fill before
        // opening the editor.
        waitFor(() -> !AppPrefs.getCitys().isEmpty());
        Activity editor = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AddressEditorActivity.class));
        // Each step is a {name, phone} pair, and null leaves that field as it is; step i must
        // yield answers[i], so both arrays hold seven entries.
        String[][] steps = {
                {"", null}, {"Li Lei", null}, {"张先生", null}, {"张", null},
                {"张伟", ""}, {null, "12345"}, {null, "13600000000"},
        };
        String realName = "请输入真实姓名";
        // The order of the answers is the order of the checks: empty name, name rules, name
        // length, empty mobile, mobile format, then missing region.
        String[] answers = {editor.getString(R.string.error_name_null), realName, realName,
                editor.getString(R.string.error_name_length), editor.getString(R.string.error_mobile_null),
                editor.getString(R.string.error_mobile), editor.getString(R.string.error_citys_null)};
        for (int i = 0; i < answers.length; i++) {
            if (steps[i][0] != null) type(editor, R.id.et_name, steps[i][0]);
            if (steps[i][1] != null) type(editor, R.id.et_phone, steps[i][1]);
            save(editor);
            assertEquals(answers[i], toast());
        }
        pickRegion(editor);
        save(editor);
        assertEquals(editor.getString(R.string.error_street_null), toast());
        type(editor, R.id.et_address, "Road");
        save(editor);
        assertEquals(editor.getString(R.string.error_street_length), toast());
        type(editor, R.id.et_address, "21 Huacheng Avenue");
        type(editor, R.id.et_card, "110101199003070012"); // wrong check digit
        save(editor);
        assertEquals(editor.getString(R.string.error_card_format), toast());
        // None of the refused saves may close the editor.
        assertFalse(editor.isFinishing());
    }

    /** The coupon list's page for tab i (pages are laid out side by side). */
    private static RecyclerView page(Activity coupons, int i) {
        ViewPager pager = (ViewPager) coupons.findViewById(R.id.viewpager);
        for (int c = 0; c < pager.getChildCount(); c++) {
            // ViewPager children are not kept in page order, so the page is found by its left
            // edge. With a width of 480, tab 2 sits at left 960. The method returns null when that
            // page has not been created yet.
            if (pager.getChildAt(c).getLeft() == i * pager.getWidth()) {
                return (RecyclerView) pager.getChildAt(c).findViewById(R.id.recyclerview);
            }
        }
        return null;
    }

    /** Coupon rows plus the paging footer. */
    private static int items(RecyclerView page) {
        // The count includes the paging footer, so two coupons give 3.
        return page.getAdapter().getItemCount();
    }

    private static String tab(Activity coupons, int id) {
        return text(coupons.getWindow().getDecorView(), id);
    }

    private static Activity couponList() throws Exception {
        Activity coupons = AppHost.start(fromMineTab(R.id.ll_coupon));
        // The tab label and the page's rows load separately, so both are awaited.
        waitFor(() -> "Unused (2)".equals(tab(coupons, R.id.tv_unuse)) && items(page(coupons, 0)) == 3);
        return coupons;
    }

    @Test
    public void couponListShowsCountsAndUnusedUsedAndExpiredRows() throws Exception {
        Activity coupons = couponList();
        assertEquals("Used (1)", tab(coupons, R.id.tv_use));
        assertEquals("Expired (1)", tab(coupons, R.id.tv_lose));
        View first = page(coupons, 0).getChildAt(0);
        assertEquals("Big order coupon", text(first, R.id.name));
        assertEquals("50.00元", text(first, R.id.coupon_money));
        assertEquals("Valid: 2024-01-01 - 2030-12-31", text(first, R.id.time_for_coupon));

        coupons.findViewById(R.id.tv_lose).performClick();
        // Page 2 may not exist until its tab is shown; two items mean one expired coupon plus the
        // footer.
        waitFor(() -> page(coupons, 2) != null && items(page(coupons, 2)) == 2);
        View expired = page(coupons, 2).getChildAt(0);
        assertEquals("New year coupon", text(expired, R.id.name));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.notice_past).getVisibility());
    }

    @Test
    public void redeemedCodeJoinsTheUnusedCoupons() throws Exception {
        Activity coupons = couponList();
        // The code is padded with spaces, and redemption is still expected to succeed.
        type(coupons, R.id.coupon_number_edit, " NEWSHOP30 ");
        coupons.findViewById(R.id.duihuan_button).performClick();
        tapDialog(R.id.tv_left_button);

        // The redeemed coupon is listed first, and the count rises from 2 to 3 (4 items with the
        // footer).
        waitFor(() -> "Unused (3)".equals(tab(coupons, R.id.tv_unuse)) && items(page(coupons, 0)) == 4);
        assertEquals("Coupon received", toast());
        assertEquals("New shop coupon", text(page(coupons, 0).getChildAt(0), R.id.name));
    }

    @Test
    public void emptyOrExpiredCodeIsRefused() throws Exception {
        Activity coupons = couponList();
        type(coupons, R.id.coupon_number_edit, "  ");
        // Clearing the latest dialog lets the null check below prove that a blank code opens no
        // confirm dialog.
        ShadowDialog.reset();
        coupons.findViewById(R.id.duihuan_button).performClick();
        assertEquals(coupons.getString(R.string.empty_coupon_code), toast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        type(coupons, R.id.coupon_number_edit, "GONE5");
        coupons.findViewById(R.id.duihuan_button).performClick();
        tapDialog(R.id.tv_left_button);
        waitFor(() -> "This coupon has expired".equals(toast()));
        // A refused code leaves the unused count unchanged.
        assertEquals("Unused (2)", tab(coupons, R.id.tv_unuse));
    }

    @Test
    public void tappedCouponIsClaimedAgainAndClosesTheListWithItsAmount() throws Exception {
        Activity coupons = couponList();
        RecyclerView list = page(coupons, 0);
        View row = list.getChildAt(1); // the ¥10 coupon
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The tap is sent as a DOWN then UP pair at the row's centre, 50 ms apart, so it reaches
        // the row through the RecyclerView's touch dispatch.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        waitFor(coupons::isFinishing);
        // Claiming a coupon the dealer already holds shows a notice, yet the list still closes
        // with RESULT_OK and the amount 10.0 in "couponAmount", and the unused count stays at 2.
        assertEquals("You already have this coupon", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        assertEquals(10.0, shadowOf(coupons).getResultIntent().getDoubleExtra("couponAmount", 0), 0);
        assertEquals("Unused (2)", tab(coupons, R.id.tv_unuse));
    }
}
