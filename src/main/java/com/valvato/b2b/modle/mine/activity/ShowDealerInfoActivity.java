/*
 * Shows the logged-in dealer's profile read-only and hands it to the edit screen. loadDealerInfo
 * sends one user/info request through HttpUtil; onSuccess passes the reply to parseDealerInfo,
 * onFailure shows the retry view, and onComplete clears the loading flag so the next load can
 * start. parseDealerInfo builds a DealerInfoBean, filling in the monthly-sales label and the
 * ticked business categories from lists cached in AppPrefs, then showDealerInfo fills the views.
 * The same load runs from the retry button, from initData and from onNewIntent when the edit
 * screen returns.
 */
package com.valvato.b2b.modle.mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.lib.widget.NoScrollbarGridView;
import com.valvato.b2b.modle.mine.adapter.DealerCateAdapter;
import com.valvato.b2b.modle.mine.bean.CateBean;
import com.valvato.b2b.modle.mine.bean.DealerInfoBean;
import com.valvato.b2b.modle.mine.bean.SelectOption;
import com.valvato.b2b.modle.mine.controller.AddressFormatter;
import com.valvato.b2b.sys.init.InitManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 经销商资料（只读）。Loads the profile from user/info; the edit button hands it to
 * EditDealerInfoActivity, which comes back here with CLEAR_TOP after a save.
 */
public class ShowDealerInfoActivity extends BaseActivity implements HttpUtil.ResponseCallback {

    private HeadView headView;
    private DraweeView dealerHeader;
    private TextView companyText, shoperNameText, mobileText, fixTelText, emailText, regionText, streetText, saleText;
    private NoScrollbarGridView gridView;
    private DealerCateAdapter cateAdapter;
    /**
     * Null until the first reply parses cleanly; the edit button checks it before opening the edit
     * screen.
     */
    private DealerInfoBean dealerInfo;

