/*
 * Shows the user's coupons on three pager pages with matching tabs named unuse, use and lose, plus
 * a field for redeeming a coupon code. Tab clicks and page swipes both end in selectTab, which
 * recolors the tabs, moves the indicator and keeps the pager on the same index. The pager adapter
 * reloads all pages on every resume and after each successful redemption. Redemption runs from the
 * exchange button through a confirmation dialog to a GET request with id 1, and
 * handleExchangeResult parses its reply.
 */
package com.valvato.b2b.modle.mine.activity;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.mine.adapter.CouponPagerAdapter;

import org.json.JSONObject;

/**
 * File Description: 优惠券列表界面
 */
public class CouponListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, HttpUtil.ResponseCallback {

    private HeadView headView;

    private TextView unuseTab, useTab, loseTab;
    private View unuseIndicator, useIndicator, loseIndicator;

    private ViewPager viewPager;

    private CouponPagerAdapter adapter;

    private EditText couponEdit;

    private Button exchangeButton;

    private final int defaultTab = 1;
    /**
     * Holds the trimmed code between confirmExchange and requestExchange, because the request is
     * sent later from the dialog's OK handler.
     */
    private String couponCode = "";

    /**
     * Page index taken from the launching intent's "selection" extra, 0 when absent; it is read in
     * initView and applied at the end of initData.
     */
    private int selection;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_mine_coupon;
    }

    @Override
    protected void initView() {
        selection = (getIntent() != null) ? getIntent().getIntExtra("selection", 0) : 0;
    }

    @Override
    protected void initData() {
        headView = (HeadView) findViewById(R.id.headview);
        headView.setTextCenter(R.string.mine_youhuijuan_title);
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        unuseTab = (TextView) findViewById(R.id.tv_unuse);
        useTab = (TextView) findViewById(R.id.tv_use);
        loseTab = (TextView) findViewById(R.id.tv_lose);

        unuseIndicator = findViewById(R.id.v_unuse);
        useIndicator = findViewById(R.id.v_use);
        loseIndicator = findViewById(R.id.v_lose);


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new CouponPagerAdapter(this);
        viewPager.setAdapter(adapter);

        couponEdit = (EditText) findViewById(R.id.coupon_number_edit);
        exchangeButton = (Button) findViewById(R.id.duihuan_button);

        // Registering the listener makes page swipes call selectTab, so the tab row follows the
        // pager.
        viewPager.addOnPageChangeListener(this);

        // All three tabs start with a count of 0 until something calls these public setters; each
        // setter formats its count into that tab's string resource.
        setUnuseCount(0);
        setUseCount(0);
        setLoseCount(0);

        //set default tab
        selectTab(selection);
    }

    public void setUnuseCount(int count) {
        unuseTab.setText(String.format(getString(R.string.mine_youhuijuan_unuse), count));
    }

    public void setUseCount(int count) {
        useTab.setText(String.format(getString(R.string.mine_youhuijuan_use), count));
    }

    public void setLoseCount(int count) {
        loseTab.setText(String.format(getString(R.string.mine_youhuijuan_lose), count));
    }

    @Override
    protected void initListener() {
        unuseTab.setOnClickListener(this);
        useTab.setOnClickListener(this);
        loseTab.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, like every successful exchange, calls reloadAll on the pager adapter.
        refreshList();
    }

    /**
     * 拉取列表
     */
    public void refreshList() {
        adapter.reloadAll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.duihuan_button:
                confirmExchange();
                break;
            case R.id.tv_unuse:
                selectTab(0);
                break;

            case R.id.tv_use:
                selectTab(1);
                break;

            case R.id.tv_lose:
                selectTab(2);
                break;
            default:
                break;
        }
    }

    /**
     * 兑换优惠券
     */
    private void confirmExchange() {
        CommonUtils.hideKeyboard(this, new View(this));
        this.couponCode = couponEdit.getText().toString().trim();
        // Because of the trim, a code of only spaces counts as empty: the user gets a toast, focus
        // returns to the field, and no request is sent.
        if (TextUtils.isEmpty(couponCode)) {
            Toast.makeText(this, R.string.empty_coupon_code, Toast.LENGTH_SHORT).show();
            couponEdit.requestFocus();
        } else {
            // Only the positive button has a listener and the cancel listener is null, so
            // cancelling sends no request.
            DialogUtils.showAlert(this, 0, R.string.sure_switch_coupon, R.string.ok, 0, R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestExchange();
                }
            }, null, null);
        }
    }

    /**
     * 发送请求兑换优惠券
     */
    private void requestExchange() {
        ProgressHelper.showMessageRes(this, R.string.loading, true);
        // The code is appended to the query string as typed after trimming, e.g. ABC123 gives
        // coupon/get?code=ABC123.
        HttpUtil.get(1, "coupon/get?code="+couponCode, this);
    }

    /**
     * 选中标签
     */
    private void selectTab(int index) {
        // All tabs are reset to gray with hidden indicators first, so exactly one is highlighted
        // for indexes 0 to 2 and none for any other index.
        unuseTab.setTextColor(getResources().getColor(R.color.txt_gray_more));
        useTab.setTextColor(getResources().getColor(R.color.txt_gray_more));
        loseTab.setTextColor(getResources().getColor(R.color.txt_gray_more));

        unuseIndicator.setVisibility(View.GONE);
        useIndicator.setVisibility(View.GONE);
        loseIndicator.setVisibility(View.GONE);

        switch (index) {
            case 0:
                unuseTab.setTextColor(getResources().getColor(R.color.colorAccent));
                unuseIndicator.setVisibility(View.VISIBLE);
                break;
            case 1:
                useTab.setTextColor(getResources().getColor(R.color.colorAccent));
                useIndicator.setVisibility(View.VISIBLE);
                break;
            case 2:
                loseTab.setTextColor(getResources().getColor(R.color.colorAccent));
                loseIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // This check stops a loop with onPageSelected: setCurrentItem fires onPageSelected, which
        // calls selectTab again with the index the pager now holds, and this time no page change
        // is made.
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSuccess(int requestId, Object tag, String result) {
        switch (requestId) {
            case 1://兑换优惠券
                // A null body is ignored; the progress dialog is dismissed in onComplete, not
                // here.
                if (result != null) {
                    handleExchangeResult(result);
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestId, Object tag) {
        switch (requestId) {
            case 1:
                // Only the toast is shown here; the progress dialog is dismissed in onComplete.
                Toast.makeText(this, R.string.error_coupun_duihuan, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onComplete(int requestId, Object tag) {
        switch (requestId) {
            case 1:
                ProgressHelper.dismiss();
                break;
        }
    }

    /**
     * 处理兑换优惠券的结果
     */
    private void handleExchangeResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt yields 0 when status is missing, so {"msg":"ok"} counts as success: it toasts
            // ok and reloads every page.
            int status = jsonObject.optInt("status");
            String msg = jsonObject.optString("msg");
            if (status == 0) {
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                adapter.reloadAll();
            } else {
                // On failure the server's msg is shown if it is non-empty, otherwise the generic
                // exchange error, e.g. {"status":2} toasts the resource string.
                Toast.makeText(this, TextUtils.isEmpty(msg) ? getResources().getString(R.string.error_coupun_duihuan) : msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A body that is not JSON lands here and gets the same generic exchange error toast.
            Toast.makeText(this, R.string.error_coupun_duihuan, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

}
