/*
 * Builds and runs one cart page for a single mode id. The constructor inflates the layout and
 * connects the list adapter and click handlers, and loadCart fetches cart/lists. Each change the
 * user makes (quantity, single check, select-all, delete) is posted with its own request code, and
 * the response comes back through onSuccess or onFailure. Responses for codes 1 to 5 all go
 * through parseCartData, which rebuilds the notice bar, the item lists for each mode, the
 * select-all box, the total and the pay button. LoadingViewHelper, bound to this pager, supplies
 * the loading, empty-cart and no-data overlays that the helpers at the bottom switch between.
 */
package com.valvato.b2b.modle.cart.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.MainActivity;
import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderActivity;
import com.valvato.b2b.modle.cart.adapter.CartModeAdapter;
import com.valvato.b2b.modle.cart.bean.CartProBean;
import com.valvato.b2b.modle.cart.bean.ModeBean;
import com.valvato.b2b.modle.cart.bean.ModeCartBean;
import com.valvato.b2b.modle.cart.callback.CartItemListener;
import com.valvato.b2b.modle.cart.callback.CartListListener;
import com.valvato.b2b.modle.others.dialog.AccountManager;
import com.valvato.b2b.sys.AppContext;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class CartPager implements OnClickListener, HttpUtil.ResponseCallback, CartItemListener {
    private Context context;
    private View rootView;
    private TextView deleteButton, noticeText, payTipText, moneyText, balanceButton;
    private LinearLayout noticeLayout;
    private RecyclerView cartRecycler;
    private CheckBox checkAllBox;
    /**
     * Request codes tag each HttpUtil call so one callback can tell the responses apart. 1 loads
     * the cart and 6 reads the total goods count. The literals 2 to 5 used below mean quantity
     * update, select-all, single check and delete.
     */
    private final int loadRequest = 1, countRequest = 6;
    private CartModeAdapter cartAdapter;
    /**
     * Starts true and is only ever set to false, during parsing, when an item has both its
     * stock_short and is_sale flags set. While it is true, the select-all box is forced off and
     * tapping it sends nothing.
     */
    private boolean noneSelectable = true;
    private CartListListener modeListener;
    /**
     * Sent as mode_id with every request, so this pager reads and changes the cart of one mode.
     */
    private int modeId;

    public CartPager(Context context, CartListListener modeListener, int modeId) {
        this.context = context;
        this.modeListener = modeListener;
        this.modeId = modeId;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_cart_pager, null);
        deleteButton = (TextView) rootView.findViewById(R.id.txt_del);
        noticeText = (TextView) rootView.findViewById(R.id.txt_notice);
        noticeLayout = (LinearLayout) rootView.findViewById(R.id.ll_notice);
        payTipText = (TextView) rootView.findViewById(R.id.txt_tip);
        cartRecycler = (RecyclerView) rootView.findViewById(R.id.recycle_cart);
        checkAllBox = (CheckBox) rootView.findViewById(R.id.check_all);
        moneyText = (TextView) rootView.findViewById(R.id.txt_money);
        balanceButton = (TextView) rootView.findViewById(R.id.txt_balance);
        // Shows the checkout label with a count of 0 until the first successful parse writes the
        // real count.
        balanceButton.setText(String.format(context.getResources().getString(R.string.cart_balance), 0));
        cartAdapter = new CartModeAdapter(context, this);
        cartRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        cartRecycler.setAdapter(cartAdapter);
        checkAllBox.setOnClickListener(this);
        balanceButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        noticeText.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        // The no-data view inside this layout becomes the overlay host; its default refresh button
        // reloads the cart with the loading overlay shown.
        LoadingViewHelper.getInstance(this).bind(rootView.findViewById(R.id.include_nodatafound), new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCart(true);
            }
        });
    }

    private void loadCart(boolean showState) {
        // The loading overlay goes up before the GET. It is hidden once parseCartData succeeds, or
        // replaced by the no-data or empty-cart view.
        showLoadingState(showState, true);
        HttpUtil.get(loadRequest, "cart/lists?mode_id=" + modeId, this);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Loads only when the adapter has no rows, so returning to a filled page keeps the current
     * list. The edit state is copied from the main activity's cart fragment whenever both exist.
     */
    public void refreshCart() {
        if (cartAdapter.getItemCount() == 0) {
            loadCart(true);
        }
        //设置编辑状态
        if (ActivityUtils.getMainActivity() != null && ActivityUtils.getMainActivity().getCartFragment() != null) {
            switchEditMode(ActivityUtils.getMainActivity().getCartFragment().isEditMode());
        }
    }

    /**
     * 重新加载数据
     */
    public void reload() {
        loadCart(true);
    }

    public void setEditMode(boolean editMode) {
        switchEditMode(editMode);
    }

    @Override
    public void onSuccess(int requestCode, Object flag, String result) {
        // Stays 0 unless the count response parses with status 0 and a data object. A malformed or
        // rejected count response therefore stores a cart count of 0.
        int cartSize = 0;
        // Responses that arrive with no context are ignored, since every branch below needs it for
        // toasts and resources.
        if (context == null) {
            return;
        }
        switch (requestCode) {
            case loadRequest:
            case 2://update
            case 3://all
            case 4://single
            case 5://delete
                // All five requests are answered the same way, so they share one parser; the code
                // is passed on so that errors can be handled per action.
                parseCartData(result, requestCode);
                break;
            case countRequest:
                try {
                    JSONObject objJson = new JSONObject(result);
                    int status = objJson.optInt("status");
                    JSONObject dataJson = objJson.optJSONObject("data");
                    if (status == 0 && dataJson != null) {
                        cartSize = dataJson.optInt("total_goods_count");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppContext.getInstance().setCartCount(cartSize);
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailure(int requestCode, Object flag) {
        if (context == null) {
            return;
        }
        switch (requestCode) {
            case loadRequest:
                // A failed load leaves nothing to show, so the no-data view with a reload button
                // replaces the list.
                showNoData();
                break;
            case 2://update
            case 4://single
            case 5://delete
                hideStatus();
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                // Redraws the rows from the adapter's unchanged data after the failed change.
                cartAdapter.notifyDataSetChanged();
                break;
            case 3://all
                hideStatus();
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                // A CheckBox toggles itself before its click listener runs, so the box already
                // shows the requested state; flipping it again restores the state before the tap.
                checkAllBox.setChecked(!checkAllBox.isChecked());
                cartAdapter.notifyDataSetChanged();
                break;
            case countRequest:
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

    }

    @Override
    public void onComplete(int requestCode, Object flag) {
        // Nothing is done on completion; all handling happens in onSuccess and onFailure.
        if (context == null) {
            return;
        }
    }

    // 解析请求结果
    private void parseCartData(String string, int requestCode) {
        JSONObject json;
        JSONObject dataJson;
        JSONArray jsonArray, cartArray, goodsArray;
        CartProBean pro;
        int status;
        String msg;
        ModeCartBean modeCart;
        String mode_id;
        // Filled only on a status-0 response. If mode_cart is empty or absent, it stays empty and
        // the success tail shows the empty-cart view.
        List<ModeCartBean> cartsList = new ArrayList<ModeCartBean>();
        try {
            json = new JSONObject(string);
            status = json.optInt("status");
            msg = json.optString("msg");
            dataJson = json.optJSONObject("data");
            if (status == 0 && dataJson != null) {
                List<ModeBean> listMode = new ArrayList<ModeBean>();
                if (modeListener != null) {
                    try {
                        // The response is parsed again so that a missing mode_list or a bad entry
                        // fails only this block. Calling length on an absent list throws, the
                        // catch sets listMode to null, and the listener receives null rather than
                        // a partial list.
                        JSONArray array = new JSONObject(string).optJSONObject("data").optJSONArray("mode_list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            ModeBean mode = new ModeBean();
                            mode.setModeId(obj.optInt("mode_id"));
                            mode.setModeName(obj.optString("mode_name"));
                            listMode.add(mode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listMode = null;

                    }
                    modeListener.onListLoaded(listMode);
                }
                // Among successful responses, only a delete shows the server's msg; other changes
                // refresh without a toast.
                if (requestCode == 5 && !TextUtils.isEmpty(msg)) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                // 获取公告
                jsonArray = dataJson.optJSONArray("notice");
                // Notices are joined with a fixed run of spaces, with none after the last. For
                // notices A and B the bar reads A, the spaces, then B. onClick later swaps that
                // same run for line breaks to list them in a dialog.
                int arrayLen = 0;
                String noticeStr = "";
                if (jsonArray != null && jsonArray.length() > 0) {
                    arrayLen = jsonArray.length();
                    for (int j = 0; j < arrayLen; j++) {
                        noticeStr += jsonArray.optString(j);
                        if (j < arrayLen - 1)
                            noticeStr += "                      ";
                    }
                }
                if (!TextUtils.isEmpty(noticeStr)) {
                    noticeText.setText(noticeStr);
                    // A TextView must be selected for marquee scrolling to run when its layout
                    // requests it.
                    noticeText.setSelected(true);
                    noticeLayout.setVisibility(View.VISIBLE);
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
                List<CartProBean> cartItems;
                // After the loop, mode_id holds the id of the last mode in mode_cart, or stays
                // empty when there is none. The pay-button branch below tests that value.
                mode_id = "";
                // 获取购物车中的商品
                cartArray = dataJson.optJSONArray("mode_cart");
                if (cartArray != null && cartArray.length() > 0) {
                    // Declared outside the mode loop, so it covers every counted item in all
                    // modes. If mode A has two counted items, both checked, and mode B has one
                    // unchecked, the value is false after B.
                    boolean isCheckAll = true;
                    for (int i = 0; i < cartArray.length(); i++) {
                        modeCart = new ModeCartBean();
                        // json is reused for each mode and then for each item. A non-object entry
                        // in mode_cart fails the cast, and the outer catch treats the response as
                        // failed.
                        json = (JSONObject) cartArray.get(i);
                        mode_id = json.optString("mode_id");
                        String name = json.optString("mode_name");
                        double amount = json.optDouble("mode_amount");
                        goodsArray = json.optJSONArray("cart_list");

                        cartItems = new ArrayList<CartProBean>();
                        if (goodsArray != null && goodsArray.length() > 0) {
                            for (int j = 0; j < goodsArray.length(); j++) {
                                pro = new CartProBean();
                                json = goodsArray.optJSONObject(j);
                                // A missing cart_id becomes -1 instead of 0.
                                pro.setCart_id(json.optInt("cart_id", -1));
                                pro.setUid(json.optString("uid"));
                                pro.setGoods_id(json.optString("goods_id"));
                                pro.setGoods_sn(json.optString("goods_sn"));
                                pro.setGoods_num(json.optInt("goods_num"));
                                pro.setSale_price(json.optDouble("sale_price", 0.0));
                                pro.setStore_num(json.optInt("store_num"));
                                pro.setUnit(json.optString("goods_unit"));
                                pro.setGoods_img(json.optString("goods_img"));
                                pro.setRemark(json.optString("remark"));
                                pro.setGoods_title(json.optString("goods_title"));
                                pro.setSale_count(json.optInt("sale_change_num"));
                                pro.setFirst_count(json.optInt("sale_base_num"));
                                pro.setIs_checked(json.optInt("is_checked"));
                                pro.setIs_sale(json.optInt("is_sale"));
                                // Unlike the opt calls above, getInt throws when stock_short is
                                // absent or not a number, so the whole response is then handled as
                                // a failure.
                                pro.setStock_short(json.getInt("stock_short"));

                                //所有商品均已下架或为库存不足时不可编辑
                                if (pro.isStock_short() && pro.is_sale()) {
                                    //获取给选中状态
                                    if (noneSelectable && pro.is_sale()) {
                                        // The first item with both flags set marks the page as
                                        // having selectable items.
                                        noneSelectable = false;
                                    }
                                    // Only items with both stock_short and is_sale set affect
                                    // select-all. Any such unchecked item clears isCheckAll; items
                                    // without both flags never do.
                                    if (isCheckAll && !pro.is_checked()) {
                                        isCheckAll = false;
                                    }
                                }
                                cartItems.add(pro);
                            }
                        }
                        // The box is set after each mode, so its final state comes from the last
                        // pass, which has seen every item. With no counted items it is always off.
                        if (noneSelectable) {
                            checkAllBox.setChecked(false);
                        } else {
                            checkAllBox.setChecked(isCheckAll);
                        }
                        modeCart.setMode_id(mode_id);
                        modeCart.setMode_name(name);
                        // optDouble yields NaN for a missing mode_amount, whereas the cart total
                        // below defaults to 0.0.
                        modeCart.setToatalAmont(amount);
                        modeCart.setItems(cartItems);
                        cartsList.add(modeCart);
                    }

                }
                //立即支付按钮状态
                String checkRemark = dataJson.optString("check_remark");
                int btnFlag = dataJson.optInt("btn_flag");
                //更新总金额
                moneyText.setText(String.format(context.getResources().getString(R.string.money), dataJson.optDouble("goods_amount", 0.0)));
                // For mode id 2 the pay button is always enabled, shows goods_count and hides the
                // tip, whatever btn_flag says. For any other id, btn_flag decides.
                if (mode_id.equalsIgnoreCase("2")) {
                    balanceButton.setEnabled(true);
                    balanceButton.setText(String.format(context.getResources().getString(R.string.cart_balance), dataJson.optInt("goods_count")));
                    payTipText.setVisibility(View.GONE);
                } else {
                    payTipText.setVisibility(View.VISIBLE);
                    payTipText.setText(dataJson.optString("pay_msg"));

                    // Flag 1 disables the button and shows check_remark, or the minimum-amount
                    // text when no remark is sent. A flag other than 0 or 1 leaves the button as
                    // it was.
                    if (btnFlag == 1) {//限额 不能立即购买
                        balanceButton.setEnabled(false);
                        if (!TextUtils.isEmpty(checkRemark)) {
                            balanceButton.setText(checkRemark);
                        } else {
                            balanceButton.setText(String.format(context.getResources().getString(R.string.cart_buy_min_str), dataJson.optString("min_limit_amount")));
                        }

                    } else if (btnFlag == 0) {// 可立即购买
                        balanceButton.setEnabled(true);
                        balanceButton.setText(String.format(context.getResources().getString(R.string.cart_balance), dataJson.optInt("goods_count")));
                    }
                }

            } else if (status == 2) {
                // Status 2 is treated as an empty cart rather than an error, whatever the request
                // code.
                noticeLayout.setVisibility(View.GONE);
                showEmptyView();
                new AddCartController(context).refreshCartTotal();
                return;
            } else {
                // A rejected load shows the no-data view; a rejected change keeps the cart and
                // toasts the server's message.
                if (requestCode == loadRequest) noticeLayout.setVisibility(View.GONE);
                showError(requestCode, msg);
                new AddCartController(context).refreshCartTotal();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A load that fails to parse shows the no-data view; other codes fall through to the
            // toast in showError.
            showError(requestCode, "");
            new AddCartController(context).refreshCartTotal();
            return;
        }
        // Reached on success only.
        hideStatus();
        // An empty list means no modes came back, so the empty-cart view covers the list and the
        // adapter keeps its old rows.
        if (cartsList == null || cartsList.size() == 0) {
            showEmptyView();
        } else {
            // Clearing first makes each response replace the shown modes instead of appending to
            // them.
            cartAdapter.clear();
            cartAdapter.addModes(cartsList);
        }
        //获取购物车商品总量 刷新购物车
        new AddCartController(context).refreshCartTotal();
    }

    /**
     * Splits failure handling by request. A load shows the no-data view with a reload button. Any
     * change hides the overlay and toasts the message, falling back to the generic failure text
     * when the message is empty.
     */
    private void showError(int requestCode, String message) {
        String failTxt = "";
        if (requestCode == loadRequest) {
            showNoData();
        } else {
            if (TextUtils.isEmpty(message)) {
                failTxt = context.getResources().getString(R.string.request_failed);
            } else {
                failTxt = message;
            }
            hideStatus();
            Toast.makeText(context, failTxt, Toast.LENGTH_SHORT).show();
            // Same revert as in onFailure. Parse errors reach here with an empty message, so the
            // generic failure text is shown for them.
            if (requestCode == 3) {
                checkAllBox.setChecked(!checkAllBox.isChecked());
            } else if (requestCode == 2 || requestCode == 4 || requestCode == 5) {
                cartAdapter.notifyDataSetChanged();
                // Recomputes the button counts from the adapter's data, or shows the empty-cart
                // view if it has no modes.
                updateButtons();
            }
        }

    }

    /**
     * 数量改变
     *
     * @param cartId
     * @param goodNum
     */
    @Override
    public void onCountChanged(int cartId, int goodNum) {
        // Posts the new quantity with code 2; the response is handled by parseCartData like a
        // load.
        showLoadingState(true, true);
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("cart_id", cartId);
        data.put("goods_num", goodNum);
        data.put("mode_id", modeId);
        HttpUtil.postWithParams(2, "cart/update", data, this);
    }

    /**
     * 选择状态改变
     *
     * @param cartId
     * @param checked
     */
    @Override
    public void onCheckedChanged(int cartId, boolean checked) {
        showLoadingState(true, true);
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("cart_id", cartId);
        // The check state is sent as 1 or 0 under code 4.
        data.put("is_checked", checked ? 1 : 0);
        data.put("mode_id", modeId);
        HttpUtil.postWithParams(4, "cart/update-checked", data, this);
    }

    /**
     * 确认后删除单个商品
     *
     * @param cartId
     */
    @Override
    public void onDelete(final int cartId) {
        // Nothing is sent unless the user confirms; the confirm button posts this one cart id with
        // code 5.
        DialogUtils.showAlert(context, R.string.goods_del_tip, 0, R.string.sure, 0, R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingState(true, true);
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("cart_id", cartId);
                data.put("mode_id", modeId);
                HttpUtil.postWithParams(5, "cart/delete", data, CartPager.this);
            }
        }, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_notice:
            case R.id.txt_notice:
                // The dialog opens only while the notice bar is shown. The spaces that join the
                // notices are turned back into line breaks for it.
                if (noticeLayout.getVisibility() == View.VISIBLE) {
                    DialogUtils.showAlert(context, context.getResources().getString(R.string.wxtip), noticeText.getText().toString().replace("                      ", "\n"), context.getResources().getString(R.string.know), "", "", null, null, null);
                }
                break;
            case R.id.check_all:
                // With no selectable items the tap is undone: the box is unchecked, checkout is
                // disabled and a toast explains. No request is sent.
                if (noneSelectable) {
                    checkAllBox.setChecked(false);
                    balanceButton.setEnabled(false);
                    Toast.makeText(context, R.string.cart_pro_all_enable, Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoadingState(true, true);
                HashMap<String, Object> data = new HashMap<String, Object>();
                // The box has already toggled when onClick runs, so its new state is sent as Y or
                // N.
                data.put("checked_all", checkAllBox.isChecked() ? "Y" : "N");
                data.put("mode_id", modeId);
                HttpUtil.postWithParams(3, "cart/update-checked", data, CartPager.this);
                break;
            case R.id.txt_balance:
                //传入所有订单选中mode的id
                Intent conIntent = new Intent(context, ConfirmOrderActivity.class);
                // The extra holds the comma-separated ids of modes that have a checked item, or an
                // empty string when none do.
                conIntent.putExtra("mode_id", getSelectedModeIds());
                context.startActivity(conIntent);
                break;
            case R.id.txt_del:
                // Delete is refused while the helper reports loading.
                if (isLoadingShown()) {
                    Toast.makeText(context, R.string.load_data_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                confirmDelete();
                break;
        }
    }

    /**
     * 获取所有选中的mode_id，用逗号分隔
     *
     * @return
     */
    private String getSelectedModeIds() {
        // Each id is added with a trailing comma, and membership is tested with commas around it,
        // so id 1 does not match 12. For modes 1, 2, 1 with checked items, the builder goes to 1,
        // then 1,2, skips the repeat, and returns 1,2 after trimming.
        StringBuilder modeIds = new StringBuilder();

        List<ModeCartBean> listModes = cartAdapter.getModes();
        if (listModes != null) {
            for (int i = 0; i < listModes.size(); i++) {
                ModeCartBean cartBean = listModes.get(i);
                String modeId = cartBean.getMode_id();
                List<CartProBean> listItems = cartBean.getItems();
                if (listItems != null) {
                    for (int j = 0; j < listItems.size(); j++) {
                        CartProBean item = listItems.get(j);

                        if (item != null && item.is_checked()) {
                            if (!("," + modeIds).contains("," + modeId + ",")) {
                                modeIds.append(modeId).append(",");
                            }
                        }
                    }
                }
            }
        }

        String result = modeIds.toString();
        if (result.length() > 0) {
            // Drops the trailing comma; an empty result stays empty.
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    public boolean isLoadingShown() {
        // Reports the helper's loading state, which delete checks before it asks for confirmation.
        return LoadingViewHelper.getInstance(this).isLoading();
    }

    /**
     * 确定删除提示
     */
    private void confirmDelete() {
        DialogUtils.showAlert(context, null, context.getString(R.string.sure_del_carts), context.getString(R.string.ok), null
                , context.getString(R.string.cancel), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collects the cart ids of all checked items across every mode, in list
                        // order.
                        JSONArray array = new JSONArray();
                        boolean isLogin = AccountManager.getInstance().isLogin();
                        List<ModeCartBean> listModes = cartAdapter.getModes();
                        if (listModes != null) {
                            for (int i = 0; i < listModes.size(); i++) {
                                List<CartProBean> listItems = listModes.get(i).getItems();
                                if (listItems != null) {
                                    for (int j = 0; j < listItems.size(); j++) {
                                        CartProBean item = listItems.get(j);
                                        if (item.is_checked()) {
                                            array.put(item.getCart_id());

                                            // When logged out, checked items are removed from the
                                            // lists returned by getModes. j steps back so the item
                                            // that shifts into slot j is not skipped.
                                            if (!isLogin) {
                                                listItems.remove(j);
                                                j--;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (array.length() == 0) {
                            Toast.makeText(context, R.string.chosegoodsfirst, Toast.LENGTH_SHORT).show();
                        } else {
                            if (isLogin) {
                                showLoadingState(true, true);
                                HashMap<String, Object> data = new HashMap<String, Object>();
                                // JSONArray prints ids as [3,7]; cutting the first and last
                                // characters sends 3,7 as the cart_id field.
                                data.put("cart_id", array.toString().substring(1, array.toString().length() - 1));
                                data.put("mode_id", modeId);
                                HttpUtil.postWithParams(5, "cart/delete", data, CartPager.this);
                            } else {
                                //未登录时只做本地删除操作
                                cartAdapter.notifyDataSetChanged();
                                // Refreshes the labels from the items left after the local
                                // removal.
                                updateButtons();
                            }
                        }
                    }
                }, null, null);
    }

    /**
     * 刷新“结算”和“删除(数字)”
     */
    private void updateButtons() {
        // Counts are sums of goods_num, not of rows. Checked quantities 40 and 70 give 110, which
        // is over 99, so the capped labels are used. With nothing checked, the plain labels return
        // and delete is disabled.
        List<ModeCartBean> modes = cartAdapter.getModes();
        if (modes == null || modes.size() == 0) {
            showEmptyView();
            return;
        }
        int totalCount = 0;
        int checkCount = 0;
        for (ModeCartBean mode : modes) {
            List<CartProBean> goods = mode.getItems();
            if (goods != null) {
                for (CartProBean pro : goods) {
                    totalCount += pro.getGoods_num();
                    if (pro.is_checked()) {
                        checkCount += pro.getGoods_num();
                    }
                }
            }
        }
        if (checkCount > 0) {
            if (checkCount > 99) {
                balanceButton.setText(context.getString(R.string.cart_balance_99));
                deleteButton.setText(context.getString(R.string.cart_del_99));
            } else {
                balanceButton.setText(String.format(context.getResources().getString(R.string.cart_balance), checkCount));
                deleteButton.setText(String.format(context.getResources().getString(R.string.cart_del), checkCount));
            }
            deleteButton.setEnabled(true);
        } else {
            balanceButton.setText(context.getString(R.string.jiesuan));
            deleteButton.setText(context.getString(R.string.del));
            deleteButton.setEnabled(false);
        }
    }

    /**
     * 切换编辑模式
     * true:编辑模式
     * false:正常模式
     *
     * @param editMode
     */
    private void switchEditMode(boolean editMode) {
        // Redraws the rows, then shows only delete in edit mode and only checkout otherwise.
        if (cartAdapter != null) {
            cartAdapter.notifyDataSetChanged();
            if (editMode) {
                balanceButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                balanceButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    // 显示读取状态
    private void showLoadingState(boolean show, boolean isTranslucent) {
        // Passing false does nothing; hideStatus is what removes the overlay. The translucent
        // option uses a half-transparent grey so the list shows beneath; otherwise the background
        // is solid.
        if (show) {
            LoadingViewHelper.getInstance(this).setCustomLoadingClickable(false);
            if (isTranslucent) {
                LoadingViewHelper.getInstance(this).setBackgroundColor(Color.parseColor("#80EEEEEE"));
            } else {
                LoadingViewHelper.getInstance(this).setBackgroundColor(Color.parseColor("#F7F7F7"));
            }
            LoadingViewHelper.getInstance(this).showLoading();
        }
    }

    /**
     * 显示空购物车
     */
    private void showEmptyView() {
        // Configures the overlay as an empty cart: cart image, empty tip and a button that leads
        // away from the cart.
        LoadingViewHelper.getInstance(this).setBackgroundColor(Color.parseColor("#F7F7F7"));
        LoadingViewHelper.getInstance(this).setNoDataImage(R.drawable.icon_cart_empty);
        LoadingViewHelper.getInstance(this).setNoDataTip(context.getString(R.string.cart_nodata_tip));
        LoadingViewHelper.getInstance(this).setRefreshButtonText(context.getString(R.string.cart_nodata_click_str));
        // The button finishes the page when it is hosted in a CartActivity, selects tab 2 on the
        // main activity if one exists, and then starts MainActivity with CLEAR_TOP.
        LoadingViewHelper.getInstance(this).setRefreshClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭购物车 跳转到首页
                if (context instanceof CartActivity) {
                    ((Activity) context).finish();
                }
                MainActivity main = ActivityUtils.getMainActivity();
                if (main != null) {
                    main.selectTab(2);
                }
                context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
        LoadingViewHelper.getInstance(this).showNoData();
    }

    private void hideStatus() {
        LoadingViewHelper.getInstance(this).hide();
    }

    private void showNoData() {
        // Used for failed loads: the same solid overlay as the empty cart, but with the tips image
        // and a reload button that fetches the cart again.
        LoadingViewHelper.getInstance(this).setBackgroundColor(Color.parseColor("#F7F7F7"));
        LoadingViewHelper.getInstance(this).setNoDataImage(R.drawable.icon_tips);
        LoadingViewHelper.getInstance(this).setNoDataTip(context.getString(R.string.no_data_found));
        LoadingViewHelper.getInstance(this).setRefreshButtonText(context.getString(R.string.reload));
        LoadingViewHelper.getInstance(this).setRefreshClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCart(true);
            }
        });
        LoadingViewHelper.getInstance(this).showNoData();
    }
}
