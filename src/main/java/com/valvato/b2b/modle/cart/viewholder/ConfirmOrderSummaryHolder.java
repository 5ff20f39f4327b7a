/*
 * Renders the order-summary row of the order confirmation list and collects the buyer's note typed
 * into it. The constructor looks up every view once and wires two listeners. A coupon click opens
 * the coupon picker from the cached coupon list for logged-in users, and a text watcher keeps a
 * character count and the latest note text. Each time the row is shown, bind fills in the prices
 * and switches between the store-address section and the shipping and tax rows. The activity reads
 * the note back through getFeedback or getFeedbackEdit.
 */
package com.valvato.b2b.modle.cart.viewholder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderActivity;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderCouponActivity;
import com.valvato.b2b.modle.cart.bean.OrderPayBalance;
import com.valvato.b2b.modle.cart.bean.StoreAddressHk;
import com.valvato.b2b.modle.others.dialog.AccountManager;

import java.io.Serializable;

public class ConfirmOrderSummaryHolder extends RecyclerView.ViewHolder{

    private ConfirmOrderActivity activity;
    private EditText feedbackEdit;
    private TextView wordCountView;
    private TextView totalPriceView;
    private TextView shippingView;
    private TextView couponView;
    private TextView taxiView;
    private String feedbackText;
    private RelativeLayout peisongTypeLayout;
    private TextView peisongTypeView;
    private TextView peisongAddressView;
    private TextView peisongTimeView;
    private RelativeLayout shippingLayout;
    private RelativeLayout taxiLayout;
    private View shippingLine;
    private View taxiLine;

    public ConfirmOrderSummaryHolder(ConfirmOrderActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        feedbackEdit = (EditText)itemView.findViewById(R.id.edit_feedback);
        wordCountView = (TextView)itemView.findViewById(R.id.txt_zishu);
        totalPriceView = (TextView)itemView.findViewById(R.id.tv_total_price);
        shippingView = (TextView)itemView.findViewById(R.id.tv_shipping);
        couponView = (TextView)itemView.findViewById(R.id.tv_piece);
        taxiView = (TextView)itemView.findViewById(R.id.tv_taxi);
        peisongTypeLayout = (RelativeLayout) itemView.findViewById(R.id.peisong_type_layout);
        // Hidden up front, and only bind's store-address branch makes it visible again.
        peisongTypeLayout.setVisibility(View.GONE);
        peisongTypeView = (TextView)itemView.findViewById(R.id.tv_peisong);
        peisongAddressView = (TextView)itemView.findViewById(R.id.peisong_address);
        peisongTimeView = (TextView)itemView.findViewById(R.id.peisong_time);
        shippingLayout = (RelativeLayout) itemView.findViewById(R.id.layout_shipping);
        taxiLayout = (RelativeLayout) itemView.findViewById(R.id.layout_taxi);
        shippingLine = itemView.findViewById(R.id.line_shipping);
        taxiLine = itemView.findViewById(R.id.line_taxi);

        couponView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A click from a user who is not logged in is ignored with no prompt.
                if(AccountManager.getInstance().isLogin()){
                    openCouponPage();
                }
            }
        });
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The resource string is used as a format pattern and receives the current length,
                // so typing 12 characters passes 12 into it.
                String word = activity.getResources().getString(R.string.mine_zishu_max_50);
                wordCountView.setText(String.format(word, editable.length()));

                // Stored on every change, so the field mirrors the edit box and becomes an empty
                // string once all text is deleted.
                feedbackText = editable.toString();
            }
        });
    }

    /**
     * Anything other than an OrderPayBalance leaves every view as it was. couponAmount is shown
     * only when couponCode is non-empty.
     */
    public void bind(Serializable serializable, String couponCode, double couponAmount) {
        if(serializable instanceof OrderPayBalance){
            OrderPayBalance orderPayBalance = (OrderPayBalance) serializable;
            if(!TextUtils.isEmpty(couponCode)){
                // Double concatenation, so a couponAmount of 5 renders as "-5.0".
                couponView.setText("-"+couponAmount);
            }else{
                couponView.setText(R.string.usecupon);
            }
            // Each amount is the currency label joined to the getter's value by plain string
            // concatenation, with no rounding or number formatting applied here.
            totalPriceView.setText(activity.getString(R.string.rmb)+orderPayBalance.getGoodsAmount());
            shippingView.setText(activity.getString(R.string.rmb)+orderPayBalance.getShipping());
            taxiView.setText(activity.getString(R.string.rmb)+orderPayBalance.getTaxi());
            StoreAddressHk storeAddressBean = orderPayBalance.getStoreAddress();

            // Both branches set all five sections because a recycled holder would otherwise keep
            // the visibility left by its previous bind. With a store address, the shipping and tax
            // rows and their divider lines give way to the address section.
            if (storeAddressBean != null) {
                shippingLayout.setVisibility(View.GONE);
                taxiLayout.setVisibility(View.GONE);
                shippingLine.setVisibility(View.GONE);
                taxiLine.setVisibility(View.GONE);
                peisongTypeLayout.setVisibility(View.VISIBLE);
                peisongTypeView.setText(storeAddressBean.getPeisongType());
                // Address and time each get their label prefix, and a null getter value would show
                // up as the word null through concatenation.
                peisongAddressView.setText(activity.getString(R.string.hk_store_address) + storeAddressBean.getHk_address_full());
                peisongTimeView.setText(activity.getString(R.string.hk_store_time) + storeAddressBean.getHk_receive_time());
            } else {
                // Without a store address, the address section is hidden and the shipping and tax
                // rows with their dividers come back.
                peisongTypeLayout.setVisibility(View.GONE);
                shippingLayout.setVisibility(View.VISIBLE);
                taxiLayout.setVisibility(View.VISIBLE);
                shippingLine.setVisibility(View.VISIBLE);
                taxiLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the last text seen by the watcher, or null if the note was never edited, because the
     * field is never set before the first change.
     */
    public String getFeedback() {
        return feedbackText;
    }

    private void openCouponPage() {
        // The coupon list is a JSON string cached in AppPrefs and is not fetched here.
        // TextUtils.isEmpty treats null and empty alike, and both lead to the no-coupon toast.
        String couponListJson = AppPrefs.getCouponList();
        if (!TextUtils.isEmpty(couponListJson)) {
            Intent intent = new Intent(activity, ConfirmOrderCouponActivity.class);
            // The JSON is handed on unparsed under the key coupon_list.
            intent.putExtra("coupon_list", couponListJson);
            // request code 3: the activity receives the chosen coupon in onActivityResult
            activity.startActivityForResult(intent, 3);
        }else{
            Toast.makeText(activity, activity.getString(R.string.no_coupon), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Exposes the edit box itself so the activity can read or change it directly rather than only
     * through the stored text.
     */
    public EditText getFeedbackEdit() {
        return feedbackEdit;
    }
}
