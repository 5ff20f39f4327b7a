/*
 * Shows the order confirmation screen. It posts the delivery mode and coupon code to
 * "order/checkout" and parses the JSON reply into row objects in display order (reminder, address,
 * warehouse goods, payment balance). A copy of those rows goes to OrderAdapter, and the bottom
 * count and amount are filled in. Tapping confirm posts the same mode and coupon, plus the
 * adapter's message text, to "order/confirm-order". Depending on the reply status, that opens
 * payment, reopens address editing, returns to the cart, or shows a toast. Both requests report to
 * the same callbacks, told apart by request code, and both share the couponCode and orderItems
 * state.
 */
package com.valvato.b2b.modle.cart.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.cart.adapter.OrderAdapter;
import com.valvato.b2b.modle.cart.bean.ConfirmMoneyBean;
import com.valvato.b2b.modle.cart.bean.GoodsSlots;
import com.valvato.b2b.modle.cart.bean.NewOrderGoodsAndInfo;
import com.valvato.b2b.modle.cart.bean.OrderBottom;
import com.valvato.b2b.modle.cart.bean.OrderGoodList;
import com.valvato.b2b.modle.cart.bean.OrderPayBalance;
import com.valvato.b2b.modle.cart.bean.OrderReminder;
import com.valvato.b2b.modle.cart.bean.StoreAddressHk;
import com.valvato.b2b.modle.mine.activity.AddressEditorActivity;
import com.valvato.b2b.modle.mine.bean.AddressInfo;
import com.valvato.b2b.modle.others.activity.PayMethodActivity;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认订单页面
 */

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener, HttpUtil.ResponseCallback {
    private HeadView headView;
    private TextView confirmButton; //确认并支付
    private TextView payAmountView; //应付金额
    private TextView payNumView; //数量
    private OrderAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Request codes passed to HttpUtil come back in onSuccess, onFailure and onComplete to route
     * each reply. REQUEST_CODE_ADDRESS is instead used with startActivityForResult when address
     * editing is reopened.
     */
    private final int REQUEST_CHECKOUT = 1; //获取订单数据
    private final int REQUEST_CONFIRM = 2; //提交订单数据
    private final int REQUEST_CODE_ADDRESS = 5; //选择地址
    /**
     * Row models in display order. This stays null until the first checkout reply is parsed, and
     * onResume relies on that to skip a reload before then.
     */
    private List<Serializable> orderItems; //订单item数据集合
    /**
     * Built only at the end of a successful checkout parse; refreshView leaves the bottom bar
     * untouched while it is null.
     */
    OrderBottom orderBottom; //底部金额数量数据
    /**
     * Sent as mode_id with both checkout and submit. initView replaces the empty default with the
     * intent's "mode_id" extra.
     */
    private String modeId = ""; //配送方式
    /**
     * Sent with every checkout and submit. It starts empty and is replaced by the coupon result
     * handled in onActivityResult, so the next reload prices the order with that coupon.
     */
    private String couponCode = ""; //优惠券code
    private double couponAmount = 0; //优惠券金额
    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void initView() {
        // getStringExtra returns null when the extra is absent, so modeId can become null and is
        // then sent as a null parameter.
        if (getIntent()!=null){
            modeId = getIntent().getStringExtra("mode_id");
        }
    }

    @Override
    protected void initData() {
        // The no-data view retries by running the same checkout request again.
        LoadingViewHelper.getInstance(this).bind(findViewById(R.id.include_nodatafound), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCheckout();
            }
        });
        headView = (HeadView) findViewById(R.id.view_title);
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter(R.string.confirm_order);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        payAmountView = (TextView) findViewById(R.id.tv_pay_amount);
        payNumView = (TextView) findViewById(R.id.tv_pay_num);
        recyclerView = (RecyclerView) findViewById(R.id.order_out_recycle_cart);
        adapter = new OrderAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The first checkout starts only after the adapter is attached, so refreshView always has
        // an adapter to fill.
        requestCheckout();
    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume, orderItems is still null because the initial request from initData
        // is in flight, so no duplicate request is sent. On later resumes, such as returning from
        // address editing, the rows are cleared and reloaded so server-side changes appear.
        if (adapter != null && orderItems != null) {
            adapter.clearItems();
            orderItems.clear();
            requestCheckout();
        }
    }

    private void requestCheckout() {
        // Shows the loading view; parseCheckoutResponse or onFailure later replaces it with
        // content or the no-data view.
        LoadingViewHelper.getInstance(ConfirmOrderActivity.this).showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("mode_id",modeId);
        params.put("coupon_code",couponCode);
        HttpUtil.postWithParams(REQUEST_CHECKOUT, "order/checkout", params, this);
    }

    // 刷新界面内容
    private void refreshView() {
        // An empty or missing list is skipped, so the adapter keeps whatever rows it had.
        // Otherwise it gets a new list holding the same row objects.
        if (orderItems != null && orderItems.size() > 0) {
            List<Serializable> itemsCopy = new ArrayList<>();
            itemsCopy.addAll(orderItems);
            adapter.setItems(itemsCopy);
        }
        if (orderBottom!=null){
            // Wraps each value in a blue font tag between label strings. For example, total "3"
            // and amount "120.00" give the total label, then blue "3", then the unit string, and
            // the money label, then the blue currency sign followed by "120.00".
            payNumView.setText(Html.fromHtml(getString(R.string.total_bottom) + "<font color='#0D7BE8'>"+orderBottom.getTotalNum()+"</font>" + getString(R.string.total_bottom_jian)));
            payAmountView.setText(Html.fromHtml(getString(R.string.total_money_tip) + "<font color='#0D7BE8'>"+ getString(R.string.rmb) + orderBottom.getPayAmount()+"</font>"));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                submitOrder();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 carries the couponAmount and couponCode extras. Any other code, including
        // REQUEST_CODE_ADDRESS, does nothing here; the reload in onResume covers those returns.
        switch (requestCode) {
            // 优惠券选择结果
            case 3:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        couponAmount = data.getDoubleExtra("couponAmount", 0);
                        couponCode = data.getStringExtra("couponCode");
                        // The adapter hears about the coupon only if a payment-balance row exists,
                        // and setCoupon runs once per such row. A missing couponCode extra leaves
                        // couponCode null.
                        if (orderItems != null && orderItems.size() > 0) {
                            for (int i = 0; i < orderItems.size(); i++) {
                                if (orderItems.get(i) instanceof OrderPayBalance) {
                                    adapter.setCoupon(couponCode, couponAmount);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }


    // 发送提交订单请求
    private void submitOrder() {
        //隐藏键盘
        CommonUtils.hideKeyboard(ConfirmOrderActivity.this, adapter.getBalanceInput());
        // This progress dialog is dismissed in onComplete for REQUEST_CONFIRM, whatever the
        // outcome.
        ProgressHelper.showMessageRes(this, R.string.loading, true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("mode_id", modeId);
        params.put("coupon_code",couponCode);
        // The buyer's message is read from the adapter's balance row input at submit time.
        params.put("leave_message", adapter.getBalanceText());
        HttpUtil.postWithParams(REQUEST_CONFIRM, "order/confirm-order", params, this);
    }

    // 解析订单数据
    private void parseCheckoutResponse(String response) {
        // orderItems is replaced before parsing, so even a failed reply leaves it non-null and
        // empty. That makes every later onResume reload.
        orderItems = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            int status = object.optInt("status", -1);
            String msg = object.optString("msg");
            // Any status other than 0, including a missing one (read as -1), shows the server
            // message or a default text, then the no-data view.
            if(status != 0){
                Toast.makeText(ConfirmOrderActivity.this, TextUtils.isEmpty(msg) ? getString(R.string.request_failed) : msg, Toast.LENGTH_SHORT).show();
                LoadingViewHelper.getInstance(ConfirmOrderActivity.this).showNoData();
                return;
            }
            JSONObject data = object.optJSONObject("data");
            if (data == null) {
                LoadingViewHelper.getInstance(ConfirmOrderActivity.this).showNoData();
                return;
            }

            if (orderItems.size() > 0) {
                orderItems.clear();
            }

            JSONArray warehouseGoods;
            JSONArray orderlist = data.optJSONArray("order_list");
            JSONObject addressObjs = data.optJSONObject("address_info");
            String orderreminder = data.optString("order_reminder");
            JSONObject storeAddressObj = data.optJSONObject("store_address");

            // Rows are appended in a fixed order: reminder, address, goods, balance. The adapter
            // shows them in that order.
            if (!TextUtils.isEmpty(orderreminder)) {
                OrderReminder orderReminder = new OrderReminder();
                orderReminder.setOrder_reminder(orderreminder);
                orderItems.add(orderReminder);
            }

            // Each mode entry is cast to String. A non-string entry throws ClassCastException,
            // which the catch below turns into the no-data view.
            JSONArray modeArray = data.optJSONArray("mode_ids");
            List<String> modeList = new ArrayList<>();

            if(modeArray!=null){
                for(int i=0;i<modeArray.length();i++){
                    modeList.add((String) modeArray.get(i));
                }
            }

            // 顶部地址信息
            if (addressObjs != null) {
                AddressInfo addressInfo = new AddressInfo();
                addressInfo.setAddress_id(addressObjs.optString("address_id"));
                addressInfo.setUsername(addressObjs.optString("consignee"));
                addressInfo.setTel(addressObjs.optString("phone"));
                addressInfo.setContent(addressObjs.optString("address_full"));
                addressInfo.setCard_id(addressObjs.optString("id_card"));
                addressInfo.setProvinceId(addressObjs.optString("province"));
                addressInfo.setCityId(addressObjs.optString("city"));
                addressInfo.setAreaId(addressObjs.optString("area"));
                addressInfo.setDistrict(addressObjs.optString("address_detail"));
                addressInfo.setIs_default_address(addressObjs.optInt("default_address"));
                addressInfo.setCard_img_front(addressObjs.optString("card_img_front"));
                addressInfo.setCard_img_back(addressObjs.optString("card_img_back"));
                addressInfo.setCard_img_orig_front(addressObjs.optString("card_img_orig_front"));
                addressInfo.setCard_img_orig_back(addressObjs.optString("card_img_orig_back"));
                // The address row is added only when address_id is non-empty. Without it, the
                // status 2/3 dialog later opens the editor with a null AddressInfo.
                if(!TextUtils.isEmpty(addressObjs.optString("address_id"))){
                    orderItems.add(addressInfo);
                }
            }

            // 中间商品信息
            OrderGoodList orderGoodList = new OrderGoodList(); //订单信息
            // One NewOrderGoodsAndInfo is built per order_list entry (one per warehouse), holding
            // that warehouse's money summary from the w_* fields and its goods list.
            if (orderlist != null) {
                List<NewOrderGoodsAndInfo> goodsBeens = new ArrayList<>(); // 商品信息
                for (int i = 0; i < orderlist.length(); i++) {
                    NewOrderGoodsAndInfo newOrderGoods = new NewOrderGoodsAndInfo();
                    // optJSONObject yields null for a non-object entry; the following optString
                    // call then throws, and the catch shows the no-data view.
                    JSONObject obj = orderlist.optJSONObject(i);
                    ConfirmMoneyBean moneyBean = new ConfirmMoneyBean();
                    moneyBean.setShuifei(obj.optString("w_order_tariff")); // 税费
                    moneyBean.setGoodAmount(obj.optString("w_goods_amount"));// 商品总额
                    moneyBean.setTotalAmount(obj.optString("w_total_amount")); // 总计
                    moneyBean.setYunfei(obj.optString("w_shipping_fee")); // 运费
                    moneyBean.setTotalNumber(obj.optString("w_goods_count")); // 总数量
                    warehouseGoods = obj.optJSONArray("warehouse_goods"); //仓库商品信息
                    List<GoodsSlots> list = new ArrayList<>();
                    if (list.size() > 0) {
                        list.clear();
                    }
                    if (warehouseGoods != null) {
                        for (int j = 0; j < warehouseGoods.length(); j++) {
                            GoodsSlots model = new GoodsSlots();
                            // The cast throws for a non-object goods entry, which sends the whole
                            // parse to the no-data view.
                            JSONObject goodsJson = (JSONObject) warehouseGoods.get(j);
                            model.setCartId(goodsJson.optString("cart_id")); //标识
                            model.setWarehouseId(goodsJson.optString("warehouse_id")); //仓库标识
                            model.setGoodsId(goodsJson.optString("goods_id"));//商品id
                            model.setSalePrice(goodsJson.optString("sale_price")); //商品price
                            model.setGoodsUnit(goodsJson.optString("goods_unit")); //商品单位
                            model.setGoodsNum(goodsJson.optString("goods_num")); //商品cout
                            model.setGoodsTitle(goodsJson.optString("goods_title")); //商品name
                            model.setGoodsImg(goodsJson.optString("goods_img")); //商品图片
                            list.add(model);
                        }
                    }
                    newOrderGoods.setGoods_list(list);
                    newOrderGoods.setCangktotalMoney(obj.optString("w_total_amount")); // 仓库总额
                    newOrderGoods.setConfirmMoneyBean(moneyBean);
                    newOrderGoods.setCangkuName(obj.optString("warehouse_name"));//仓库名称
                    goodsBeens.add(newOrderGoods);
                }
                orderGoodList.setGoodsBeens(goodsBeens);
            }

            // modeList is never null here. It is set only when non-empty, so an absent or empty
            // mode_ids leaves OrderGoodList's own value.
            if(modeList!=null && modeList.size() > 0){
                orderGoodList.setModeList(modeList);
            }

             // The goods row depends on the goods list having been set, which happens whenever
             // order_list was an array, even an empty one.
             if(orderGoodList.getGoodsBeens() != null){
                 orderItems.add(orderGoodList);
             }
            // The balance row is always added once status is 0 and data exists. It carries the
            // order-level totals, as opposed to the per-warehouse w_* values.
            OrderPayBalance orderPayBalance = new OrderPayBalance();
            orderPayBalance.setGoodsAmount(data.optString("goods_amount"));
            orderPayBalance.setShipping(data.optString("shipping_fee"));
            orderPayBalance.setTaxi(data.optString("order_tariff"));
            if(storeAddressObj!=null){
                StoreAddressHk storeAddress = new StoreAddressHk();
                storeAddress.setStore_id_hk(storeAddressObj.optString("store_id"));
                storeAddress.setHk_consignee(storeAddressObj.optString("consignee"));
                storeAddress.setHk_phone(storeAddressObj.optString("phone"));
                // Province, city and area are read with optInt, so a non-numeric value becomes 0.
                storeAddress.setHk_province(storeAddressObj.optInt("province_name"));
                storeAddress.setHk_city(storeAddressObj.optInt("city_name"));
                storeAddress.setHk_area(storeAddressObj.optInt("area_name"));
                storeAddress.setHk_address_detail(storeAddressObj.optString("address_detail"));
                storeAddress.setHk_address_full(storeAddressObj.optString("address_full"));
                storeAddress.setHk_receive_time(storeAddressObj.optString("receive_time"));
                storeAddress.setPeisongType(getString(R.string.mode_name_cart_hk));
                // The store pickup address is attached only when store_id is non-empty.
                if(!TextUtils.isEmpty(storeAddressObj.optString("store_id"))){
                    orderPayBalance.setStoreAddress(storeAddress);
                }
            }
            JSONArray couponListArr = data.optJSONArray("coupon_list");
            // When coupon_list is present, its text is saved to prefs and also kept on the balance
            // row; when it is absent, an empty text is, so no earlier order's coupons are offered.
            AppPrefs.setCouponList(!(couponListArr instanceof JSONArray) ? "" : NBSJSONArrayInstrumentation.toString(couponListArr));
            orderPayBalance.setCouponListStr(!(couponListArr instanceof JSONArray) ? "" : NBSJSONArrayInstrumentation.toString(couponListArr));
            orderItems.add(orderPayBalance);

            // Bottom totals are built last, so a parse that throws earlier leaves the previous
            // orderBottom in place.
            orderBottom = new OrderBottom();
            orderBottom.setPayAmount(data.optString("total_amount"));
            orderBottom.setTotalNum(data.optString("goods_count"));
        } catch (Exception e) {
            e.printStackTrace();
            LoadingViewHelper.getInstance(ConfirmOrderActivity.this).showNoData();
            return;
        }
        // Reached only after a complete parse; every failure path above returns early with the
        // no-data view instead.
        LoadingViewHelper.getInstance(ConfirmOrderActivity.this).hide();
        refreshView();
    }
    // 解析订单提交信息
    private void parseSubmitResponse(String response) {
        // Collects the reply's mode_id array as comma-joined text. For example, ["1","3"] becomes
        // "1,3", with no trailing comma because the last element is appended alone.
        StringBuffer buffer = new StringBuffer();
        try {
            JSONObject object = new JSONObject(response);
            int status = object.optInt("status", -1);
            String msg = object.optString("msg");
            if (status == 0) {
                JSONObject data = object.optJSONObject("data");
                // A status 0 reply without a data object makes this line throw, which the catch
                // reports as a failed request.
                String order_id = data.optString("order_id");
                String order_sn = data.optString("order_sn");
                JSONArray mode_array = data.optJSONArray("mode_id");
                if(mode_array!=null){
                    for(int i = 0; i<mode_array.length();i++){
                        if(i == mode_array.length()-1){
                            buffer.append(mode_array.get(i));
                        }else{
                            buffer.append(mode_array.get(i)).append(",");
                        }
                    }
                }
                Intent intent = new Intent(ConfirmOrderActivity.this, PayMethodActivity.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("order_sn", order_sn);
                // Passes the order identifiers and the joined mode ids to the payment screen.
                intent.putExtra("backToOrderDetails",true);
                intent.putExtra("mode_id",buffer.toString());
                startActivity(intent);
                // Finishing means Back from payment does not return to this already-submitted
                // confirmation.
                finish();
            } else if(status ==  2 || status == 3){
                // 2、3：提示后重新选择收货地址
               DialogUtils.showAlert(this, null, msg, getString(R.string.ok), null, getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //重新选择收货地址
                        try {
                            Intent intent = new Intent(ConfirmOrderActivity.this, AddressEditorActivity.class);
                            AddressInfo mAddressInfo = null;
                            if (orderItems != null && orderItems.size() > 0) {
                                // The loop keeps the last AddressInfo it finds; the checkout parse
                                // adds at most one.
                                for (int i = 0; i < orderItems.size(); i++) {
                                    Serializable serializable = orderItems.get(i);
                                    if (serializable instanceof AddressInfo) {
                                        mAddressInfo = (AddressInfo) serializable;
                                    }
                                }
                            }
                            intent.putExtra("AddressInfo", mAddressInfo);
                            startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, null, null);
            } else if (status == 4){
                // 4：库存不足，提示后返回购物车
                DialogUtils.showAlert(this, null, TextUtils.isEmpty(msg)? getString(R.string.not_enough_storage): msg, getString(R.string.ok), null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.finishGoodsAndCartActivities();
                        ConfirmOrderActivity.this.finish();
                        startActivity(new Intent(ConfirmOrderActivity.this, CartActivity.class));
                    }
                }, null, null);
            }  else{
                // Every other status only shows a toast, so the user stays here and can submit
                // again.
                Toast.makeText(ConfirmOrderActivity.this, TextUtils.isEmpty(msg)?getString(R.string.request_failed):msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ConfirmOrderActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onSuccess(int requestCode, Object url, String response) {
        // Routes each reply to its parser by request code; codes other than these two are ignored.
        switch (requestCode) {
            //订单数据
            case REQUEST_CHECKOUT:
                parseCheckoutResponse(response);
                break;

            //提交订单数据
            case REQUEST_CONFIRM:
                parseSubmitResponse(response);
                break;
        }
    }
    @Override
    public void onFailure(int requestCode, Object error) {
        // A failed checkout swaps the loading view for the retryable no-data view, while a failed
        // submit only shows a toast.
        switch (requestCode) {
            case REQUEST_CHECKOUT:
                LoadingViewHelper.getInstance(ConfirmOrderActivity.this).showNoData();
                break;
            case REQUEST_CONFIRM:
                Toast.makeText(ConfirmOrderActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onComplete(int requestCode, Object content) {
        // Only the submit request shows a progress dialog; checkout's loading state is ended
        // inside parseCheckoutResponse or onFailure.
        switch (requestCode) {
            case REQUEST_CONFIRM:
                ProgressHelper.dismiss();
                break;
        }
    }
}
