/*
 * Shows one order's details. It reads the order id from the launching intent, fetches
 * order/detail, turns the JSON into a list of typed beans, and hands that list to
 * OrderDetailsAdapter in a vertical RecyclerView. Every server call uses this activity as its
 * HttpUtil callback, and an integer request type routes each answer through onSuccess, onFailure
 * and onComplete: 1 is the detail load, 2 re-buy, 3 cancel, 4 and 5 submit results. User actions
 * arrive through the OrderActionListener methods. A successful cancel or confirm reloads the whole
 * detail, while the requesting flag keeps detail loads from overlapping and LoadingViewHelper
 * switches between the loading, retry and empty states.
 */
package com.valvato.b2b.modle.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.MainActivity;
import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.mine.adapter.OrderDetailsAdapter;
import com.valvato.b2b.modle.mine.bean.OrderAddressInfo;
import com.valvato.b2b.modle.mine.bean.OrderCreateTimeInfo;
import com.valvato.b2b.modle.mine.bean.OrderGoodsBean;
import com.valvato.b2b.modle.mine.bean.OrderGoodsTotalInfo;
import com.valvato.b2b.modle.mine.bean.OrderNosShippingListInfo;
import com.valvato.b2b.modle.mine.bean.OrderPeisongInfo;
import com.valvato.b2b.modle.mine.bean.OrderShippingInfo;
import com.valvato.b2b.modle.mine.bean.OrderShippingListInfo;
import com.valvato.b2b.modle.mine.bean.OrderStatusBean;
import com.valvato.b2b.modle.mine.listener.OrderActionListener;
import com.valvato.b2b.modle.others.activity.PayMethodActivity;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情页
 * 
 */
@NBSInstrumented
public class OrderDetailsActivity extends BaseActivity implements HttpUtil.ResponseCallback,OrderActionListener,TraceFieldInterface{


    /**
     * Title bar. Its center text is set to the order-details string, and its left button finishes
     * the activity.
     */
    private HeadView headView;
  
    private RecyclerView recyclerView;
    
    /**
     * Set when a detail load starts, and cleared in onComplete for type 1 and in reload. While it
     * is true, loadOrderDetail ignores calls, so retry taps during a load in flight are dropped.
     */
    private boolean requesting;
    
    /**
     * Beans in display order: status, then optional delivery address, optional pickup store,
     * optional shipped parcels and optional unshipped goods, then totals and times. Null after a
     * parse error, and empty when the response has no data object.
     */
    private List<Serializable> orderItems;

    /**
     * Tag for the detail request. The requestType parameters of the callback methods shadow this
     * field.
     */
    private final int requestType = 1;
    
    /**
     * Kept as a string and parsed to an int only when the request is built.
     */
    private String orderId = "";
    
