/*
 * Renders the order-number and timeline block of an order's details, plus two action buttons whose
 * labels and visibility depend on the order status code. bind stores the OrderCreateTimeInfo in a
 * field, fills in the order number and creation time, and lets showStatus choose which pay, ship
 * and finish time rows appear. onClick reads the same stored info again. There the status decides
 * whether the right button pays or buys again and whether the left button cancels or confirms
 * receipt, and each action is handed to the OrderActionListener.
 */
package com.valvato.b2b.modle.mine.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.mine.activity.OrderDetailsActivity;
import com.valvato.b2b.modle.mine.bean.OrderCreateTimeInfo;
import com.valvato.b2b.modle.mine.listener.OrderActionListener;

import java.io.Serializable;

public class OrderTimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView orderNumberText;
    private TextView submitTimeText;
    private TextView payTimeText;
    private TextView sendTimeText;
    private TextView finishTimeText;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Shared between bind and onClick. Clicks always act on the order from the most recent bind.
     */
    private OrderCreateTimeInfo info;
    private RelativeLayout payTimeLayout;
    private RelativeLayout sendTimeLayout;
    private RelativeLayout finishTimeLayout;

    private OrderDetailsActivity activity;
    /**
     * May be null, and then both buttons do nothing when tapped.
     */
    private OrderActionListener listener;

    public OrderTimeViewHolder(OrderDetailsActivity activity, View parent, OrderActionListener listener) {
        super(parent);
        this.activity = activity;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        orderNumberText = (TextView) itemView.findViewById(R.id.order_number);
        submitTimeText = (TextView) itemView.findViewById(R.id.submit_oder_time);
        payTimeText = (TextView) itemView.findViewById(R.id.pay_oder_time);
        sendTimeText = (TextView) itemView.findViewById(R.id.send_goods_time);
        finishTimeText = (TextView) itemView.findViewById(R.id.finish_oder_time);
        payTimeLayout = (RelativeLayout) itemView.findViewById(R.id.pay_oder_time_rl);
        sendTimeLayout = (RelativeLayout) itemView.findViewById(R.id.send_goods_rl);
        finishTimeLayout = (RelativeLayout) itemView.findViewById(R.id.finish_oder_rl);

        rightButton = (TextView) itemView.findViewById(R.id.button_right);
        leftButton = (TextView) itemView.findViewById(R.id.button_left);
    }

    /**
     * Input that is not an OrderCreateTimeInfo changes nothing and attaches no click listeners.
     */
    public void bind(Serializable serializable) {
        if (serializable instanceof OrderCreateTimeInfo) {
            info = (OrderCreateTimeInfo) serializable;

            if (info != null) {
                String status = info.getOrder_status();
                orderNumberText.setText(info.getOrder_sn());
                submitTimeText.setText(info.getCreate_date());
                showStatus(status, info);

            }
            // The listeners are attached only after info has been assigned, so onClick never sees
            // a null info.
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
        }

    }

    /**
     * Each known status sets every time row and the left button explicitly, because a recycled
     * holder would otherwise keep the previous order's layout. The right button is never hidden,
     * only relabelled. A status outside the listed codes matches no case and leaves all of these
     * views unchanged.
     */
    private void showStatus(String status, OrderCreateTimeInfo info) {
        switch (status) {
            case "0"://待付款
                payTimeLayout.setVisibility(View.GONE);
                sendTimeLayout.setVisibility(View.GONE);
                finishTimeLayout.setVisibility(View.GONE);

                rightButton.setText(activity.getResources().getString(R.string.pay_now_1));
                // Shown again explicitly, since the other statuses hide the left button.
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(activity.getResources().getString(R.string.cancel_oder));

                break;
            // Paid but not shipped (or awaiting pickup): only the pay time is shown, with a single
            // buy-again button.
            case "1"://待发货
            // Status 13 is handled exactly like 1.
            case "13":
                payTimeLayout.setVisibility(View.VISIBLE);
                payTimeText.setText(info.getPayGoodsTime());
                sendTimeLayout.setVisibility(View.GONE);
                finishTimeLayout.setVisibility(View.GONE);

                rightButton.setText(activity.getResources().getString(R.string.buy_again));
                leftButton.setVisibility(View.GONE);

                break;
            // Awaiting receipt: the pay and ship times are shown, and the left button becomes
            // confirm-receipt.
            case "2"://待收货
                payTimeLayout.setVisibility(View.VISIBLE);
                payTimeText.setText(info.getPayGoodsTime());
                sendTimeLayout.setVisibility(View.VISIBLE);
                sendTimeText.setText(info.getSendGoodsTime());
                finishTimeLayout.setVisibility(View.GONE);

                rightButton.setText(activity.getResources().getString(R.string.buy_again));
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(activity.getResources().getString(R.string.sure_got));
                break;
            // Codes 3, 4 and 12 all show the full timeline with pay, ship and finish times, and
            // only the buy-again button.
            case "3"://完成
            case "4":
            case "12":
                payTimeLayout.setVisibility(View.VISIBLE);
                payTimeText.setText(info.getPayGoodsTime());
                sendTimeLayout.setVisibility(View.VISIBLE);
                sendTimeText.setText(info.getSendGoodsTime());
                finishTimeLayout.setVisibility(View.VISIBLE);
                finishTimeText.setText(info.getFinishGoodsTime());
                rightButton.setText(activity.getResources().getString(R.string.buy_again));
                leftButton.setVisibility(View.GONE);
                break;
            // Status 11 hides every time row, so only the order number and creation time stay
            // visible.
            case "11":
                payTimeLayout.setVisibility(View.GONE);
                sendTimeLayout.setVisibility(View.GONE);
                finishTimeLayout.setVisibility(View.GONE);
                rightButton.setText(activity.getResources().getString(R.string.buy_again));
                leftButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        String status = info.getOrder_status();
        String order_id = info.getOrder_id();
        String order_sn=info.getOrder_sn();
        int modeId=info.getModeId();
        switch (view.getId()) {
            case R.id.button_right:
                if (listener != null) {
                    // Only status "0" pays. Every other status, including codes showStatus does
                    // not handle, triggers buy-again.
                    if (status.equals("0")) {
                        //待付款:立即付款
                        listener.goToPay(order_id,order_sn,modeId);
                    } else  {
                        //其他：再次购买
                        listener.reBuy(order_id,modeId);
                    }
                }
                break;
            case R.id.button_left:
                if (listener != null) {
                    // The left button is visible only for statuses 0 and 2, and any other status
                    // does nothing here.
                    if (status.equals("0")) {
                        //待付款:取消订单
                        listener.showCancelDialog(order_id);
                    } else if(status.equals("2")) {
                        //待收货:确认收货
                        listener.showConfirmReceiveDialog(order_id);
                    }
                }
                break;
        }

    }
}
