/*
 * A bottom sheet where the user picks a quantity and a purchase mode for one goods item, checks
 * the choice against stock, minimum quantity, step size and minimum order amount, and then hands
 * the result to a caller. The constructor copies the limits and mode list from a GoodsDetailsBean,
 * and show() builds the views and wires every handler. Each change of quantity or mode goes
 * through requestStatInfo, which sends a tagged HTTP request with this object as callback.
 * onSuccess parses the reply into a GoodsStateInfoBean, and refreshView redraws prices, quantity
 * and buttons from it. All handlers share currentMode, modeList, minBuy, minAdd and
 * minLimitAmount, and show() must run before any request, because the views it creates are what
 * refreshView writes to.
 */
package com.valvato.b2b.modle.others.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.DebugLog;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.AnimatedDialog;
import com.valvato.b2b.modle.others.bean.GoodsDetailsBean;
import com.valvato.b2b.modle.others.bean.GoodsModeBean;
import com.valvato.b2b.modle.others.bean.GoodsStateInfoBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the HTTP callback so that it can pass itself to HttpUtil.getTagged. Replies come back
 * in onSuccess, onFailure or onComplete with request code 1.
 */
public class GoodsBuyDialog implements HttpUtil.ResponseCallback{

    private Activity activity;

    private LinearLayout popupLayout;
    private com.valvato.b2b.lib.widget.AnimatedDialog dialog;
    private String goodsId;

    private TextView priceView;
    private TextView modeFirstView;
    private TextView modeSecondView;
    private TextView modeThirdView;
    private TextView trafficFeeView;
    private TextView trafficTipView;
    private TextView shippingView;
    private TextView totalPriceView;
    private TextView priceTitleView;
    private TextView storeNumView;
    private EditText numberEdit;
    private Button buyButton;

    private LinearLayout trafficFeeLayout;
    private View trafficFeeLine;
    private LinearLayout shippingLayout;
    private View shippingLine;
    private LinearLayout modeLayout;

    /**
     * Id that the first mode button selects, and under which refreshView looks up that button's
     * label. The other two buttons use the literal ids 3 and 2.
     */
    private final int modeFirstId = 1;
    /**
     * Mode id that every lookup helper matches against. loadGoodsData sets it from the goods'
     * default mode, the mode buttons overwrite it, and buying or closing sets it to -1.
     */
    private int currentMode = 1;
    /**
     * Smallest quantity that may be bought. It also replaces an empty or "0" quantity in the minus
     * handler and in refreshView.
     */
    private int minBuy;
    /**
     * Step by which quantities above minBuy must grow. The plus and minus buttons move by it, and
     * the buy check rounds up to it.
     */
    private int minAdd;
    private String unit;
    /**
     * Minimum order value that price times quantity must reach in every mode except 2. It is
     * overwritten from each successful stat reply.
     */
    private double minLimitAmount;
    /**
     * Replaced by the bean's list in loadGoodsData. Every lookup helper calls size() on it, so it
     * must not be null.
     */
    private List<GoodsModeBean> modeList = new ArrayList<>();
    /**
     * Name of the last step button, "minus" or "plus". It is sent as the request tag, and
     * refreshView reads it back to step the text field.
     */
    private String action = "";
    /**
     * Only copies the goods data here. No view exists until show() is called.
     */
    public GoodsBuyDialog(Activity activity,GoodsDetailsBean goodsDetailsBean){
        this.activity = activity;
        this.goodsDetailsBean = goodsDetailsBean;
        loadGoodsData();
    }

    private GoodsDetailsBean goodsDetailsBean;
    private GoodsStateInfoBean stateInfoBean;
    /**
     * When the bean is null, the earlier values stay unchanged. minLimitAmount is read only when
     * the bean carries state info; otherwise it keeps its previous value, which starts at 0.
     */
    private void loadGoodsData(){
        if(goodsDetailsBean!=null){
            unit = goodsDetailsBean.getUnit();
            goodsId = goodsDetailsBean.getGoodsId();
            modeList = goodsDetailsBean.getGoodsModeBeanList();
            minBuy = goodsDetailsBean.getMinBuy();
            minAdd = goodsDetailsBean.getMinAdd();
            currentMode = goodsDetailsBean.getDefault_mode();
            stateInfoBean = goodsDetailsBean.getGoodsStateInfoBean();
            if(stateInfoBean!=null){
                minLimitAmount = stateInfoBean.getMin_limit_amount();
            }
        }
    }


