/*
 * Shows one coupon on the coupon picker screen and returns the user's choice to the screen that
 * opened it. bind fills in the amount, name, summary, distribution and validity dates, hides the
 * expiry notice, and sets a tap handler that asks for confirmation. Either answer writes the
 * result extras into the activity's intent, sets that intent as the result and finishes the
 * activity.
 */
package com.valvato.b2b.modle.cart.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderCouponActivity;
import com.valvato.b2b.modle.cart.bean.CouponBean;

public class CouponHolder extends RecyclerView.ViewHolder {
    /**
     * Public so other code can reach these views directly.
     */
    public View noticeView;
    public TextView moneyView;
    public TextView nameView;
    public TextView descriptionView;
    public TextView distributionView;
    public TextView timeView;
    public RelativeLayout descLayout;
    public View rightIcon;
    private View layout;
    private CouponBean coupon;
    private ConfirmOrderCouponActivity activity;

    public CouponHolder(ConfirmOrderCouponActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.layout = itemView.findViewById(R.id.coupon_layout_id);
        this.rightIcon = itemView.findViewById(R.id.v_icon_r);
        this.descLayout = ((RelativeLayout) itemView.findViewById(R.id.coupon_lay_des));
        this.moneyView = ((TextView) itemView.findViewById(R.id.coupon_money));
        this.descriptionView = ((TextView) itemView.findViewById(R.id.description));
        this.nameView = ((TextView) itemView.findViewById(R.id.name));
        this.timeView = ((TextView) itemView.findViewById(R.id.time_for_coupon));
        this.noticeView = itemView.findViewById(R.id.notice_past);
        this.distributionView = ((TextView) itemView.findViewById(R.id.distribution));
    }

    public void bind(final CouponBean coupon, int position) {
        this.coupon = coupon;
        // A zero amount prints plain 0.00; any other amount is shown enlarged through Html with
        // the currency character after it, so 5.0 becomes a large 5.0 followed by that character.
        if (coupon.getMinus_amount() == 0.0D) {
            this.moneyView.setText("0.00");
        } else {
            moneyView.setText(Html.fromHtml("<font size='50px'><big><big>" + coupon.getMinus_amount() + "</big></big></font>元"));
        }
        this.nameView.setText(coupon.getName());
        this.descriptionView.setText(coupon.getSummary());
        this.distributionView.setText(coupon.getDistribution());
        // The expiry notice is hidden on every bind, so recycled rows do not keep it.
        this.noticeView.setVisibility(View.GONE);
        // Keeps only the text before the first space, so a value holding a day and a time shows
        // just the day.
        String startTime = coupon.getStart_time().split(" ") == null ? "" : coupon.getStart_time().split(" ")[0];
        String endTime = coupon.getEnd_time().split(" ") == null ? "" : coupon.getEnd_time().split(" ")[0];
        this.timeView.setText(String.format(activity.getString(R.string.mine_coupon_youxiaoqi), startTime + " - " + endTime));
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Confirm returns the amount under "couponAmount" and the code under "couponCode".
                // Cancel returns 0.0 and an empty "couponCode". Both use RESULT_OK,
                // so the caller must tell them apart by the extras.
                DialogUtils.showAlert(activity, R.string.use_tip, 0, R.string.sure, 0, R.string.cancel, new View.OnClickListener() {
                    public void onClick(View confirmView) {
                        // Reuses the activity's own launch intent as the result carrier, so any
                        // extras it was started with are returned as well.
                        Intent intent = activity.getIntent();
                        intent.putExtra("couponAmount", coupon.getMinus_amount());
                        intent.putExtra("couponCode", coupon.getCode());
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }, null, new View.OnClickListener() {
                    public void onClick(View cancelView) {
                        Intent intent = activity.getIntent();
                        intent.putExtra("couponAmount", 0.0);
                        intent.putExtra("couponCode", "");
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
            }
        });
    }
}