    private OrderDetailsAdapter adapter;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }

    /**
     * getStringExtra returns null when the extra is absent, which overwrites the "" default.
     * loadOrderDetail then falls back to order_id 0.
     */
    @Override
    protected void initView() {
        Intent intent = getIntent();
        if(intent != null){
            orderId = intent.getStringExtra("orderId");
        }
        
    }

    @Override
    protected void initData() {
    	// The retry button of the no-data view reloads the detail with the loading indicator
    	// shown.
    	LoadingViewHelper.getInstance(this).bind(findViewById(R.id.include_nodatafound), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                loadOrderDetail(true);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        headView = ((HeadView) findViewById(R.id.headview));
        headView.setTextCenter(getResources().getString(R.string.order_details));
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        
        recyclerView = (RecyclerView) findViewById(R.id.order_detail_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OrderDetailsAdapter(this,this);
        recyclerView.setAdapter(adapter);
        // At this point orderItems is still null, so refreshAdapter adds nothing. The list is
        // normally filled by parseOrderDetail when the response arrives.
        loadOrderDetail(true);
        refreshAdapter();
    }

    /**
     * Starts the type 1 request unless one is already running. isShowLoading only decides whether
     * the loading view is shown first.
     */
    private void loadOrderDetail(boolean isShowLoading) {
    	if (!requesting) {
            requesting = true;
            if (isShowLoading) {
                LoadingViewHelper.getInstance(this).showLoading();
            }
            // Any parse failure leaves 0. For example, "1234" sends order_id=1234, while "abc" or
            // a null orderId sends order_id=0.
            int order_id = 0;
            try {
                 order_id = Integer.valueOf(orderId);
            }catch (Exception e){

                e.printStackTrace();
            }
            // The answer comes back through onSuccess or onFailure with type 1, and then through
            // onComplete, which clears requesting.
            HttpUtil.get(requestType, "order/detail?order_id=" + order_id, this);
        }
    }
    
    /**
     * Pushes the list only when it holds at least one bean. reload clears the adapter before a new
     * load, so a reload does not stack old and new rows.
     */
    private void refreshAdapter(){
    	if(orderItems != null && orderItems.size()>0){
    		adapter.addItems(orderItems);
    	}
    }

    
    /**
     * Nothing to set here, because initData already wires every click listener.
     */
    @Override
    protected void initListener() {
    }
    
    /**
     * Dispatches on the tag given when the request was sent: 1 parses the detail, 2 handles
     * re-buy, and 3 to 5 show the submit result.
     */
    @Override
    public void onSuccess(int requestType, Object extra, String response) {
        switch (requestType) {
            case 1:
                parseOrderDetail(response);
                break;
            case 2:
            	// For type 2 the extra is unboxed to the mode id, which handleAddToCart passes to
            	// the cart as its selection.
            	handleAddToCart(response,(Integer) extra);
                break;
            case 3:
                handleSubmitResult(response);
            	break;
            // Type 4 shows the result toast and then closes this page whatever the status was.
            case 4:
                handleSubmitResult(response);
                OrderDetailsActivity.this.finish();
            	break;
            case 5:
            	handleSubmitResult(response);
            	break;
        }

    }

	/**
	 * A failed detail load shows the retry view. Actions 2 to 5 show a generic failure toast and
	 * close their progress dialog.
	 */
	@Override
    public void onFailure(int requestType, Object extra) {
        switch (requestType) {
            case 1:
                showNoDataView();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            	 Toast.makeText(OrderDetailsActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            	 ProgressHelper.dismiss();
            	 break;
        }

    }

    @Override
    public void onComplete(int requestType, Object extra) {
        // Only the detail load clears requesting, so a new detail request can start after any
        // outcome.
        switch (requestType) {
            case 1:
            	requesting = false;
            	
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            	// Progress for actions 2 to 5 is dismissed both here and in onFailure, so it
            	// closes on either path.
            	ProgressHelper.dismiss();
                break;
        }
    }
    
    /**
     * status starts at -1. A body that cannot be parsed or has no status key therefore takes the
     * failure branch. optString gives "" for a missing msg, which falls back to the resource
     * strings. Only status 0 reloads the detail.
     */
    private void handleSubmitResult(String response) {
		int status = -1;
		String msg = null;
		try {
			JSONObject obj = NBSJSONObjectInstrumentation.init(response);
			status = obj.optInt("status", -1);
			msg = obj.optString("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		if (status == 0) {
			Toast.makeText(
					OrderDetailsActivity.this,	
					TextUtils.isEmpty(msg) ? getResources().getString(
							R.string.submit_success) : msg, Toast.LENGTH_SHORT)
					.show();
			reload();
		} else {
			Toast.makeText(
					OrderDetailsActivity.this,
					TextUtils.isEmpty(msg) ? getResources().getString(
							R.string.request_failed) : msg,
					Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * 重新加载
     */
    public void reload() {
        // Clearing requesting forces a new request even when a load is still running. Emptying the
        // adapter and the list keeps the rebuilt beans from mixing with the old ones.
        requesting = false;
        adapter.clearItems();
        
        if (orderItems != null) {
        	orderItems.clear();
        }

        loadOrderDetail(true);
    }
    
    /**
     * Status 0 opens the cart on the tab given by modeId and closes this page. Status 2 sends the
     * user to the cart without a selection. Any other status, including a parse failure (-1), only
     * shows a toast.
     */
    private void handleAddToCart(String response, int modeId) {
        int status = -1;
        String msg = null;
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(response);
            status = obj.optInt("status", -1);
            msg = obj.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (status == 0) {
            Intent intent = new Intent(OrderDetailsActivity.this,CartActivity.class);
            intent.putExtra("selection", modeId);
			startActivity(intent);
			OrderDetailsActivity.this.finish();
        } else if (status == 2) { //购物车已满
            Toast.makeText(OrderDetailsActivity.this,
                    TextUtils.isEmpty(msg) ? getString(R.string.add_cart_full) : msg, Toast.LENGTH_LONG).show();

            // Goods and cart activities are closed first, so the cart opened next is a fresh one.
            // This page itself stays open.
            ActivityUtils.finishGoodsAndCartActivities();
            OrderDetailsActivity.this.startActivity(new Intent(OrderDetailsActivity.this, CartActivity.class));
        } else {
            Toast.makeText(OrderDetailsActivity.this,
                    TextUtils.isEmpty(msg) ? getResources().getString(R.string.request_failed) : msg,
                    Toast.LENGTH_SHORT).show();
        }
        
    }

    private void parseOrderDetail(String response) {
    	// The list is rebuilt on every response. If parsing throws, the list is dropped and the
    	// retry view is shown by the branch below. If "data" is absent, the list stays empty and
    	// the empty view is shown.
    	orderItems = new ArrayList<Serializable>();
    	try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);

            // optInt without a default gives 0 when status is missing, so such a response is
            // parsed as a success. A non-zero status returns before the final branch and leaves
            // orderItems empty but not null.
            if (jsonObject.optInt("status") != 0) {
                showNoDataView();
                return;
            }
            
            JSONObject dataObject = jsonObject.optJSONObject("data");
            
            if(dataObject != null){
            	String order_id = dataObject.optString("order_id");
            	String order_sn = dataObject.optString("order_sn");
            	String order_status = dataObject.optString("order_status");
            	String order_status_name = dataObject.optString("order_status_name");
            	
            	// Each element is turned into a string, so [1, 3] becomes ["1", "3"]. These
            	// strings are used for the mode mapping and the totals bean below.
            	JSONArray modeIdArray = dataObject.optJSONArray("mode_id");
            	List<String> modeIds = new ArrayList<String>();
            	if (modeIdArray != null) {
					for (int i = 0; i < modeIdArray.length(); i++) {
						modeIds.add(modeIdArray.get(i).toString());
					}
				}
            	
            	String create_date = dataObject.optString("create_date");
            	String cancel_date = dataObject.optString("cancel_date");
            	String shipping_date = dataObject.optString("shipping_date");
            	String pay_date = dataObject.optString("pay_date");
            	String receiver_date = dataObject.optString("receiver_date");
            	String delete_date = dataObject.optString("delete_date");
            	
            	String order_pay = dataObject.optString("order_pay");
            	String order_goods_amount = dataObject.optString("order_goods_amount");
            	String order_shipping = dataObject.optString("order_shipping");
            	String order_tariff = dataObject.optString("order_tariff");
            	String order_saving = dataObject.optString("order_saving");
            	
            	OrderStatusBean status_bean = new OrderStatusBean();
            	status_bean.setCreate_date(create_date);
            	status_bean.setOrder_id(order_id);
            	status_bean.setOrder_status(order_status);
            	status_bean.setOrder_status_name(order_status_name);
    			// When data exists, the status bean is always the first row.
    			orderItems.add(status_bean);
            	
            	JSONObject address_info = dataObject.optJSONObject("address_info");
            	if(address_info != null){
            		OrderAddressInfo addressInfo = new OrderAddressInfo();
            		
            		String consignee = address_info.optString("consignee");
            		String address_full = address_info.optString("address_full");
            		String id_card = address_info.optString("id_card");
            		String phone = address_info.optString("phone");
            		
                    addressInfo.setConsignee(consignee);
                    addressInfo.setAddress_full(address_full);
                    addressInfo.setId_card(id_card);
                    addressInfo.setPhone(phone);
                    // The address row is added only when address_full is non-empty. The other
                    // fields may still be empty strings.
                    if (!TextUtils.isEmpty(address_info.optString("address_full"))){
                        orderItems.add(addressInfo);
                    }
            	}
                
                
                JSONObject store_address = dataObject.optJSONObject("store_address");
                if(store_address != null){
                	// Pickup-store row. It is added only when store_id is non-empty, and its type
                	// is always set to the same fixed label.
                	OrderPeisongInfo peisongInfo = new OrderPeisongInfo();
                	String storeId = store_address.optString("store_id");
                	String consignee = store_address.optString("consignee");
                	String phone = store_address.optString("phone");
                	String province = store_address.optString("province_name");
                	String city = store_address.optString("city_name");
                	String area = store_address.optString("area_name");
                	String addressDetail = store_address.optString("address_detail");
                	String address_full = store_address.optString("address_full");
                	String receive_time = store_address.optString("receive_time");
                	String peisongTel = store_address.optString("telephone");
                	peisongInfo.setStoreId(storeId);
                	peisongInfo.setConsignee(consignee);
                	peisongInfo.setPhone(phone);
                	peisongInfo.setProvince(province);
                	peisongInfo.setCity(city);
                	peisongInfo.setArea(area);
                	peisongInfo.setAddressDetail(addressDetail);
                	peisongInfo.setAddress_full(address_full);
                	peisongInfo.setReceive_time(receive_time);
                	peisongInfo.setPeisongTel(peisongTel);
                	peisongInfo.setPeisongType("香港自提");
                	if (!TextUtils.isEmpty(store_address.optString("store_id"))){
                        orderItems.add(peisongInfo);
                    }
                }
                
                JSONArray has_shipping = dataObject.optJSONArray("has_shipping");
                // The order number is set even when there are no parcels. The bean is added only
                // if at least one parcel object was read.
                OrderShippingListInfo shipping = new OrderShippingListInfo();
                shipping.setOrderSn(order_sn);
	        	if(has_shipping != null){
        			List<OrderShippingInfo> shippingList = new ArrayList<OrderShippingInfo>();
        			
        			for(int i=0;i<has_shipping.length();i++){
        				JSONObject shippingObject = has_shipping.optJSONObject(i);
        				if(shippingObject != null){
        					OrderShippingInfo shippingInfo = new OrderShippingInfo();
        					
        					String express_name = shippingObject.optString("express_name");
        					String tracking_number = shippingObject.optString("tracking_number");
        					String shipped_at = shippingObject.optString("shipped_at");
        					
        					shippingInfo.setExpress_name(express_name);
        					shippingInfo.setTracking_number(tracking_number);
        					shippingInfo.setShipped_at(shipped_at);
        					
    				        JSONArray goods_arr = shippingObject.optJSONArray("goods");
    				        if (goods_arr != null) {
								List<OrderGoodsBean> goodsList = new ArrayList<OrderGoodsBean>();
								for(int a=0;a<goods_arr.length();a++){
									// An element that is not a JSON object makes the cast throw.
									// The catch below then drops the whole list and the retry view
									// is shown.
									JSONObject goodsObject = (JSONObject)goods_arr.get(a);
	        						
	        						if(goodsObject != null){
	        							OrderGoodsBean goodsBean = new OrderGoodsBean();
	        							
	        							String goods_id = goodsObject.optString("goods_id");
	        							String goods_sn = goodsObject.optString("goods_sn");
	        							String goods_title = goodsObject.optString("goods_title");
	        							String goods_img = goodsObject.optString("goods_img");
	        							String goods_num = goodsObject.optString("goods_num");
	        							String sale_price = goodsObject.optString("sale_price");
	        							String goods_unit = goodsObject.optString("goods_unit");
	        							
	        							goodsBean.setGoods_id(goods_id);
	        							goodsBean.setGoods_sn(goods_sn);
	        							goodsBean.setGoods_title(goods_title);
	        							goodsBean.setGoods_img(goods_img);
	        							goodsBean.setGoods_num(goods_num);
	        							goodsBean.setSale_price(sale_price);
	        							goodsBean.setUnite(goods_unit);
	        							
	        							goodsList.add(goodsBean);
	        						}
								}
								shippingInfo.setShippingOrderGoodsList(goodsList);
							}
    				        // A parcel with no goods array is still added, with its goods list
    				        // never set.
    				        shippingList.add(shippingInfo);
        				}
        			}
        			shipping.setList(shippingList);
	        	}
	        	if(shipping.getList() != null && shipping.getList().size()>0){
	        		orderItems.add(shipping);
				}
	        	
	        	JSONArray none_shipping = dataObject.optJSONArray("none_shipping");
	        	// Goods not yet shipped, built field by field like the goods inside each parcel.
	        	// The bean is added only when the list is non-empty.
	        	OrderNosShippingListInfo noShipping = new OrderNosShippingListInfo();
	        	noShipping.setOrderSn(order_sn);
	        	if(none_shipping != null){
        			List<OrderGoodsBean> noShippingList = new ArrayList<OrderGoodsBean>();
        			for(int i=0;i<none_shipping.length();i++){
        				JSONObject noShippingObject = none_shipping.optJSONObject(i);
        				if(noShippingObject != null){
        					OrderGoodsBean noShippingBean = new OrderGoodsBean();
        					
        					String goods_id = noShippingObject.optString("goods_id");
							String goods_sn = noShippingObject.optString("goods_sn");
							String goods_title = noShippingObject.optString("goods_title");
							String goods_img = noShippingObject.optString("goods_img");
							String goods_num = noShippingObject.optString("goods_num");
							String sale_price = noShippingObject.optString("sale_price");
							String goods_unit = noShippingObject.optString("goods_unit");
							
							noShippingBean.setGoods_id(goods_id);
							noShippingBean.setGoods_sn(goods_sn);
							noShippingBean.setGoods_title(goods_title);
							noShippingBean.setGoods_img(goods_img);
							noShippingBean.setGoods_num(goods_num);
							noShippingBean.setSale_price(sale_price);
							noShippingBean.setUnite(goods_unit);
        					
        					noShippingList.add(noShippingBean);
        				}
        			}
        			noShipping.setList(noShippingList);
	        	}
	        	if(noShipping.getList() != null && noShipping.getList().size()>0){
	        		orderItems.add(noShipping);
				}
	        	
	        	
	        	// An order is part-shipped only when at least one shipped parcel and at least one
	        	// unshipped item both exist. An order with only one of the two gets
	        	// false.
	        	if(shipping.getList() != null  && noShipping.getList() != null){
	        		if(shipping.getList().size() >0  && noShipping.getList().size()>0 ){
	        			adapter.setPartShipped(true);
	        		}else{
	    				adapter.setPartShipped(false);
	        		}
	        	}else{
	        		adapter.setPartShipped(false);
	        	}
				
                
                // The totals row is always added. order_saving is stored as the coupon amount, and
                // the mode ids go along with it.
                OrderGoodsTotalInfo goodsTotalInfo = new OrderGoodsTotalInfo();
                goodsTotalInfo.setOrder_pay(order_pay);
                goodsTotalInfo.setOrder_goods_amount(order_goods_amount);
                goodsTotalInfo.setOrder_shipping(order_shipping);
                goodsTotalInfo.setOrder_tariff(order_tariff);
                goodsTotalInfo.setOrder_coupon(order_saving);
                goodsTotalInfo.setModelist(modeIds);
                orderItems.add(goodsTotalInfo);
                
                // The time row is always the last row and carries every date, the order number and
                // the status.
                OrderCreateTimeInfo timeInfo = new OrderCreateTimeInfo();
                
                timeInfo.setCreate_date(create_date);
                timeInfo.setCancelGoodsTime(cancel_date);
                timeInfo.setDeleteGoodsTime(delete_date);
                timeInfo.setPayGoodsTime(pay_date);
                timeInfo.setSendGoodsTime(shipping_date);
                timeInfo.setFinishGoodsTime(receiver_date);
                timeInfo.setOrder_sn(order_sn);
                timeInfo.setOrder_status(order_status);
                timeInfo.setOrder_id(order_id);
              	// The cart tab of the mode (modes 1, 2, 3 → tabs 0, 1, 2). The first match wins.
              	// For example, ["2","1"] gives 0 because "1" is checked first, ["2"] gives 1, and
              	// ["5"] gives 2. With no mode ids, setModeId is never called.
              	if(modeIds != null && modeIds.size()>0){
              		if(modeIds.contains("1")){
              			timeInfo.setModeId(0);
              		}else if(modeIds.contains("2")){
              			timeInfo.setModeId(1);
              		}else{
              			timeInfo.setModeId(2);
              		}
              	}
                orderItems.add(timeInfo);
            	
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A null list tells the branch below that parsing failed, as opposed to the data being
            // missing.
            orderItems = null;
        }

        if (orderItems == null) { //有错误，加载失败
            showNoDataView();
        } else if (orderItems.size() == 0) { //没有数据
            showEmptyView();
        } else { //加载成功
            hideLoading();
            refreshAdapter();
        }
    }
    
    /**
     * Reached only when the response had no data object. The button clears the stack back to
     * MainActivity and then switches an existing main activity to tab 1.
     */
    private void showEmptyView() {
        LoadingViewHelper.getInstance(this).setNoDataImage(R.drawable.icon_cart_empty);
        LoadingViewHelper.getInstance(this).setNoDataTip(getResources().getString(R.string.order_empty));
        LoadingViewHelper.getInstance(this).setRefreshButtonText(getResources().getString(R.string.go_shopping));
        LoadingViewHelper.getInstance(this).setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                Intent intent = new Intent(OrderDetailsActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                MainActivity main = ActivityUtils.getMainActivity();
                if (main != null) {
                    main.setCurrentTab(1);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        LoadingViewHelper.getInstance(this).showNoData();
    }

    /**
     * Error state. Its retry button calls loadOrderDetail, which does nothing while requesting is
     * still set.
     */
    private void showNoDataView() {
        LoadingViewHelper.getInstance(this).setNoDataImage(R.drawable.icon_tips);
        LoadingViewHelper.getInstance(this).setNoDataTip(getResources().getString(R.string.no_data_found));
        LoadingViewHelper.getInstance(this).setRefreshButtonText(getResources().getString(R.string.reload));
        LoadingViewHelper.getInstance(this).setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                loadOrderDetail(true);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        LoadingViewHelper.getInstance(this).showNoData();
    }

    private void hideLoading() {
        LoadingViewHelper.getInstance(this).hide();
    }

	/**
	 * Opens the payment screen with the order id, order number and mode id as extras.
	 */
	@Override
	public void goToPay(String order_id,String order_sn,int modeId) {
		Intent intent = new Intent(this,PayMethodActivity.class);
		intent.putExtra("order_id", order_id);
		intent.putExtra("order_sn", order_sn);
		intent.putExtra("mode_id", modeId);
		startActivity(intent);
	}

	/**
	 * Shows a blocking progress dialog and posts the order to order/re-buy. The answer is handled
	 * as type 2.
	 */
	@Override
	public void reBuy(String order_id,int modeId) {
		ProgressHelper.showMessageRes(this, R.string.loading, true);
    	
    	HashMap<String,Object> params = new HashMap<String,Object>();
    	params.put("order_id", order_id);
    	
    	// Request type 2 routes the answer to handleAddToCart. The progress dialog shown above is
    	// closed in onComplete or onFailure.
    	HttpUtil.postWithPath(2,modeId, null, "order/re-buy", params, this);
		
	}
    
	/**
	 * Posts to order/confirm-receive as type 5. On status 0 the result handler reloads the detail.
	 */
	private void confirmReceive(String order_id){
    	ProgressHelper.showMessageRes(this, R.string.loading, true);
    	HashMap<String,Object> params = new HashMap<String,Object>();
    	params.put("order_id", order_id);
    	HttpUtil.postWithParams(5, "order/confirm-receive", params, this);
	}
    
    /**
     * 取消订单
     * @param order_id
     */
    private void cancelOrder(String order_id){
    	ProgressHelper.showMessageRes(this, R.string.loading, true);
    	HashMap<String,Object> params = new HashMap<String,Object>();
    	
    	params.put("order_id", order_id);
    	
    	HttpUtil.postWithParams(3, "order/cancel-order", params, this);
    }

	/**
	 * Only the listener passed here calls cancelOrder. Leaving the dialog any other way sends no
	 * request.
	 */
	@Override
	public void showCancelDialog(final String order_id) {
        DialogUtils.showAlert(this, null, getResources().getString(R.string.goods_cancle_tip), getResources().getString(R.string.ok), null,  getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	NBSEventTraceEngine.onClickEventEnter(view, this);
            	cancelOrder(order_id);
            	NBSEventTraceEngine.onClickEventExit();
            }
        }, null, null);
		
	}

	/**
	 * Same pattern as showCancelDialog, but the listener calls confirmReceive.
	 */
	@Override
	public void showConfirmReceiveDialog(final String order_id) {
		DialogUtils.showAlert(this, null, getResources().getString(R.string.sure_got_order_tip), getResources().getString(R.string.ok), null,  getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	NBSEventTraceEngine.onClickEventEnter(view, this);
            	confirmReceive(order_id);
            	NBSEventTraceEngine.onClickEventExit();
            }
        }, null, null);
		
	}

	static void _yong_ge_inject() {
		System.out.println(Hack.class);
	}

	/**
	 * Tracing starts after the base class has finished its own onCreate.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		NBSTraceEngine.startTracing(getClass().getName());
	}

	/**
	 * The post-create and post-resume events are recorded before the base class runs.
	 */
	@Override
	public void onPostCreate(Bundle bundle) {
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	/**
	 * Start and stop are reported to the application state monitor before the base class handles
	 * them.
	 */
	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
