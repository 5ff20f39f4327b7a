/*
 * Shows or hides the order-reminder notice row on the order confirmation list. The constructor
 * finds the notice container and its text view. On each call, bind toggles the container depending
 * on whether the reminder carries text.
 */
package com.valvato.b2b.modle.cart.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderActivity;
import com.valvato.b2b.modle.cart.bean.OrderReminder;

import java.io.Serializable;

public class OrderReminderHolder extends RecyclerView.ViewHolder{

    private ConfirmOrderActivity activity;
    private TextView noticeText;
    private View noticeLayout;

    public OrderReminderHolder(ConfirmOrderActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        noticeLayout = itemView.findViewById(R.id.notice_layout);
        noticeText = (TextView) itemView.findViewById(R.id.notice_textview);
    }

    public void bind(Serializable serializable) {
        // Input that is not an OrderReminder, including null because instanceof is false for it,
        // leaves the notice visibility as it was.
        if(serializable instanceof OrderReminder){
            OrderReminder orderReminder = (OrderReminder) serializable;
            if(orderReminder != null){
                // Null or empty reminder text hides the whole container, so no blank notice bar is
                // left on screen. Any non-empty text shows the container and replaces the previous
                // text.
                if(!TextUtils.isEmpty(orderReminder.getOrder_reminder())){
                    noticeLayout.setVisibility(View.VISIBLE);
                    noticeText.setText(orderReminder.getOrder_reminder());
                }else{
                    noticeLayout.setVisibility(View.GONE);
                }
            }else{
                noticeLayout.setVisibility(View.GONE);
            }
        }
    }
}
