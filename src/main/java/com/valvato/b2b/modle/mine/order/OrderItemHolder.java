/*
 * Renders one order in the order list and carries out the actions its buttons offer. bind fills in
 * the order number, status name, price summary and goods images, then uses the status code to
 * label and wire three buttons. Each handler works on the order given to that bind. Cancel and
 * confirm-receipt ask in a dialog before posting to the server, buy again posts at once, and
 * details and pay open other screens. Each post reports back to this holder through
 * HttpUtil.ResponseCallback, where the request id decides how the JSON reply is read.
 */
package com.valvato.b2b.modle.mine.order;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.mine.activity.OrderDetailsActivity;
import com.valvato.b2b.modle.mine.activity.OrdersActivity;
import com.valvato.b2b.modle.mine.adapter.OrderGroupAdapter;
import com.valvato.b2b.modle.mine.bean.GoodsItem;
import com.valvato.b2b.modle.others.activity.PayMethodActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderItemHolder extends RecyclerView.ViewHolder implements HttpUtil.ResponseCallback {
    /**
     * Ids are sent with each post and come back in onSuccess, onFailure and onComplete so replies
     * can be told apart. The values 1 to 4 must stay distinct.
     */
    private final int REQUEST_ORDER_STATUS = 1;

    private final int REQUEST_CANCEL = 2;
    private final int REQUEST_CONFIRM = 3;
    private final int REQUEST_REBUY = 4;
    /**
     * The owning list screen. It starts other screens, hosts dialogs and toasts, and is refreshed
     * after a successful cancel or confirm.
     */
    private OrdersActivity activity;
    private View divider;
    private TextView orderSnText;
    private TextView statusText;
    private TextView payAmountText;
    private TextView rightButton;
    private TextView centerButton;
    private TextView leftButton;
    private RecyclerView goodsList;
    /**
     * Horizontal strip of goods images, built once in the constructor and refilled in bind when
     * images are present.
     */
    private OrderGroupAdapter goodsAdapter;

    public OrderItemHolder(OrdersActivity ctx, View itemView) {
        super(itemView);
        activity = ctx;
        divider = itemView.findViewById(R.id.line1);
        orderSnText = (TextView) itemView.findViewById(R.id.tv_order_sn);//订单号码
        statusText = (TextView) itemView.findViewById(R.id.tv_order_statu);//订单状态
        payAmountText = (TextView) itemView.findViewById(R.id.tv_pay_amount);//共计件商品，合计金额
        rightButton = (TextView) itemView.findViewById(R.id.tv_btn_right);
        centerButton = (TextView) itemView.findViewById(R.id.tv_btn_center);
        leftButton = (TextView) itemView.findViewById(R.id.tv_btn_left);
        goodsList = (RecyclerView) itemView.findViewById(R.id.recyclerview);//商品信息
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        goodsList.setLayoutManager(layoutManager);
        goodsAdapter = new OrderGroupAdapter(ctx);
        goodsList.setAdapter(goodsAdapter);
    }

    /**
     * For example, a goods count of 3, order pay "120.00" and order shipping "10.00" give
     * "共计3件商品，合计" + rmb + "120.00 (运费" + rmb + "10.00)".
     */
    public void bind(final GoodsItem orderInfo, int position) {
        this.orderInfo = orderInfo;
        orderSnText.setText(orderInfo.getOrderSn());
        statusText.setText(orderInfo.getOrderStatusName());
        payAmountText.setText("共计"+orderInfo.getGoodsCount()+"件商品，合计"+ activity.getString(R.string.rmb)+orderInfo.getOrderPay()+" (运费" + activity.getString(R.string.rmb) + orderInfo.getOrderShipping() +")");

        // Images are pushed only when present. Otherwise the adapter keeps what it held from the
        // last bind.
        if (orderInfo.getGoodsImages() != null) {
            goodsAdapter.setData(orderInfo.getGoodsImages(), orderInfo.getOrderId());
        }
        // The first row has no divider above it: position 0 hides it and position 1 shows it.
        divider.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
        // All three buttons are made visible again first, because some statuses hide the left one
        // and this view is reused for rows with other statuses.
        leftButton.setVisibility(View.VISIBLE);
        centerButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        // The status code picks the buttons. 0 gives details, cancel and
        // pay. 2 gives details, confirm receipt and buy again. 1, 3, 4, 11, 12 and 13 hide the
        // left button and give details and buy again.
        switch (orderInfo.getOrderStatus()) {
            // Status 0 is the only case wired to cancellation and to the payment screen.
            case 0:
                leftButton.setText(R.string.see_details);//查看详情
                centerButton.setText(R.string.cancel_oder);//取消订单
                rightButton.setText(R.string.pay_now_1);//立即付款
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetails(orderInfo);
                    }
                });
                centerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelDialog(orderInfo);
                    }
                });
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPayMethod(orderInfo);
                    }
                });
                break;
            // New listeners replace those a reused view held. The hidden left button keeps its old
            // listener, but it can't be clicked while GONE.
            case 13:
            case 11:
            case 4:
            case 3:
            case 1:
                leftButton.setVisibility(View.GONE);
                centerButton.setText(R.string.see_details);//查看详情
                rightButton.setText(R.string.buy_again);//再次购买
                centerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetails(orderInfo);
                    }
                });
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reBuy(orderInfo);
                    }
                });
                break;
            // Status 2 is the only case that offers confirm receipt.
            case 2:
                leftButton.setText(R.string.see_details);
                centerButton.setText(R.string.sure_got);
                rightButton.setText(R.string.buy_again);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetails(orderInfo);
                    }
                });
                centerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmReceiptDialog(orderInfo);
                    }
                });
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reBuy(orderInfo);
                    }
                });
                break;
            // Status 12 gets the same buttons as the group above, written as a separate case.
            case 12:
                leftButton.setVisibility(View.GONE);
                centerButton.setText(R.string.see_details);
                rightButton.setText(R.string.buy_again);
                centerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetails(orderInfo);
                    }
                });
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reBuy(orderInfo);
                    }
                });
                break;
            // Any other status keeps the labels and listeners from the previous bind, with all
            // three buttons visible.
            default:
                break;
        }
    }

    private GoodsItem orderInfo;

    /**
     * The order id goes under the key "orderId", while the pay screen below uses "order_id".
     */
    private void openDetails(GoodsItem orderInfo) {
        Intent intent = new Intent(activity, OrderDetailsActivity.class);
        intent.putExtra("orderId", orderInfo.getOrderId());
        activity.startActivity(intent);
    }

    /**
     * Posts without asking first. The reply reaches handleReBuyResponse through onSuccess.
     */
    private void reBuy(final GoodsItem orderInfo) {
        ProgressHelper.showMessageRes(activity, R.string.loading, true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", orderInfo.getOrderId());
        HttpUtil.postWithParams(REQUEST_REBUY, "order/re-buy", params, this);
    }

    private void showCancelDialog(final GoodsItem orderInfo) {
        // The posting listener is handed to DialogUtils.showAlert, so nothing is sent unless the
        // dialog calls it.
        DialogUtils.showAlert(activity, null, activity.getString(R.string.goods_cancle_tip), activity.getString(R.string.ok), null, activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressHelper.showMessageRes(activity, R.string.loading, true);
                HashMap<String, Object> params = new HashMap<>();
                params.put("order_id", orderInfo.getOrderId());
                HttpUtil.postWithParams(REQUEST_CANCEL, "order/cancel-order", params, OrderItemHolder.this);
            }
        }, null, null);
    }

    /**
     * The pay screen gets both the order id and the order number.
     */
    private void openPayMethod(GoodsItem orderInfo) {
        Intent intent = new Intent(activity, PayMethodActivity.class);
        intent.putExtra("order_id", orderInfo.getOrderId());
        intent.putExtra("order_sn", orderInfo.getOrderSn());
        activity.startActivity(intent);
    }

    private void showConfirmReceiptDialog(final GoodsItem orderInfo) {
        // As with cancel, the confirm-receive post runs only from the listener given to the
        // dialog.
        DialogUtils.showAlert(activity, null, activity.getString(R.string.sure_got_order_tip), activity.getString(R.string.ok), null, activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressHelper.showMessageRes(activity, R.string.loading, true);
                HashMap<String, Object> params = new HashMap<>();
                params.put("order_id", orderInfo.getOrderId());
                HttpUtil.postWithParams(REQUEST_CONFIRM, "order/confirm-receive", params, OrderItemHolder.this);
            }
        }, null, null);
    }

    @Override
    public void onSuccess(int reqId, Object tag, String result) {
        // Replies are only parsed here. onComplete dismisses the indicator for the same ids.
        switch (reqId) {
            case REQUEST_ORDER_STATUS:
            case REQUEST_CANCEL:
            case REQUEST_CONFIRM:
                handleActionResponse(result);
                break;
            case REQUEST_REBUY:
                handleReBuyResponse(result);
                break;
        }
    }

    private void handleActionResponse(String json) {
        // A reply that isn't valid JSON leaves status at -1 and is shown as a failure. For
        // example, {"status":0} with no msg gives the default success toast and reloads the list
        // through activity.refresh().
        int status = -1;
        String msg = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            status = jsonObject.optInt("status", -1);
            msg = jsonObject.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (status == 0) {
            Toast.makeText(activity, TextUtils.isEmpty(msg) ? activity.getString(R.string.submit_success) : msg, Toast.LENGTH_SHORT).show();
            activity.refresh();
        } else {
            Toast.makeText(activity, TextUtils.isEmpty(msg) ? activity.getString(R.string.request_failed) : msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The result of data.mode_id picks the cart tab. ["1"] builds "1", which gives selection 0.
     * ["1","2"] builds "1,2," and ["2"] builds "2,", which both give selection 1. A missing or
     * empty array adds no selection extra. Status 2 means the cart is full. Any other status shows
     * the failure toast.
     */
    private void handleReBuyResponse(String json) {
        int status = -1;
        String msg = null;
        StringBuffer buffer = new StringBuffer();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != null) {
                status = jsonObject.optInt("status", -1);
                msg = jsonObject.optString("msg");

                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    JSONArray mode_id = data.optJSONArray("mode_id");
                    if (mode_id != null) {
                        for (int i = 0; i < mode_id.length(); i++) {
                            // Each entry is turned into text, so a number 1 and a string "1" both
                            // give "1".
                            String s = mode_id.get(i).toString();
                            if (mode_id.length() == 1 && s.equals("1")) {
                                buffer.append(s);
                            } else {
                                buffer.append(s).append(",");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (status == 0) {
            Intent intent = new Intent(activity, CartActivity.class);
            if (!TextUtils.isEmpty(buffer.toString())) {
                if (buffer.toString().equals("1")) {
                    intent.putExtra("selection", 0);
                } else {
                    intent.putExtra("selection", 1);
                }
            }
            activity.startActivity(intent);
        } else if (status == 2) {
            Toast.makeText(activity, TextUtils.isEmpty(msg) ? activity.getString(R.string.add_cart_full) : msg, Toast.LENGTH_LONG).show();
            ActivityUtils.finishGoodsAndCartActivities();
            activity.startActivity(new Intent(activity, CartActivity.class));
        } else {
            Toast.makeText(activity, TextUtils.isEmpty(msg) ? activity.getString(R.string.request_failed) : msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int reqId, Object tag) {
        // Every request id gets the same generic failure toast, and no request is retried.
        switch (reqId) {
            case REQUEST_ORDER_STATUS:
            case REQUEST_CANCEL:
            case REQUEST_CONFIRM:
            case REQUEST_REBUY:
                Toast.makeText(activity, R.string.request_failed, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onComplete(int reqId, Object tag) {
        // Dismisses the indicator opened by reBuy or by the dialog listeners, for all four ids.
        switch (reqId) {
            case REQUEST_ORDER_STATUS:
            case REQUEST_CANCEL:
            case REQUEST_CONFIRM:
            case REQUEST_REBUY:
                ProgressHelper.dismiss();
                break;
        }
    }
}