    /**
     * A compile-time constant, which is what lets it serve as a case label in the three callbacks
     * below.
     */
    private final int infoRequest = 1;
    /**
     * Set when a request goes out and cleared only in onComplete for infoRequest, so retry taps
     * and onNewIntent do nothing while a request is in flight.
     */
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_dealer_info;
    }

    @Override
    protected void initView() {
        headView = (HeadView) findViewById(R.id.headview);
        dealerHeader = (DraweeView) findViewById(R.id.dealer_header);
        companyText = (TextView) findViewById(R.id.tv_dealer_company);
        shoperNameText = (TextView) findViewById(R.id.tv_dealer_name);
        mobileText = (TextView) findViewById(R.id.tv_dealer_mobile);
        fixTelText = (TextView) findViewById(R.id.tv_dealer_fix_tel);
        emailText = (TextView) findViewById(R.id.tv_dealer_email);
        regionText = (TextView) findViewById(R.id.tv_province);
        streetText = (TextView) findViewById(R.id.tv_dealer_street);
        saleText = (TextView) findViewById(R.id.tv_sale);
        gridView = (NoScrollbarGridView) findViewById(R.id.noscrollGridview);
    }

    @Override
    protected void initData() {
        headView.setTextCenter(R.string.mine_title_dealer_info);
        headView.setTextRight(R.string.mine_dealer_edit);
        cateAdapter = new DealerCateAdapter(this);
        gridView.setAdapter(cateAdapter);
        // The retry button on the no-data view repeats the same load.
        LoadingViewHelper.getInstance(this).bind(findViewById(R.id.include_nodatafound), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDealerInfo();
            }
        });
        loadDealerInfo();
    }

    @Override
    protected void initListener() {
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setOnClickRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dealerInfo == null) {
                    Toast.makeText(ShowDealerInfoActivity.this, R.string.load_data_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(ShowDealerInfoActivity.this, EditDealerInfoActivity.class);
                // The bean travels as a Serializable extra; its business scope is an ArrayList of
                // CateBean, both of which are Serializable.
                intent.putExtra("dealerInfoBean", dealerInfo);
                startActivity(intent);
            }
        });
    }

    /**
     * Brought back by the edit screen after a save: show the saved profile.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If an earlier load has not finished, the loading flag makes this call a no-op.
        loadDealerInfo();
    }

    private void loadDealerInfo() {
        if (!loading) {
            loading = true;
            LoadingViewHelper.getInstance(this).showLoading();
            HttpUtil.get(infoRequest, "user/info", this);
        }
    }

    @Override
    public void onSuccess(int requestId, Object tag, String response) {
        switch (requestId) {
            case infoRequest:
                parseDealerInfo(response);
                break;
        }
    }

    @Override
    public void onFailure(int requestId, Object tag) {
        switch (requestId) {
            case infoRequest:
                // The toast here is followed by the same error view that parse failures show.
                Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                showLoadError();
                break;
        }
    }

    @Override
    public void onComplete(int requestId, Object tag) {
        switch (requestId) {
            case infoRequest:
                // The flag is cleared here and not in onSuccess or onFailure, so it is cleared on
                // either outcome.
                loading = false;
                break;
        }
    }

    private void parseDealerInfo(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            // optInt defaults to -1, so a reply with no status counts as a failure just like a
            // non-zero status or a missing data object.
            if (json.optInt("status", -1) == 0 && data != null) {
                DealerInfoBean info = new DealerInfoBean();
                info.setFace(data.optString("face"));
                info.setFaceUrl(data.optString("face_url"));
                info.setCompanyName(data.optString("shop_name"));
                info.setShoperName(data.optString("real_name"));
                info.setMobileTel(data.optString("mobile"));
                info.setFixTelephone(data.optString("phone"));
                info.setEmail(data.optString("email"));
                info.setProvinceId(data.optString("province"));
                info.setCityId(data.optString("city"));
                info.setAreaId(data.optString("area"));
                info.setProvince(data.optString("province_name"));
                info.setCity(data.optString("city_name"));
                info.setArea(data.optString("area_name"));
                info.setAddress(data.optString("address"));
                info.setPreSalesId(data.optString("sale_per_month"));
                // Resolves the stored option id to its label; an id not in the cached dictionary
                // gives an empty label.
                info.setPreSales(findPreSaleTitle(info.getPreSalesId()));

                // The whole category list is shown, with the dealer's business scope ticked.
                List<CateBean> cates = loadCates();
                ArrayList<CateBean> scope = new ArrayList<CateBean>();
                // Wrapping in commas makes each id match only whole. For business "3, 12": spaces
                // go, giving ",3,12,"; category 12 matches ",12,", while category 1 looks for
                // ",1," and does not match.
                String business = "," + data.optString("business").replace(" ", "") + ",";
                for (CateBean cate : cates) {
                    if (business.contains("," + cate.getCate_id() + ",")) {
                        cate.setCheck(true);
                        scope.add(cate);
                    }
                }
                // scope holds the very same CateBean objects that go into the grid, so each one is
                // ticked in both places.
                info.setBusinessScope(scope);
                dealerInfo = info;
                // showDealerInfo reads the dealerInfo field, so it is assigned first.
                showDealerInfo(cates);
                LoadingViewHelper.getInstance(this).hide();
            } else {
                String msg = json.optString("msg");
                // The server's msg is shown when there is one; otherwise error_user_info is shown.
                Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.error_user_info) : msg, Toast.LENGTH_SHORT).show();
                showLoadError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLoadError();
        }
    }

    private void showDealerInfo(List<CateBean> cates) {
        // An empty face_url falls back to the bundled default photo.
        if (!TextUtils.isEmpty(dealerInfo.getFaceUrl())) {
            dealerHeader.setImage(dealerInfo.getFaceUrl());
        } else {
            dealerHeader.setImage(R.drawable.icon_user_photo_default);
        }
        companyText.setText(dealerInfo.getCompanyName());
        shoperNameText.setText(dealerInfo.getShoperName());
        mobileText.setText(dealerInfo.getMobileTel());
        fixTelText.setText(dealerInfo.getFixTelephone());
        emailText.setText(dealerInfo.getEmail());
        // The region line is rebuilt from the ids through AddressFormatter's cached tree, not from
        // the province, city and area names in the reply; ids missing from the tree leave it short
        // or empty.
        regionText.setText(AddressFormatter.format(dealerInfo.getProvinceId(), dealerInfo.getCityId(), dealerInfo.getAreaId()));
        streetText.setText(dealerInfo.getAddress());
        saleText.setText(dealerInfo.getPreSales());
        // Clearing first stops a reload from adding the categories a second time.
        cateAdapter.clear();
        cateAdapter.addCates(cates);
    }

    /**
     * Categories from the cached cate/list (loaded before this screen opens).
     */
    private List<CateBean> loadCates() {
        try {
            // With no cached list the result is empty, so the grid is blank and the business scope
            // is empty too.
            if (!TextUtils.isEmpty(AppPrefs.getCateList())) {
                return InitManager.getInstance(this).parseCateBeans(new JSONArray(AppPrefs.getCateList()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also the result after a parse error, so callers always get a list and never null.
        return new ArrayList<CateBean>();
    }

    /**
     * Label of a monthly-sales option from the cached dictionary; "" when unknown.
     */
    private String findPreSaleTitle(String preSalesId) {
        try {
            if (!TextUtils.isEmpty(AppPrefs.getPresaleAddress())) {
                ArrayList<SelectOption> options = InitManager.getInstance(this).parseItems(new JSONArray(AppPrefs.getPresaleAddress()));
                for (SelectOption option : options) {
                    // The option index is compared as text against sale_per_month, so index 2
                    // matches "2" but not "02".
                    if (String.valueOf(option.getIndex()).equals(preSalesId)) {
                        return option.getTitle();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The no-data view is set up as an error with a reload button; that button runs
     * loadDealerInfo, as bound in initData.
     */
    private void showLoadError() {
        LoadingViewHelper.getInstance(this).setNoDataImage(R.drawable.icon_tips);
        LoadingViewHelper.getInstance(this).setNoDataTip(getString(R.string.no_data_found));
        LoadingViewHelper.getInstance(this).setRefreshButtonText(getString(R.string.reload));
        LoadingViewHelper.getInstance(this).showNoData();
    }
}
