/*
 * Shows a bottom dialog for picking a goods trade mode, posts the chosen goods and mode to the
 * cart endpoint, and keeps the app-wide cart count in step with server replies. showAddCartDialog
 * stores the mode list, selected mode, quantity and unit in fields. The mode buttons' handlers
 * change the selected mode, and the buy button reads it to call addToCart. Both requests come back
 * through the ResponseCallback methods, routed by request id to the add or total handler. These
 * parse the JSON and write the count into AppContext; for adds they also report to the caller's
 * AddCartCallback, show a toast and close the dialog.
 */
package com.valvato.b2b.modle.cart.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.HttpUtil.ResponseCallback;
import com.valvato.b2b.lib.widget.AnimatedDialog;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.others.bean.GoodsModeBean;
import com.valvato.b2b.sys.AppContext;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AddCartController implements ResponseCallback {

    /**
     * Request ids passed to HttpUtil and matched in onSuccess, onFailure and onComplete. They
     * must stay distinct.
     */
    private final int REQUEST_ADD = 0;
    private final int REQUEST_TOTAL = 1;

    /**
     * Kept as given rather than converted to the application context, since it backs the dialog,
     * inflater, resources, toasts and the CartActivity launch.
     */
    private Context context;
    /**
     * Replaced on each addToCart call; both the add-reply handler and onFailure report to
     * whichever callback was set last.
     */
    private AddCartCallback callback;

    /**
     * At most one dialog is held: showAddCartDialog dismisses the previous one first, and
     * dismissDialog sets this back to null.
     */
    private AnimatedDialog dialog;

    /**
     * State saved by storeParams when the dialog is set up; the click listeners read these fields
     * rather than the method's parameters.
     */
    private List<GoodsModeBean> modes = new ArrayList<GoodsModeBean>();
    /**
     * Overwritten by updateModeViews whenever a mode is chosen, so the buy button posts the mode
     * last highlighted.
     */
    private int modeId;
    private int quantity;
    /**
     * Read by showPrice to add the "/unit" suffix.
     */
    private String unit;
    /**
     * success is true only when the add reply has status 0; cartCount is the parsed
     * total_goods_count, or on a network failure the count already stored in AppContext.
     */
    public interface AddCartCallback {
        void onModeAdded(boolean success, int cartCount);
    }

    public AddCartController(Context context) {
        this.context = context;
    }

    /**
     * 加入到购物车
     * goodsId 商品的id
     * modeId  贸易方式的id 一般/保税/直邮
     */
    public void addToCart(String goodsId, int modeId, AddCartCallback callback) {
        this.callback = callback;
        // The progress message is cleared by onComplete when the add request finishes.
        ProgressHelper.showMessageRes(context, R.string.loading, true);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("goods_id", goodsId);
        params.put("mode_id", modeId);
        // The reply arrives in onSuccess or onFailure carrying REQUEST_ADD as its id.
        HttpUtil.postWithParams(REQUEST_ADD, "cart/add", params, this);
    }

    /**
     * 刷新总数
     */
    public void refreshCartTotal() {
        // Handled by handleTotalResponse; onFailure ignores this id, so the stored count stays
        // unchanged when the request fails.
        HttpUtil.get(REQUEST_TOTAL, "cart/total", this);
    }

    private void handleAddResponse(String response) {
        int count = 0;
        int status = -1;
        String message = null;
        // Status and msg are read before data, so a reply without a data object keeps them. In
        // that case optJSONObject returns null, the optInt call on it throws, the catch swallows
        // it and count stays 0.
        try {
            JSONObject json = new JSONObject(response);
            status = json.optInt("status", -1);
            message = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            count = data.optInt("total_goods_count");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or non-numeric status falls back to -1 and counts as failure; only status 0
        // writes the new count to AppContext.
        boolean success = status == 0;
        if (success) {
            AppContext.getInstance().setCartCount(count);
        }
        // The caller is notified before the toast and the dialog dismissal below.
        if (callback != null) {
            callback.onModeAdded(success, count);
        }
        // The server msg wins, and a local string fills in only when msg is empty. Example: a
        // reply with status 2 and no msg shows add_cart_full in a long toast, then replaces the
        // goods and cart screens with CartActivity.
        if (status == 0) {
            if (TextUtils.isEmpty(message)) {
                message = context.getString(R.string.add_cart_success);
            }
        } else if (status == 2) {
            if (TextUtils.isEmpty(message)) {
                message = context.getString(R.string.add_cart_full);
            }
            handleCartFull();
        } else {
            if (TextUtils.isEmpty(message)) {
                message = context.getString(R.string.request_failed);
            }
        }
        Toast.makeText(context, message, status == 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        // Runs for every status, so a rejected add also closes the picker; onFailure does not
        // close it.
        dismissDialog();

    }

    /**
     * Finishes the open goods and cart activities before starting a fresh CartActivity from the
     * stored context.
     */
    private void handleCartFull() {
        ActivityUtils.finishGoodsAndCartActivities();
        context.startActivity(new Intent(context, CartActivity.class));
    }

    /**
     * Unlike the add handler, status here defaults to 0 when missing, so a reply with data but no
     * status still counts. Any other status, a missing data object or a parse error writes 0 to
     * AppContext, because count starts at 0 and is written unconditionally at the end.
     */
    private void handleTotalResponse(String response) {
        int count = 0;
        try {
            JSONObject json = new JSONObject(response);
            int status = json.optInt("status");
            if (status == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    count = data.optInt("total_goods_count");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppContext.getInstance().setCartCount(count);
    }

    @Override
    public void onSuccess(int requestId, Object data, String response) {
        // Ids other than the two request ids are ignored.
        switch (requestId) {
            case REQUEST_ADD:
                handleAddResponse(response);
                break;
            case REQUEST_TOTAL:
                handleTotalResponse(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestId, Object data) {
        // Only add failures are surfaced, and the caller gets false with the count already stored
        // in AppContext. A failed total request leaves the stored count as it was.
        switch (requestId) {
            case REQUEST_ADD:
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT)
                        .show();
                if (callback != null) {
                    callback.onModeAdded(false, AppContext.getInstance().getCartCount());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(int requestId, Object data) {
        switch (requestId) {
            case REQUEST_ADD:
                // Closes the progress message that addToCart showed.
                ProgressHelper.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Fields must be stored before showPrice runs, because showPrice reads the unit field. The
     * button listeners also take modes and modeId from fields, not from these parameters.
     */
    public void showAddCartDialog(final String goodsId, final int mQuantity, List<GoodsModeBean> goodsModes, String mUnit, final int goodsModeId, final AddCartCallback addCartCallback) {
        storeParams(goodsModes,goodsModeId,mQuantity,mUnit);

        dismissDialog();
        dialog = new AnimatedDialog(context);

        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_add_cart, null);
        ((ImageView) view.findViewById(R.id.iv_close)).setColorFilter(context
                .getResources().getColor(R.color.txt_gray_more));
        final TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        final TextView modeNormal = (TextView) view
                .findViewById(R.id.shopper_mode_first);
        final TextView modeBonded = (TextView) view
                .findViewById(R.id.shopper_mode_sencond);
        final TextView modeDirect = (TextView) view
                .findViewById(R.id.shopper_mode_third);
        final TextView trafficFee = (TextView) view
                .findViewById(R.id.tv_traffic_fee);
        final LinearLayout trafficFeeLayout = (LinearLayout) view.findViewById(R.id.traffic_fee_layout);
        final TextView trafficText = (TextView) view
                .findViewById(R.id.tv_traffic_tip);
        View closeLayout = view.findViewById(R.id.layout_close);
        View addToCartBtn = view.findViewById(R.id.btn_buy);

        // Mode ids map to buttons as 1 to the first, 3 to the second and 2 to the third. A button
        // stays hidden when no bean in the list has that mode id or its name is empty.
        if(TextUtils.isEmpty(getModeName(goodsModes,1)) ){
            modeNormal.setVisibility(View.GONE);
        }else {
            modeNormal.setVisibility(View.VISIBLE);
            modeNormal.setText(getModeName(goodsModes,1));
        }
        if(TextUtils.isEmpty(getModeName(goodsModes,3))){
            modeBonded.setVisibility(View.GONE);
        }else {
            modeBonded.setVisibility(View.VISIBLE);
            modeBonded.setText(getModeName(goodsModes,3));
        }
        if(TextUtils.isEmpty(getModeName(goodsModes,2))){
            modeDirect.setVisibility(View.GONE);
        }else{
            modeDirect.setVisibility(View.VISIBLE);
            modeDirect.setText(getModeName(goodsModes,2));
        }

        showPrice(tvPrice, goodsModeId, goodsModes);
        // Applies the caller's initial mode. A goodsModeId other than 1, 2 or 3 leaves every
        // button gray and the tariff row as laid out.
        updateModeViews(context, goodsModeId, trafficFee, tvPrice, trafficText,
                modeNormal, modeBonded, modeDirect, trafficFeeLayout, goodsModes);

        addToCartBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the mode id current at click time. A stock of 0 or less, including a mode
                // absent from the list, blocks the request with the sold-out toast.
                int store_num = getStoreNum(modes,modeId);
                if(store_num <=0){
                    Toast.makeText(context,context.getResources().getString(R.string.sold_out_tip),Toast.LENGTH_SHORT).show();

                    return;
                }
                addToCart(goodsId, modeId, addCartCallback);
            }
        });
        closeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        modeNormal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A mode can be chosen only with positive stock; otherwise the highlight, price
                // and modeId stay as they were. The clicked view is passed in its own slot.
                int store_num = getStoreNum(modes,1);
                if(store_num >0){
                    updateModeViews(context, 1, trafficFee, tvPrice,
                            trafficText, (TextView) v, modeBonded, modeDirect,
                            trafficFeeLayout, modes);
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.sold_out_tip), Toast.LENGTH_SHORT).show();
                }

            }
        });
        modeBonded.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int store_num = getStoreNum(modes,3);
                if(store_num > 0){
                    updateModeViews(context, 3, trafficFee, tvPrice,
                            trafficText, modeNormal, (TextView) v, modeDirect,
                            trafficFeeLayout, modes);
                }else {
                    Toast.makeText(context,context.getResources().getString(R.string.sold_out_tip),Toast.LENGTH_SHORT).show();

                }

            }
        });
        modeDirect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int store_num = getStoreNum(modes,2);
                if(store_num > 0 ){
                    updateModeViews(context, 2, trafficFee, tvPrice,
                            trafficText, modeNormal, modeBonded, (TextView) v,
                            trafficFeeLayout, modes);
                }else {
                    Toast.makeText(context,context.getResources().getString(R.string.sold_out_tip),Toast.LENGTH_SHORT).show();

                }

            }
        });
        dialog.setContentView(view);
        // Window gravity and layout are set before show so the dialog opens full width at the
        // bottom. Any error from window setup or show is printed, and the dialog may be left
        // unshown while still held in the field.
        try {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);

            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The one place that changes the selected mode. It writes the modeId field, updates the price,
     * resets all three buttons to gray and then highlights the chosen one. Modes 1 and 2 hide the
     * tariff row; mode 3 shows it with the tariff description and the tariff total.
     */
    private void updateModeViews(Context context, int modeId,
                                 TextView trafficFee, TextView tvPrice,
                                 TextView trafficText, TextView modeNormal, TextView modeBonded,
                                 TextView modeDirect, LinearLayout trafficFeeLayout, List<GoodsModeBean> goodsModes) {
        this.modeId = modeId;
        showPrice(tvPrice, modeId, goodsModes);
        resetButtonStyles(modeNormal, modeBonded, modeDirect);

        if (modeId == 1) {
            modeNormal.setTextColor(context.getResources().getColor(
                    R.color.white));
            modeNormal.setBackgroundResource(R.drawable.shape_round_yellow);
            trafficFeeLayout.setVisibility(View.GONE);

        } else if (modeId == 2) {
            modeDirect.setTextColor(context.getResources().getColor(
                    R.color.white));
            modeDirect.setBackgroundResource(R.drawable.shape_round_yellow);
            trafficFeeLayout.setVisibility(View.GONE);

        } else if (modeId == 3) {
            modeBonded.setTextColor(context.getResources().getColor(
                    R.color.white));
            modeBonded.setBackgroundResource(R.drawable.shape_round_yellow);
            trafficFeeLayout.setVisibility(View.VISIBLE);
            // The tip text is left as it was when the description is empty.
            if (!TextUtils.isEmpty(getTariffDesc(goodsModes, 3))) {
                trafficText.setText(getTariffDesc(goodsModes, 3));
            }
            // 清除所有画笔标志
            trafficFee.getPaint().setFlags(0);
            // The tariff total is the bean's per-unit tariff times the stored quantity, formatted
            // to two decimals: a tariff of 1.5 with quantity 4 gives 6.00.
            trafficFee.setText(context.getString(R.string.rmb)
                    + new DecimalFormat("#0.00").format(calculateTariff(goodsModes,modeId,quantity)));

        }
    }

    //保持页面的参数信息
    private void storeParams(List<GoodsModeBean> goodsModes,int modeIdTemp,int quantityTemp,String unitTemp){
        modes = goodsModes;
        modeId = modeIdTemp;
        quantity = quantityTemp;
        unit = unitTemp;
    }

    /**
     * Like the other lookups below, it scans the whole list, skips null entries and keeps the
     * value of the last bean whose mode id matches; with no match it returns 0.
     */
    private double calculateTariff(List<GoodsModeBean> goodsModes,int modeType,double mQuantity){
        double mTraffic = 0;
        for(int i = 0;i< goodsModes.size() ; i++){
            if(goodsModes.get(i) != null){
                GoodsModeBean modeBean =  goodsModes.get(i);
                if(modeBean.getMode_id() == modeType){
                    try {
                        mTraffic = modeBean.getTariff()*mQuantity;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mTraffic;
    }

    /**
     * Returns the last matching bean's description, or the empty string when none matches.
     */
    private String getTariffDesc(List<GoodsModeBean> goodsModes, int modeType) {
        String tariffDesc = "";
        for (int i = 0; i < goodsModes.size(); i++) {
            if (goodsModes.get(i) != null) {
                GoodsModeBean modeBean = goodsModes.get(i);
                if (modeBean.getMode_id() == modeType) {
                    tariffDesc = modeBean.getTariff_desc();
                }
            }
        }
        return tariffDesc;
    }

    /**
     * An empty result hides that mode's button in showAddCartDialog.
     */
    private String getModeName(List<GoodsModeBean> goodsModes,int modetype){
        String modeName = "";
        for(int i = 0 ; i < goodsModes.size() ; i++ ){
            if(goodsModes.get(i) != null ){
                GoodsModeBean modebean = goodsModes.get(i);
                if(modebean.getMode_id() == modetype ){
                    modeName = modebean.getMode_name();
                }
            }
        }
        return modeName;
    }
    /**
     * Returns 0 for a mode missing from the list, and the click handlers treat that as sold out.
     */
    public int getStoreNum(List<GoodsModeBean> goodsModes,int modeType){
        int storeNum = 0;
        for(int i = 0 ; i < goodsModes.size() ; i++ ){
            if(goodsModes.get(i) != null){
                GoodsModeBean modebean = goodsModes.get(i);
                if(modebean.getMode_id() == modeType){
                    storeNum = modebean.getStore_num();
                }
            }
        }
        return storeNum ;
    }

    /**
     * Returns 0 when no bean matches, so an unknown mode shows a price of 0.00.
     */
    private double getSalePrice(List<GoodsModeBean> goodsModes, int modeId) {
        double mSalePrice = 0;
        for (int i = 0; i < goodsModes.size(); i++) {
            if (goodsModes.get(i) != null) {
                GoodsModeBean modeBean = goodsModes.get(i);
                if (modeBean.getMode_id() == modeId) {
                    mSalePrice = modeBean.getSale_price();
                }
            }
        }
        return mSalePrice;
    }

    /**
     * Reads the unit field, not a parameter, so the suffix reflects the last storeParams call.
     * Example: a sale price of 12.5 with unit "box" shows the rmb prefix, then "12.50/box"; with
     * an empty unit it shows only the prefix and "12.50".
     */
    public void showPrice(TextView tvPrice, int modeId, List<GoodsModeBean> goodsModes) {
        if(!TextUtils.isEmpty(unit)){
            tvPrice.setText(context.getString(R.string.rmb)
                    + new DecimalFormat("#0.00").format(getSalePrice(goodsModes,modeId))+"/"+unit);
        }else {
            tvPrice.setText(context.getString(R.string.rmb)
                    + new DecimalFormat("#0.00").format(getSalePrice(goodsModes,modeId)));
        }
    }

    /**
     * Returns all three buttons to black text on gray, so only the one highlighted afterwards
     * stands out.
     */
    private void resetButtonStyles(TextView modeNormal, TextView modeBonded,
                                   TextView modeDirect) {
        modeNormal.setTextColor(context.getResources().getColor(
                R.color.txt_black));
        modeNormal.setBackgroundResource(R.drawable.shape_round_gray);

        modeBonded.setTextColor(context.getResources().getColor(
                R.color.txt_black));
        modeBonded.setBackgroundResource(R.drawable.shape_round_gray);

        modeDirect.setTextColor(context.getResources().getColor(
                R.color.txt_black));
        modeDirect.setBackgroundResource(R.drawable.shape_round_gray);


    }
    /**
     * Does nothing when no dialog is held. The finally block nulls the field even if dismiss
     * throws, so a later call does not try the same dialog again.
     */
    public void dismissDialog(){
        try {
            if(dialog != null){
                dialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }finally{
            dialog = null;
        }
    }
}
