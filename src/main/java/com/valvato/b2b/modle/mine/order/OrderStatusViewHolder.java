/*
 * Shows an order's status icon and label and, for orders still waiting for payment, a countdown of
 * the time left to pay. bind computes the remaining time as the creation time plus a fixed timeout
 * minus now, then updateStatus starts or stops the countdown and picks the image and text for the
 * status code. Each holder owns at most one CountDownTimer, which is cancelled whenever a new one
 * starts or the countdown is stopped.
 */
package com.valvato.b2b.modle.mine.order;

import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.modle.mine.activity.OrderDetailsActivity;
import com.valvato.b2b.modle.mine.bean.OrderStatusBean;

import java.io.Serializable;

public class OrderStatusViewHolder extends RecyclerView.ViewHolder {
    private OrderDetailsActivity orderActivity;
    private DraweeView statusImage;
    private TextView statusNameView;
    private TextView leftTimeView;
    /**
     * 1000 × 60 × 60 × 2 = 7,200,000 ms, which is two hours.
     */
    private final long payTimeout = 1000 * 60 * 60 * 2;
    private CountDownTimer countDownTimer;
    private long remainingMillis; // 剩余时间
    private boolean hasPartShipment; // 是否部分发货

    public OrderStatusViewHolder(OrderDetailsActivity orderDetailsActivity, View itemView, boolean hasPartShipment) {
        super(itemView);
        this.orderActivity = orderDetailsActivity;
        this.hasPartShipment = hasPartShipment;
        initViews();
    }

    private void initViews() {
        statusImage = (DraweeView) itemView.findViewById(R.id.oder_status_image);
        statusNameView = (TextView) itemView.findViewById(R.id.order_status_name_tv);
        leftTimeView = (TextView) itemView.findViewById(R.id.order_status_left_time_tv);
    }

    /**
     * Values that are not an OrderStatusBean are ignored, and the views keep their previous state.
     */
    public void bind(Serializable serializable) {
        if (serializable instanceof OrderStatusBean) {
            OrderStatusBean bean = (OrderStatusBean) serializable;
            String createDate = bean.getCreate_date();
            String orderStatus = bean.getOrder_status();
            String gettingGoodsCode = bean.getGetting_code();
            // With an empty create date, remainingMillis keeps its previous value. Example: an
            // order created 90 minutes ago gives 7,200,000 − 5,400,000 = 1,800,000 ms.
            if (!TextUtils.isEmpty(createDate)) {
                remainingMillis = CommonUtils.parseDateTime(createDate) + payTimeout - System.currentTimeMillis();
            }
            updateStatus(orderStatus, hasPartShipment, gettingGoodsCode);
        }
    }

    /**
     * The first block sets the countdown and the visibility of leftTimeView. The second sets the
     * icon and label.
     */
    private void updateStatus(String orderStatus, boolean hasPartShipment, String gettingGoodsCode) {
        // 是否显示支付倒计时
        if (orderStatus.equals("0")) {
            if (orderStatus.equals("13")) {
                leftTimeView.setVisibility(View.VISIBLE);
            } else if (remainingMillis >= 0) { // 待支付
                startCountDown();
            } else {
                // An expired payment window hides the time view, and no timer is started.
                cancelCountDown();
            }
        } else {
            // Any other status stops the timer and hides the view. For status "13", the block
            // below shows it again when a pickup code exists.
            cancelCountDown();
        }

        // 设置状态
        if (orderStatus.equals("0")) {
            statusImage.setImageResource(R.drawable.wait_for_pay);
            statusNameView.setText(orderActivity.getResources().getString(R.string.status_wait_for_pay));
        } else if (orderStatus.equals("1")) {
            statusImage.setImageResource(R.drawable.custmoer_payed);
            statusNameView.setText(orderActivity.getResources().getString(R.string.status_consigenss_payed));
        } else if (orderStatus.equals("2")) {
            // The part-shipment flag only changes the label. Both branches use the same icon.
            if (hasPartShipment) {
                statusImage.setImageResource(R.drawable.wait_for_goods);
                statusNameView.setText(orderActivity.getResources().getString(R.string.status_goods_send_part));
            } else {
                statusImage.setImageResource(R.drawable.wait_for_goods);
                statusNameView.setText(orderActivity.getResources().getString(R.string.status_goods_send));
            }
        } else if (orderStatus.equals("12") ||
                orderStatus.equals("3") ||
                orderStatus.equals("4")) {
            statusImage.setImageResource(R.drawable.order_finish);
            statusNameView.setText(orderActivity.getResources().getString(R.string.status_finish_tip));
        } else if (orderStatus.equals("11")) {
            statusImage.setImageResource(R.drawable.order_cancel);
            statusNameView.setText(orderActivity.getResources().getString(R.string.status_cancel_tip));
        } else if (orderStatus.equals("13")) {
            statusImage.setImageResource(R.drawable.order_getting_goods);
            statusNameView.setText(orderActivity.getResources().getString(R.string.status_getting_goods));
            // The pickup code line is visible only when the code is non-empty, though its text is
            // set either way.
            leftTimeView.setVisibility(TextUtils.isEmpty(gettingGoodsCode) ? View.GONE : View.VISIBLE);
            leftTimeView.setText(orderActivity.getResources().getString(R.string.status_getting_goods_code) + gettingGoodsCode);
        }
    }

    private void cancelCountDown() {
        // Hides the time view even when no timer was ever started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        leftTimeView.setVisibility(View.GONE);
    }

    // 开始倒计时
    private void startCountDown() {
        // onTick receives the milliseconds left. Ticking every 500 ms keeps the shown minute at
        // most half a second behind. A timer from an earlier bind is stopped first.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(remainingMillis, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                String hourMinute = CommonUtils.formatHourMinute(millisUntilFinished);
                // The formatted value is split on ":" into hours and minutes. Anything that does
                // not give exactly two parts shows as 00 and 00.
                String[] split = hourMinute.split(":");
                if (split == null || split.length != 2) {
                    split = new String[]{"00", "00"};
                }
                leftTimeView.setVisibility(View.VISIBLE);
                leftTimeView.setText(String.format(orderActivity.getString(R.string.please_finish_your_order),
                        split[0] + orderActivity.getResources().getString(R.string.hour_string) + split[1]));
            }

            @Override
            public void onFinish() {
                // When the countdown reaches zero, the time view is hidden.
                leftTimeView.setVisibility(View.GONE);
            }
        }.start();
    }
}