    /**
     * Receives a quantity that has passed the minimum, step and minimum-amount checks, together
     * with the selected mode id.
     */
    public interface OnBuyListener{
        void onBuy(int amount, int mode);
    }

    /**
     * Builds a fresh dialog on each call, draws it once from the bean's state info, and then
     * attaches all handlers. Those handlers capture the listener for the buy button.
     */
    public void show(final OnBuyListener listener){
        // Any dialog still open is closed first, so repeated calls never stack two sheets. The
        // goods data is read again, so a sheet shown after a close or a buy starts in the goods'
        // default mode rather than in -1.
        dismiss();
        loadGoodsData();
        dialog = new AnimatedDialog(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_buy_rightnow, null);
        popupLayout = (LinearLayout) contentView.findViewById(R.id.ll_popup);
        ImageView closeImage = (ImageView) contentView.findViewById(R.id.iv_close);
        closeImage.setColorFilter(activity.getResources().getColor(R.color.txt_gray_more));

        storeNumView = (TextView) contentView.findViewById(R.id.tv_store_num);
        priceView = (TextView) contentView.findViewById(R.id.tv_price);
        shippingView = (TextView) contentView.findViewById(R.id.tv_shipping);
        trafficTipView = (TextView) contentView.findViewById(R.id.tv_traffic_tip);
        trafficFeeLine = contentView.findViewById(R.id.traffic_fee_line);
        priceTitleView = (TextView) contentView.findViewById(R.id.tv_goods_price_title);
        modeFirstView = (TextView) contentView.findViewById(R.id.shopper_mode_first);
        modeSecondView = (TextView) contentView.findViewById(R.id.shopper_mode_sencond);
        modeThirdView = (TextView) contentView.findViewById(R.id.shopper_mode_third);
        trafficFeeView = (TextView) contentView.findViewById(R.id.tv_traffic_fee);
        trafficFeeLayout = (LinearLayout) contentView.findViewById(R.id.traffic_fee_layout);
        totalPriceView = (TextView) contentView.findViewById(R.id.tv_total_price);
        numberEdit = (EditText) contentView.findViewById(R.id.et_number);
        View layoutClose = contentView.findViewById(R.id.layout_close);
        final TextView minus = (TextView) contentView.findViewById(R.id.tv_minus);
        final TextView plus = (TextView) contentView.findViewById(R.id.tv_plus);
        buyButton = (Button) contentView.findViewById(R.id.btn_buy);
        modeLayout = (LinearLayout) contentView.findViewById(R.id.mode_layout_ll);
        shippingLayout = (LinearLayout) contentView.findViewById(R.id.shipping_layout_ll);
        shippingLine = contentView.findViewById(R.id.shipping_line);
        // Shipping rows start hidden. updateModeViews hides them again in every mode, so they
        // never show here.
        shippingLayout.setVisibility(View.GONE);
        shippingLine.setVisibility(View.GONE);
        //初始化数据
        if (stateInfoBean != null) {
            // Runs before the text watcher is attached, so the quantity it writes (minBuy, since
            // the field starts empty) does not trigger a stat request. The empty tag means no step
            // is applied.
            refreshView("",stateInfoBean);
        }

        numberEdit.addTextChangedListener(new TextWatcher() {
            // Value of the field before the edit. If the old text does not parse (for example, an
            // empty field), lastValue keeps its previous value.
            int lastValue = 0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                try {
                    lastValue =Integer.valueOf(s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than s, so a capped value written by setText below
                // is what later passes see.
                String number = numberEdit.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    minus.setEnabled(false);
                    plus.setEnabled(true);
                    minus.setTextColor(activity.getResources().getColor(R.color.txt_gray));
                    plus.setTextColor(activity.getResources().getColor(R.color.txt_gray_more));
                } else {
                    try {
                        int value = Integer.valueOf(number);
                        // Above stock, the field is rewritten to the stock count. That setText
                        // re-enters this watcher with the capped value, while the current pass
                        // goes on with the typed value.
                        if (value > getStoreNum(modeList, currentMode)) {
                            Toast.makeText(activity, String.format(activity.getString(R.string.cart_store_tip_5),getStoreNum(modeList, currentMode)), Toast.LENGTH_SHORT).show();
                            numberEdit.setText(String.valueOf(getStoreNum(modeList, currentMode)));
                        }
                        //判断不能减
                        if (value <= minBuy) {
                            minus.setEnabled(false);
                            plus.setEnabled(true);
                            minus.setTextColor(activity.getResources().getColor(R.color.txt_gray));
                            plus.setTextColor(activity.getResources().getColor(R.color.txt_gray_more));
                        } else {
                            //判断不能加
                            if (value >= getStoreNum(modeList,currentMode)) {
                                minus.setEnabled(true);
                                plus.setEnabled(false);
                                minus.setTextColor(activity.getResources().getColor(R.color.txt_gray_more));
                                plus.setTextColor(activity.getResources().getColor(R.color.txt_gray));
                            } else {
                                minus.setEnabled(true);
                                plus.setEnabled(true);
                                minus.setTextColor(activity.getResources().getColor(R.color.txt_gray_more));
                                plus.setTextColor(activity.getResources().getColor(R.color.txt_gray_more));
                            }
                        }
                        // Programmatic setText puts the cursor at the start, so it is moved to the
                        // end to let typing continue after the digits.
                        numberEdit.setSelection(numberEdit.getText().length());
                        // A request goes out only when the number really changed. Example: text
                        // 10, minAdd 5, plus tapped. The plus handler requests 15, and the reply
                        // sets 15. The watcher sees 10→15 and requests 15 with an empty tag, and
                        // that reply writes 15 again. Since nothing changed, the chain stops
                        // there.
                        if(lastValue != value) {
                            DebugLog.logMessage("GoodsDialogManager", "edit text change");
                            requestStatInfo(value, "",true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With currentMode at -1, or a mode with no stock, the lookup gives 0, so this
                // always falls to the sold-out toast.
                if(getStoreNum(modeList,currentMode)>0) {
                    int number = 0;
                    String numberStr = numberEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(numberStr)) {
                        Toast.makeText(activity, R.string.edit_number_first, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        try {
                            // If the text does not parse, number stays 0 and is caught by the
                            // minBuy check below.
                            number = Integer.valueOf(numberStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(number<minBuy){
                        numberEdit.setText(String.valueOf(minBuy));
                        Toast.makeText(activity, String.format(activity.getString(R.string.cart_store_tip_2),minBuy), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //数量需按起订量加上整数倍的加购步长
                    int remain = (number-minBuy)%minAdd;

                    if(remain!=0){
                        number += minAdd-remain;
                        // Rounding up may pass the stock, so the number is pulled back to the last
                        // step within the stock, but only when the stock is above minBuy. The
                        // corrected value is only shown, and the user has to tap buy again.
                        if(number>getStoreNum(modeList,currentMode)&&getStoreNum(modeList,currentMode)>minBuy){
                            // Example: stock 23, minBuy 10, minAdd 5. The result is 23 - (13 % 5)
                            // = 20, the largest valid step not above the stock.
                            number = getStoreNum(modeList,currentMode) - (getStoreNum(modeList,currentMode) - minBuy) % minAdd;
                        }
                        numberEdit.setText(String.valueOf(number));
                        Toast.makeText(activity, String.format(activity.getString(R.string.cart_store_tip_3),minAdd), Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        // The order value is the mode's sale price times the number. In mode 2 a
                        // value below minLimitAmount still goes through.
                        if(getModePrice(modeList,currentMode) * number<minLimitAmount){
                            if(currentMode == 2){
                                //模式2可以小于起订额
                            }else {
                                Toast.makeText(activity, String.format(activity.getString(R.string.cart_store_tip_4),String.valueOf(minLimitAmount)), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    // Without a listener the sheet still closes, but nothing is bought and
                    // currentMode is not reset.
                    if (listener!=null) {
                        listener.onBuy(number,currentMode);
                        // -1 matches no mode id, so stock, price and name lookups return 0 or ""
                        // until a mode button or the next show() sets a real id again.
                        currentMode = -1;
                        numberEdit.clearFocus();
                    }

                    dismiss();
                }else {
                    Toast.makeText(activity, R.string.sold_out_tip, Toast.LENGTH_SHORT).show();
                }
            }
        });


        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing resets the mode just like a buy does. The next show() reloads the
                // default mode.
                currentMode = -1;
                numberEdit.clearFocus();
                dismiss();
            }
        });
        // Does not change the text itself. It requests stats for the lowered number with tag
        // "minus", and the reply's refreshView applies the same step to the field. Example: text
        // 12, minBuy 10, minAdd 5 gives 7, which is raised to 10.
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String numberStr = numberEdit.getText().toString().trim();
                if (TextUtils.isEmpty(numberStr) || numberStr.equalsIgnoreCase("0")) {
                    numberStr = String.valueOf(minBuy);
                }
                int number = 0;
                try {
                    number = Integer.valueOf(numberStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                number -= minAdd;

                if (number < minBuy) {
                    number = minBuy;
                }
                action = "minus";
                requestStatInfo(number, action, true);
            }
        });
        // The cap to stock applies only when the current mode has stock. With 0 stock, the stepped
        // number is requested as it is.
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String numberStr = numberEdit.getText().toString().trim();
                if (TextUtils.isEmpty(numberStr)) {
                    numberStr = String.valueOf(minBuy);
                }

                int number = 0;
                try {
                    number = Integer.valueOf(numberStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                number += minAdd;

                if(getStoreNum(modeList,currentMode)>0){
                    if(number>getStoreNum(modeList,currentMode)){
                        number = getStoreNum(modeList,currentMode);
                    }
                }
                action = "plus";
                requestStatInfo(number, action,true);
            }
        });

        // When the current mode has no stock, the quantity restarts at minBuy; otherwise it keeps
        // the typed number, falling back to minBuy if the text does not parse. currentMode is set
        // before requestStatInfo because the request reads it.
        modeFirstView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int number;
                if(getStoreNum(modeList,currentMode)<=0){
                    number = minBuy;
                }else {
                    String numberStr = numberEdit.getText().toString();
                    try {
                        number = Integer.valueOf(numberStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        number = minBuy;
                    }
                }
                currentMode = modeFirstId;
                requestStatInfo(number, "",true);
            }
        });

        // Selects mode id 3, the id whose name refreshView puts on this button.
        modeSecondView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number;
                if(getStoreNum(modeList,currentMode)<=0){
                    number = minBuy;
                }else {
                    String numberStr = numberEdit.getText().toString();
                    try {
                        number = Integer.valueOf(numberStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        number = minBuy;
                    }
                }
                currentMode = 3;
                requestStatInfo(number, "",true);
            }
        });
        // Selects mode id 2, the id whose name refreshView puts on this button. Mode 2 is the one
        // exempt from the minimum amount and hides the traffic fee row.
        modeThirdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number;
                if(getStoreNum(modeList,currentMode)<=0){
                    number = minBuy;
                }else {
                    String numberStr = numberEdit.getText().toString();
                    try {
                        number = Integer.valueOf(numberStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        number = minBuy;
                    }
                }
                currentMode = 2;
                requestStatInfo(number, "",true);
            }
        });
        dialog.setContentView(contentView);
        // The window is anchored to the bottom at full width. Any failure while showing is only
        // logged.
        try {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.show();
            measureView(popupLayout);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Measures the view once, with its own layout params or MATCH_PARENT/WRAP_CONTENT when it has
     * none. Height is exact when the params give a positive pixel size; otherwise it is
     * unspecified, so the view sizes to its content.
     */
    private void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        v.measure(childWidthSpec, childHeightSpec);
    }


    /**
     * Clears all three mode buttons and then highlights the one for currentMode. The traffic fee
     * row shows only in mode 3. Any other id, including -1, takes the default branch and
     * highlights the first button.
     */
    private void updateModeViews(Context context, int currentMode,List<GoodsModeBean> goodsModeBeen) {
        priceTitleView.setText(getModeName(goodsModeBeen,currentMode));
        setPriceText(priceView,currentMode,goodsModeBeen);
        setStoreNumText(storeNumView,currentMode,goodsModeBeen);
        resetModeStyle(modeFirstView, modeSecondView, modeThirdView);
        switch (currentMode) {
            case 2:
                modeThirdView.setTextColor(context.getResources().getColor(R.color.white));
                modeThirdView.setBackgroundResource(R.drawable.shape_round_yellow);
                trafficFeeLayout.setVisibility(View.GONE);
                trafficFeeLine.setVisibility(View.GONE);
                shippingLayout.setVisibility(View.GONE);
                shippingLine.setVisibility(View.GONE);
                break;
            case 3:
                modeSecondView.setTextColor(context.getResources().getColor(R.color.white));
                modeSecondView.setBackgroundResource(R.drawable.shape_round_yellow);
                trafficFeeLayout.setVisibility(View.VISIBLE);
                trafficFeeLine.setVisibility(View.VISIBLE);
                shippingLayout.setVisibility(View.GONE);
                shippingLine.setVisibility(View.GONE);
                break;
            case 1:
            default:
                modeFirstView.setTextColor(context.getResources().getColor(R.color.white));
                modeFirstView.setBackgroundResource(R.drawable.shape_round_yellow);
                trafficFeeLayout.setVisibility(View.GONE);
                trafficFeeLine.setVisibility(View.GONE);
                shippingLayout.setVisibility(View.GONE);
                shippingLine.setVisibility(View.GONE);
                break;
        }

        measureView(popupLayout);
    }


    /**
     * Scans the whole list, so when several entries share an id the last one wins. Null entries
     * are skipped, and "" comes back when nothing matches.
     */
    private String getModeName(List<GoodsModeBean> goodsModeBeen,int currentMode){
        String modeName = "";
        for(int i = 0;i<goodsModeBeen.size();i++){
            GoodsModeBean goodsModeBean = goodsModeBeen.get(i);
            modeName = goodsModeBean!=null&&goodsModeBean.getMode_id()==currentMode?goodsModeBean.getMode_name():modeName;
        }
        return modeName;
    }
    /**
     * Uses the same last-match scan. It returns 0 when no mode has the id, which is why -1 reads
     * as out of stock everywhere.
     */
    public  int getStoreNum(List<GoodsModeBean> goodsModeBeen,int currentMode){
        int storeNum = 0;
        for(int i = 0;i<goodsModeBeen.size();i++){
            GoodsModeBean goodsModeBean = goodsModeBeen.get(i);
            storeNum = goodsModeBean!=null&&goodsModeBean.getMode_id()==currentMode?goodsModeBean.getStore_num():storeNum;
        }
        return storeNum;
    }


    private double getModePrice(List<GoodsModeBean> goodsModeBeen,int currentMode){
        double sale_price = 0.00;
        for(int i = 0;i<goodsModeBeen.size();i++){
            GoodsModeBean goodsModeBean = goodsModeBeen.get(i);
            sale_price = goodsModeBean!=null&&goodsModeBean.getMode_id()==currentMode?goodsModeBean.getSale_price():sale_price;
        }
        return sale_price;
    }
    /**
     * Example: price 12.5 with unit "box" gives the currency string plus "12.50/box". Without a
     * unit, the "/unit" part is left out.
     */
    public void setPriceText(TextView priceView,int currentMode,List<GoodsModeBean> goodsModeBeen){
        String priceStr;
        if (!TextUtils.isEmpty(unit)) {
            priceStr = activity.getString(R.string.rmb) + new DecimalFormat("#0.00").format(getModePrice(goodsModeBeen,currentMode)) + "/" + unit;
        } else {
            priceStr = activity.getString(R.string.rmb) + new DecimalFormat("#0.00").format(getModePrice(goodsModeBeen,currentMode));
        }
        priceView.setText(priceStr + "");
    }

    /**
     * Uses the same last-match scan as the other lookups and returns "" when no mode matches.
     */
    public String getPriceType(List<GoodsModeBean> goodsModeBeen,int currentMode){
        String price_type = "";
        for(int i = 0;i<goodsModeBeen.size();i++){
            GoodsModeBean goodsModeBean = goodsModeBeen.get(i);
            price_type = goodsModeBean!=null&&goodsModeBean.getMode_id()==currentMode?goodsModeBean.getPrice_type():price_type;
        }
        return price_type;
    }
    /**
     * Below 100 the exact count is formatted into the text; at 100 or more a fixed text is shown
     * instead.
     */
    public void setStoreNumText(TextView storeNumView,int currentMode, List<GoodsModeBean> goodsModeBeen){
        String storeStr = "";
        int storeNum = getStoreNum(goodsModeBeen,currentMode);
        if(storeNum<100){
            storeStr = String.format(activity.getString(R.string.store_num),getStoreNum(goodsModeBeen,currentMode));
        }else {
            storeStr = activity.getResources().getString(R.string.store_enghout);
        }
        storeNumView.setText(storeStr);
    }
    private void resetModeStyle(TextView textView1, TextView textView2, TextView textView3) {
        textView1.setTextColor(activity.getResources().getColor(R.color.txt_black));
        textView1.setBackgroundResource(R.drawable.shape_round_gray);
        textView2.setTextColor(activity.getResources().getColor(R.color.txt_black));
        textView2.setBackgroundResource(R.drawable.shape_round_gray);
        textView3.setTextColor(activity.getResources().getColor(R.color.txt_black));
        textView3.setBackgroundResource(R.drawable.shape_round_gray);
    }
    /**
     * The field is cleared even if dismiss throws, so later calls do nothing and show() can build
     * a new dialog.
     */
    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            dialog = null;
        }
    }


    /**
     * Hides the keyboard and then sends request code 1 with the amount, goods id and the
     * currentMode at call time. The action string is the tag that comes back to onSuccess.
     */
    public void requestStatInfo(int amount,  String action,boolean refresh) {
        CommonUtils.hideKeyboard(activity, this.numberEdit);
        HttpUtil.getTagged(1, action,"goods/stat-info?goods_num=" + amount + "&goods_id=" + goodsId
                + "&mode_id=" + currentMode, this);
    }
    @Override
    public void onSuccess(int requestCode, Object tag, String response) {
        // A new bean is made for each reply. If parsing throws, the bean keeps its defaults and
        // refreshView still redraws with it.
        GoodsStateInfoBean goodsStateInfo = new GoodsStateInfoBean();
        switch (requestCode) {
            case 1:
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int status = obj.optInt("status");
                        String msg = obj.optString("msg");
                        JSONObject jsonObject = obj.optJSONObject("data");
                        // Only status 0 with a data object fills the bean. Any other reply shows
                        // the server message, or a generic failure text, and leaves the views
                        // unchanged.
                        if(status == 0 && jsonObject!=null){

                            goodsStateInfo.setGoods_shipping(jsonObject.optString("goods_shipping"));
                            goodsStateInfo.setGoods_amount(jsonObject.optDouble("goods_amount",0));
                            goodsStateInfo.setGoods_tariff(jsonObject.optString("goods_tariff"));
                            goodsStateInfo.setTotal_amount(jsonObject.optDouble("total_amount",0));
                            goodsStateInfo.setMin_limit_amount(jsonObject.optDouble("min_limit_amount",0));
                            goodsStateInfo.setTariff_desc(jsonObject.optString("tariff_desc"));
                            goodsStateInfo.setCheck_remark(jsonObject.optString("check_remark"));
                            goodsStateInfo.setBtn_flag(jsonObject.optInt("btn_flag"));
                            // Kept in the field so that the buy button's minimum-amount check uses
                            // the latest value from the server.
                            minLimitAmount = jsonObject.optDouble("min_limit_amount",0);
                        }else {
                            if (TextUtils.isEmpty(msg)) {
                                msg = activity.getString(R.string.request_failed);
                            }
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Passes back the tag given to getTagged, so a "minus" or "plus" reply steps the
                // field once more.
                refreshView(tag,goodsStateInfo);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, Object tag) {
        // Nothing is shown when there is no activity to show a toast with.
        if (activity == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                Toast.makeText(activity, R.string.request_failed, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onComplete(int requestCode, Object tag) {
        if (activity == null) {
            return;
        }
    }


    /**
     * Called with the bean's state info from show() and with each parsed reply. A null bean leaves
     * every view unchanged.
     */
    private void refreshView(Object tag,GoodsStateInfoBean stateInfoBean){
        if (stateInfoBean != null) {
            setPriceText(priceView, currentMode, modeList);
            setStoreNumText(storeNumView, currentMode, modeList);
            // Mode buttons appear only when there is more than one mode. Each button hides when no
            // mode of its id has a name; with an empty list, the row's visibility is left as it
            // was.
            if (modeList.size() > 1) {
                modeLayout.setVisibility(View.VISIBLE);
                priceTitleView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(getModeName(modeList, modeFirstId))) {
                    modeFirstView.setVisibility(View.GONE);
                } else {
                    modeFirstView.setVisibility(View.VISIBLE);
                    modeFirstView.setText(getModeName(modeList, modeFirstId));
                }

                if (TextUtils.isEmpty(getModeName(modeList, 3))) {
                    modeSecondView.setVisibility(View.GONE);
                } else {
                    modeSecondView.setVisibility(View.VISIBLE);
                    modeSecondView.setText(getModeName(modeList, 3));
                }

                if (TextUtils.isEmpty(getModeName(modeList, 2))) {
                    modeThirdView.setVisibility(View.GONE);
                } else {
                    modeThirdView.setVisibility(View.VISIBLE);
                    modeThirdView.setText(getModeName(modeList, 2));
                }
            } else if (modeList.size() == 1) {
                modeLayout.setVisibility(View.GONE);
                priceTitleView.setVisibility(View.GONE);
            }
            String tariff = stateInfoBean.getGoods_tariff();
            String shipping = stateInfoBean.getGoods_shipping();
            String buy_tips = stateInfoBean.getCheck_remark();
            double total = stateInfoBean.getTotal_amount();
            String traffic_tip = stateInfoBean.getTariff_desc();
            int btn_flag = stateInfoBean.getBtn_flag();
            // Tariff and shipping are shown as the server's text after the currency string. They
            // are not reformatted.
            trafficFeeView.setText(activity.getString(R.string.rmb) + tariff);
            trafficTipView.setText(traffic_tip);
            shippingView.setText(activity.getString(R.string.rmb) + shipping);
            // Only mode 2 shows this extra tariff toast, once the tariff is above 50. A tariff text
            // that is empty or not a number counts as 0.
            double tariffValue = 0;
            try {
                tariffValue = Double.valueOf(tariff);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (currentMode == 2 && tariffValue > 50) {
                Toast.makeText(activity, activity.getString(R.string.trafiic_tip), Toast.LENGTH_SHORT).show();
            }

            // An empty or "0" field is treated as minBuy before the tag's step is applied.
            String numberStr = numberEdit.getText().toString().trim();
            if (TextUtils.isEmpty(numberStr) || numberStr.equalsIgnoreCase("0")) {
                numberStr = String.valueOf(minBuy);
            }
            int number = 0;
            try {
                number = Integer.valueOf(numberStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The minus step has a floor of minBuy. Example: text 12, minAdd 5, minBuy 10 gives 7,
            // which is raised to 10.
            if(tag!=null&&tag.equals("minus")){
                number = number - minAdd;
                if(number<minBuy){
                    number = minBuy;
                }
            }else if(tag!=null&&tag.equals("plus")){
                number = number + minAdd;
                // The cap to stock applies here even when stock is 0, in which case the field
                // becomes 0.
                if(number>getStoreNum(modeList,currentMode)){
                    number = getStoreNum(modeList,currentMode);
                }
            }

            // This setText fires the text watcher. When the number differs from the old text, the
            // watcher sends one more request with an empty tag.
            numberEdit.setText(String.valueOf(number));
            // A flag of 1 greys the button and shows the server's check remark when there is one;
            // 0 restores the normal color and text. Any other value leaves the button as it was.
            // The button stays clickable either way, and its click handler does the checks.
            if(btn_flag == 1){
                buyButton.setBackgroundColor(activity.getResources().getColor(R.color.background_enable_false));
                if(!TextUtils.isEmpty(buy_tips)) {
                    buyButton.setText(buy_tips);
                }
            }else if(btn_flag == 0){
                buyButton.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
                buyButton.setText(activity.getString(R.string.jiesuan));
            }
            totalPriceView.setText(activity.getString(R.string.rmb) + new DecimalFormat("#0.00").format(total));
            // Runs last, so the selected mode's styling, name, price and stock text follow the
            // values just written.
            updateModeViews(activity, currentMode, modeList);
        }
    }
}
