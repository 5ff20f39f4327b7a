/*
 * Lists the products of one cart group and turns taps into CartItemListener calls for delete,
 * check toggle and new quantity, each keyed by cart id. Quantities follow a step rule: the minimum
 * is the first count, each further step adds the sale count, and the stock number caps the result.
 * computeAddCount and computeCutCount apply this rule for the row's plus and minus buttons and
 * inside the count dialog. Tapping the count opens a dialog where a number can be typed; its text
 * watcher caps the value at stock, and its confirm button snaps the value onto the step grid
 * before reporting it. The adapter never changes a bean itself.
 */
package com.valvato.b2b.modle.cart.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.MainActivity;
import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.DebugLog;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.cart.bean.CartProBean;
import com.valvato.b2b.modle.cart.callback.CartItemListener;
import com.valvato.b2b.modle.cart.fragment.CartFragment;
import com.valvato.b2b.modle.others.activity.GoodsDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class CartProAdapter extends RecyclerView.Adapter {
    private List<CartProBean> items;
    private CartItemListener listener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The count dialog now on screen; dismissDialog closes it and resets this field to null.
     */
    private Dialog dialog;
    /**
     * Count last parsed or computed inside the dialog, shared by its text watcher and its plus and
     * minus handlers; it is -1 until the first dialog event.
     */
    private int selectedCount = -1;

    public CartProAdapter(Context context, CartItemListener listener) {
        this.listener = listener;
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends without checking for duplicates, so callers clear first when the whole list is
     * replaced, as the group adapter does on every bind.
     */
    public void addItems(List<CartProBean> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CartProViewHolder) holder, position);
    }

    /**
     * 创建viewholder
     */
    public CartProViewHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_cart, parent, false);
        return new CartProViewHolder(rootView);
    }

    /**
     * 绑定viewholder
     */
    public void bindItem(final CartProViewHolder holder, int position) {
        // These values are copied into final locals because the click handlers below capture them;
        // they describe the item at bind time and change only on the next bind.
        final CartProBean bean = items.get(position);                               //商品信息
        final String goodsId = bean.getGoods_id();
        final int storeNum = bean.getStore_num();
        final int firstCount = bean.getFirst_count();
        final int goodsNum = bean.getGoods_num();
        final int saleCount = bean.getSale_count();

        holder.titleView.setText(bean.getGoods_title());                            //标题
        holder.productImage.setImage(bean.getGoods_img());                          //商品缩略图

        //商品单价
        if (!TextUtils.isEmpty(bean.getUnit())) {
            holder.priceView.setText(String.format(context.getResources().getString(R.string.money), bean.getSale_price()) + "/" + bean.getUnit());
        } else {
            holder.priceView.setText(String.format(context.getResources().getString(R.string.money), bean.getSale_price()));
        }
        //库存
        if (storeNum >= 100){
            // Stocks of 100 or more show a fixed string instead of the number, while 99 still
            // shows the count.
            holder.storeView.setText(context.getString(R.string.store_enghout));
        }else {
            holder.storeView.setText(String.format(context.getResources().getString(R.string.cart_pro_cun), storeNum));
        }
        //商品购买数量
        holder.countView.setText(bean.getGoods_num() + "");

        //编辑模式下才显示删除模块
        if (context instanceof MainActivity) {
            // Delete buttons follow the cart manager's edit flag only when the context is
            // MainActivity; with any other context the button keeps whatever visibility the layout
            // or a recycled row left.
            if (((MainActivity) context).getCartManager().isEditMode()) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
        }
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the cart fragment's loading view is showing.
                if (LoadingViewHelper.getInstance(CartFragment.class).isLoading()) {
                    return;
                }
                // ActivityUtils.finishGoodsAndCartActivities runs before the details activity
                // starts with the product id under the "goodsId" extra.
                ActivityUtils.finishGoodsAndCartActivities();
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("goodsId", goodsId);
                context.startActivity(intent);
            }
        });
        //删除
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(bean.getCart_id());
            }
        });
        //是否选中
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is not toggled here; the opposite of its shown state is reported,
                // and the box changes only when the row is bound again from is_checked.
                listener.onCheckedChanged(bean.getCart_id(), !holder.checkBox.isChecked());
            }
        });
        //加减数量
        holder.countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts from the count at bind time, not from any value a previous
                // dialog reported.
                showCountDialog(context, goodsNum, firstCount, saleCount, storeNum, bean.getCart_id());
            }
        });
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new count is only reported; the shown count stays as it is until the row is
                // bound again.
                listener.onCountChanged(bean.getCart_id(), computeAddCount(goodsNum, firstCount, saleCount, storeNum));
            }
        });
        holder.cutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCountChanged(bean.getCart_id(), computeCutCount(goodsNum, firstCount, saleCount, storeNum));
            }
        });
        if (bean.is_sale()) {
            holder.stockTip.setVisibility(View.GONE);
            //商品数量选择器是否可用
            holder.countView.setEnabled(storeNum > 0 && storeNum > firstCount);
            // Plus needs isStock_short to be true and room below stock, while minus needs the
            // count above the first count and a stock that exceeds it; with first count 5 and
            // stock 5, the count field, plus and minus all stay disabled.
            holder.addButton.setEnabled(bean.isStock_short() && goodsNum < storeNum);
            holder.cutButton.setEnabled(goodsNum > firstCount && storeNum > firstCount);
            //是否还有库存
            holder.checkLayout.setVisibility(bean.isStock_short() && (goodsNum >= firstCount && goodsNum <= storeNum) ? View.VISIBLE : View.INVISIBLE);
            // When isStock_short is false a tip shows the first count if stock cannot reach it,
            // and the stock number otherwise; the checkbox is left as it is in every tip branch.
            if (!bean.isStock_short()) {
                if (storeNum < firstCount) {
                    holder.storeTipView.setText(String.format(context.getString(R.string.cart_store_tip_1), firstCount));
                } else {
                    holder.storeTipView.setText(String.format(context.getString(R.string.cart_store_tip), storeNum));
                }
                holder.storeTipView.setVisibility(View.VISIBLE);
            } else if(goodsNum > storeNum){
                holder.storeTipView.setText(String.format(context.getString(R.string.cart_store_tip ), storeNum));
                holder.storeTipView.setVisibility(View.VISIBLE);
            } else if(goodsNum < firstCount){
                holder.storeTipView.setText(String.format(context.getString(R.string.cart_store_tip_1), firstCount));
                holder.storeTipView.setVisibility(View.VISIBLE);
            } else{
                holder.storeTipView.setVisibility(View.GONE);
                // This is the only branch with a visible check area, so the checkbox is synced
                // from the bean exactly when it can be seen.
                holder.checkBox.setChecked(bean.is_checked());
            }
        } else {
            holder.checkLayout.setVisibility(View.INVISIBLE);
            holder.stockTip.setText(R.string.cart_understock_tip_2);
            holder.stockTip.setVisibility(View.VISIBLE);
            holder.storeTipView.setVisibility(View.GONE);
            //商品数量选择器是否可用
            holder.countView.setEnabled(false);
            holder.addButton.setEnabled(false);
            holder.cutButton.setEnabled(false);
        }
    }

    /**
     * Steps up from the current count: a count below the first count jumps to the first count,
     * otherwise the sale count is added and the result is capped at stock. With first count 5,
     * sale count 3 and stock 20, a count of 3 gives 5, 7 gives 10, and 18 gives 20 because 21
     * passes the stock.
     */
    private int computeAddCount( int goodsNum, int firstCount, int saleCount,int storeNum) {
        int resultCount = firstCount;
        if (goodsNum >= firstCount) {
            resultCount = (goodsNum + saleCount >= storeNum) ? storeNum : goodsNum + saleCount;
        }
        return resultCount;
    }

    /**
     * Steps down to the previous point on the grid firstCount + k * saleCount, never below the
     * first count; a count above stock returns the stock itself.
     */
    private int computeCutCount(int goodsNum, int firstCount, int saleCount,int storeNum) {
        int resultCount = storeNum;
        if (goodsNum <= storeNum) {//库存不少于商品数量时
            // Counts up to one step above the minimum fall straight back to it: with first count 5
            // and sale count 3, the counts 6, 7 and 8 all give 5.
            if (goodsNum <= firstCount + saleCount) {
                resultCount = firstCount;
            } else { //商品数量刚好为(最小起定数+递增量)的整数n倍时，减少数量递减值(递增值)
                // Off-grid counts drop to the grid point below, and on-grid counts drop one full
                // step: with first count 5 and sale count 3, 12 has remainder 1 and gives 11,
                // while 11 has remainder 0 and gives (6/3 - 1) * 3 + 5 = 8.
                int remainder = (goodsNum - firstCount ) % (saleCount);
                resultCount = (remainder > 0) ? (goodsNum - remainder) : (((goodsNum -firstCount ) /saleCount - 1) *(saleCount) + firstCount);
            }
        }
        return resultCount;
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class CartProViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout checkLayout; //是否选中整体布局
        LinearLayout imageLayout;   //商品图片
        CheckBox checkBox;          //是否选中
        DraweeView productImage;    //商品缩略图
        TextView titleView;         //标题
        TextView priceView;         //单价
        TextView storeView;         //库存
        LinearLayout countLayout;   //商品数量
        TextView cutButton;         //减按钮
        TextView countView;         //商品数量
        TextView addButton;         //加按钮
        TextView stockTip;          //无法结算提示
        TextView storeTipView;      //超出库存，或小于起定数，不支持购买
        ImageView deleteButton;     //编辑模式下显示删除

        public CartProViewHolder(View rootView) {
            super(rootView);
            checkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_check);
            imageLayout = (LinearLayout) rootView.findViewById(R.id.ll_img);
            checkBox = (CheckBox) rootView.findViewById(R.id.check_item);
            productImage = (DraweeView) rootView.findViewById(R.id.md_pro);
            deleteButton = (ImageView) rootView.findViewById(R.id.img_del);
            stockTip = (TextView) rootView.findViewById(R.id.txt_cun_tip);
            titleView = (TextView) rootView.findViewById(R.id.txt_title);
            priceView = (TextView) rootView.findViewById(R.id.txt_price);
            storeView = (TextView) rootView.findViewById(R.id.txt_cun);
            addButton = (TextView) rootView.findViewById(R.id.txt_add);
            cutButton = (TextView) rootView.findViewById(R.id.txt_cut);
            storeTipView = (TextView) rootView.findViewById(R.id.txt_store_tip);
            countView = (TextView) rootView.findViewById(R.id.edit_count);
            countLayout = (LinearLayout) rootView.findViewById(R.id.ll_count);
        }
    }

    /**
     * 显示输入框对话框
     */
    private void showCountDialog(final Context context, int goodsNum, final int firstCount, final int saleCount, final int storeNum, final int cartId) {
        // Builds the view and wires every handler before the dialog is shown; the field starts at
        // the bound count, minus starts enabled only above the first count, and plus only below
        // the stock.
        dialog = new Dialog(context, R.style.customDialog);
        View dialogView = inflater.inflate(R.layout.dialog_alert_count, null);
        final EditText countEdit = (EditText) dialogView.findViewById(R.id.edit_count);
        final TextView addView = (TextView) dialogView.findViewById(R.id.txt_add);
        final TextView cutView = (TextView) dialogView.findViewById(R.id.txt_cut);
        final TextView leftButton = (TextView) dialogView.findViewById(R.id.tv_left_button);
        final TextView rightButton = (TextView) dialogView.findViewById(R.id.tv_right_button);
        TextView firstView = (TextView) dialogView.findViewById(R.id.txt_first);
        TextView storeView = (TextView) dialogView.findViewById(R.id.txt_cun);
        firstView.setText(String.valueOf(firstCount));
        storeView.setText(String.valueOf(storeNum));
        countEdit.setText(goodsNum + "");
        cutView.setEnabled(goodsNum>firstCount);
        addView.setEnabled(goodsNum<storeNum);
        //输入框监听
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {// 输入框为空，禁用确定按钮
                    rightButton.setEnabled(false);
                    addView.setEnabled(false);
                    cutView.setEnabled(false);
                } else {
                    try {
                        selectedCount = Integer.valueOf(countEdit.getText().toString());    // 当前选中数量
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Text that does not parse, such as a number beyond int range, counts as
                        // 0, and that 0 then replaces the field's text below.
                        selectedCount = 0;
                    }
                    // Button states use the typed value before it is capped, so typing 25 with
                    // stock 20 leaves plus disabled and confirm enabled once the text reads 20.
                    cutView.setEnabled(selectedCount>firstCount);
                    addView.setEnabled(selectedCount<storeNum);
                    rightButton.setEnabled(selectedCount >= firstCount);
                    selectedCount = selectedCount > storeNum ? storeNum : selectedCount;
                    // The listener is removed around replace because rewriting the text would
                    // otherwise call afterTextChanged again from inside itself.
                    countEdit.removeTextChangedListener(this);
                    // Rewrites the field with the parsed, capped number, so leading zeros vanish
                    // and 25 becomes 20 when stock is 20.
                    s.replace(0, s.length(), "" + selectedCount);
                    countEdit.addTextChangedListener(this);
                    Log.d("ludas", "afterTextChanged: result==" + selectedCount);
                    try {
                        countEdit.setSelection(s.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //加号点击监听
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示当前输入的数量
                if (!TextUtils.isEmpty(countEdit.getText().toString())) {
                    int num = Integer.parseInt(countEdit.getText().toString());
                    // Plus and minus only change the field text; the watcher above then runs
                    // again, caps the value and updates the buttons.
                    selectedCount = computeAddCount(num, firstCount, saleCount,storeNum);
                    countEdit.setText(String.valueOf(selectedCount));
                }
            }
        });
        //减号点击监听
        cutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(countEdit.getText().toString())) {
                    int num = Integer.parseInt(countEdit.getText().toString());
                    selectedCount = computeCutCount(num, firstCount, saleCount,storeNum);
                    Log.d("ludas", "onClick:cut--- " + selectedCount);
                    countEdit.setText(String.valueOf(selectedCount));
                }
            }
        });
        //确定按钮点击监听
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm works in two passes: it corrects the field text against the rules, then
                // reads the field again and reports that value, so the reported count is whatever
                // the corrections left.
                String strSelectedCount = countEdit.getText().toString().trim();
                if (TextUtils.isEmpty(strSelectedCount)) {
                    Toast.makeText(context, R.string.edit_number_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                int selectedNum = 0;
                try {
                    // A parse failure leaves 0, which falls into the below-minimum branch whenever
                    // the first count is positive.
                    selectedNum = Integer.valueOf(strSelectedCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each setText in these branches also runs the text watcher, which caps the new
                // text at stock before it is read back below.
                if (selectedNum < firstCount) {
                    // 选中数量处于最小起定数值前，重新赋值最小起定数值
                    countEdit.setText(String.valueOf(firstCount));
                    Toast.makeText(context, "最小购买数量为"+firstCount+"件", Toast.LENGTH_SHORT).show();
                } else if (selectedNum > storeNum) { // 选中数量处于库存上限后，重新赋值库存上限
                    countEdit.setText(String.valueOf(storeNum));
                    Toast.makeText(context, "最大库存为"+storeNum+"件", Toast.LENGTH_SHORT).show();
                } else if (selectedNum <= storeNum && selectedNum >= firstCount) { // 选中数量处于最小起定数值与库存上限区间
                    DebugLog.logMessage("ludas tv_right_button onclick", "中间值");
                    // Snaps up to the next grid point, capped at stock when stock exceeds the
                    // first count: with first count 5, sale count 3 and stock 20, 12 has deviation
                    // 1 and becomes 14, while with stock 13 it becomes 13.
                    int deviation = (selectedNum - firstCount) % (saleCount);   //选中值与递增值偏移量
                    if (deviation != 0) { //偏移量不为0时，重新为选中值赋值
                        int resetValue = selectedNum + (saleCount - deviation);
                        resetValue = (resetValue > storeNum && storeNum > firstCount) ? storeNum : resetValue;
                        countEdit.setText(String.valueOf(resetValue));
                        Toast.makeText(context, "该商品需按"+saleCount+"件累增", Toast.LENGTH_SHORT).show();
                    }
                }
                try {
                    // Reads the field again after the corrections above; if the text does not
                    // parse, the earlier selectedNum is kept.
                    selectedNum = Integer.valueOf(countEdit.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The context is cast to Activity for hiding the keyboard, so it must be one.
                CommonUtils.hideKeyboard((Activity) context, countEdit);
                dismissDialog();
                if (listener != null) {
                    listener.onCountChanged(cartId, selectedNum);
                }
            }
        });
        //取消按钮点击监听
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard((Activity) context, countEdit);
                dismissDialog();
            }
        });

        // The dialog stored here is the one shown and the one dismissDialog closes; back and
        // outside taps do not cancel it, so only the two buttons close it.
        dialog = new Dialog(context, R.style.customDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView);
        dialog.show();
        countEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Once the dialog is showing, focus on the field makes its window keep the soft
                // keyboard visible; the requestFocus call below can trigger this right after show.
                if (dialog != null && dialog.isShowing() && dialog.getWindow() != null)
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        countEdit.requestFocus();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
