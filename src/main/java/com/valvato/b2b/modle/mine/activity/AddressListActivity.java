/*
 * Shows the user's consignee addresses and lets the list's adapter select or delete one. Every
 * resume and every retry tap send request 1 to consignee/list. The adapter reaches selectAddress
 * and deleteAddress through AddressActionListener, and these post requests 3 and 2 under a
 * progress dialog. All three requests report back to this activity as the HttpUtil callback, and
 * onSuccess sends each reply through parseAddresses, so a successful select or delete reply that
 * carries data rebuilds the list the same way a list reply does.
 */
package com.valvato.b2b.modle.mine.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.IntentUtil;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.mine.adapter.AddressAdapter;
import com.valvato.b2b.modle.mine.bean.AddressInfo;
import com.valvato.b2b.modle.mine.listener.AddressActionListener;
import com.valvato.b2b.modle.mine.controller.AddressFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * File Description: 地址列表界面
 */
public class AddressListActivity extends BaseActivity implements HttpUtil.ResponseCallback, AddressActionListener {
    private HeadView headView;
    private RecyclerView recyclerView;
    private AddressAdapter adapter;

    //收货人地址
    private List<AddressInfo> addressList = new ArrayList<>();

    @Override
    protected int getLayoutId() {

        return R.layout.activity_mine_addr_list;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Views are looked up here rather than in initView; initListener dereferences headView, so
        // it relies on this method having already run.
        headView = (HeadView) findViewById(R.id.headview);
        headView.setTextCenter(getString(R.string.mine_addr_list_manage_title));
        headView.setTextRight(getString(R.string.add));
        headView.setTextRightColor(getResources().getColor(R.color.text_color_black));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed twice: as the context, and as the AddressActionListener that
        // receives select and delete taps from the rows.
        adapter = new AddressAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume is what refreshes the list after the editor opened by the Add
        // button closes, since onActivityResult does nothing beyond the default.
        loadAddresses();
    }

    @Override
    protected void initListener() {
        // The retry button of the no-data view repeats the list request; showEmpty hides that
        // button and showError shows it, so retry is offered only on the error view.
        LoadingViewHelper.getInstance(this).bind(findViewById(R.id.include_nodatafound), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadAddresses();//重新拉取列表
            }
        });

        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //新增地址的点击事件
        headView.setOnClickRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1001 is not read back anywhere here; a new address shows up through
                // the reload in onResume.
                IntentUtil.startActivityForResult(AddressListActivity.this, AddressEditorActivity.class, 1001);
            }
        });

    }

    /**
     * 显示没有地址时的UI
     */
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        LoadingViewHelper.getInstance(this).showNoData();
        LoadingViewHelper.getInstance(this).setNoDataImage(R.drawable.icon_addr_list_empty);
        LoadingViewHelper.getInstance(this).setNoDataTipRes(R.string.mine_addr_empty_tip);
        LoadingViewHelper.getInstance(this).hideRefreshButton();
    }

    public void showError() {
        recyclerView.setVisibility(View.GONE);
        LoadingViewHelper.getInstance(this).showNoData();
        LoadingViewHelper.getInstance(this).setNoDataImage(R.drawable.icon_tips);
        LoadingViewHelper.getInstance(this).setNoDataTipRes(R.string.error_addr);
        LoadingViewHelper.getInstance(this).showRefreshButton();
    }

    private void loadAddresses() {
        LoadingViewHelper.getInstance(this).showLoading();
        // Request id 1 marks the list fetch and ids 2 and 3 mark delete and select; every callback
        // below switches on these numbers.
        HttpUtil.get(1, "consignee/list", this);
    }

    private void parseAddresses(String result, int requestId) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.optString("msg");
            // optInt yields 0 when the key is absent, so a reply without status is handled as
            // success.
            int status = jsonObject.optInt("status");
            if (status == 0) {
                JSONObject json = jsonObject.optJSONObject("data");
                if (json != null) {
                    // The list is made visible before it is known whether any rows exist;
                    // showEmpty below hides it again when the array is missing or empty.
                    recyclerView.setVisibility(View.VISIBLE);
                    if (addressList == null) {
                        addressList = new ArrayList<AddressInfo>();
                    } else {
                        addressList.clear();
                    }
                    JSONArray array = json.optJSONArray("address_lists");
                    // For an empty array the cleared list is still handed to the adapter below, so
                    // old rows are removed as well as the empty view being shown.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            json = array.optJSONObject(i);
                            AddressInfo address = new AddressInfo();
                            address.setAddress_id(json.optString("address_id"));
                            //此处使用服务给的ID获取字符串
                            address.setProvinceId(json.optString("province"));
                            address.setCityId(json.optString("city"));
                            address.setAreaId(json.optString("area"));

                            address.setUsername(json.optString("consignee"));
                            address.setDistrict(json.optString("address_detail"));
                            address.setTel(json.optString("phone"));
                            address.setIs_default_address(json.optInt("default_address"));
                            address.setCard_id(json.optString("id_card"));//身份证ID
                            //身份证照片
                            address.setCard_img_front(json.optString("card_img_front"));
                            address.setCard_img_back(json.optString("card_img_back"));
                            address.setCard_img_orig_front(json.optString("card_img_orig_front"));
                            address.setCard_img_orig_back(json.optString("card_img_orig_back"));
                            // The display text is the formatted region for the three ids with the
                            // street detail appended directly and no separator, e.g. region text R
                            // and detail D give RD.
                            address.setContent(AddressFormatter.formatRegion(address.getProvinceId(), address.getCityId(), address.getAreaId()) + address.getDistrict());
                            addressList.add(address);
                        }
                    } else {
                        showEmpty();//显示为空的UI
                    }

                    this.adapter.setAddresses(addressList);
                } else {
                    showEmpty();//显示为空的UI
                }
            } else {
                // A non-zero status on a delete or select reply only shows a toast and leaves the
                // current list on screen; for the list request it replaces the list with the error
                // view.
                if (requestId == 2) {
                    Toast.makeText(this, R.string.error_del, Toast.LENGTH_SHORT).show();
                } else if (requestId == 3) {
                    Toast.makeText(this, R.string.error_update, Toast.LENGTH_SHORT).show();
                } else {
                    showError();//显示错误的UI
                }
            }
        } catch (Exception e) {
            // Any exception, such as a reply that is not JSON, toasts a generic failure; only the
            // list request also switches to the error view.
            e.printStackTrace();
            Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            if (requestId == 1) {
                showError();//显示错误的UI
            }
        }
    }

    @Override
    public void onSuccess(int requestId, Object tag, String result) {
        switch (requestId) {
            case 1:
                // The loading view is hidden before parsing, so parseAddresses can then show the
                // list, the empty view or the error view.
                LoadingViewHelper.getInstance(this).hide();
                parseAddresses(result, requestId);
                break;
            case 2:
            case 3:
                // Delete and select show the modal progress dialog from the action methods rather
                // than the loading view, so that dialog is what gets dismissed.
                ProgressHelper.dismiss();
                parseAddresses(result, requestId);
                break;
        }
    }

    @Override
    public void onFailure(int requestId, Object tag) {
        switch (requestId) {
            case 1:
                LoadingViewHelper.getInstance(this).hide();
                showError();//显示错误的UI
                break;
            case 2:
                ProgressHelper.dismiss();
                Toast.makeText(this, R.string.error_del, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                ProgressHelper.dismiss();
                // A failed select leaves addressList untouched, so redrawing rebinds every row
                // from the last loaded data.
                adapter.notifyDataSetChanged();
                Toast.makeText(this, R.string.error_update, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onComplete(int requestId, Object tag) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and reports the key as consumed; every other key goes to the
        // default handling.
        boolean consume = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            consume = true;
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    /**
     * 选择地址
     */
    @Override
    public void selectAddress(String addressid) {
        // Both actions send only address_id and share the same progress message; the reply comes
        // back under id 3 here and id 2 in deleteAddress.
        ProgressHelper.showMessageRes(this, R.string.managing, true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("address_id", addressid);
        HttpUtil.postWithParams(3, "consignee/select", params, this);
    }

    /**
     * 删除地址
     */
    @Override
    public void deleteAddress(String addressid) {
        ProgressHelper.showMessageRes(this, R.string.managing, true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("address_id", addressid);
        HttpUtil.postWithParams(2, "consignee/delete", params, this);
    }
}
