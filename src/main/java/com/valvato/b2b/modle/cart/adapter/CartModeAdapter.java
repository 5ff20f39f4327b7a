/*
 * Feeds a RecyclerView with cart groups, one row per ModeCartBean. Each row shows the group name,
 * the group total formatted to two decimals after a prefix string, and a nested vertical list of
 * the group's products. Every row holder owns its own CartProAdapter, and each of these gets the
 * same CartItemListener, so product actions from any group reach one listener. addModes appends
 * only groups the list does not already hold, and each bind empties the nested adapter before
 * refilling it with that group's items.
 */
package com.valvato.b2b.modle.cart.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.cart.bean.CartProBean;
import com.valvato.b2b.modle.cart.bean.ModeCartBean;
import com.valvato.b2b.modle.cart.callback.CartItemListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CartModeAdapter extends RecyclerView.Adapter {
    /**
     * Backing list, created empty in the constructor and returned by reference from getModes, so a
     * caller that changes it must call notifyDataSetChanged itself.
     */
    private List<ModeCartBean> modes;
    private Context context;
    private CartItemListener listener;
    private LayoutInflater inflater;

    public CartModeAdapter(Context context, CartItemListener listener) {
        this.context = context;
        this.listener = listener;
        modes = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public void addModes(List<ModeCartBean> modes) {
        if (modes != null && modes.size() > 0) {
            for (ModeCartBean bean : modes) {
                // Duplicates are decided by List.contains, that is by ModeCartBean.equals, so a
                // group already in the list is neither added twice nor replaced by the newer
                // object.
                if (!this.modes.contains(bean)) {
                    this.modes.add(bean);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (modes != null) {
            modes.clear();
            notifyDataSetChanged();
        }
    }

    public List<ModeCartBean> getModes() {
        return modes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders here and it returns
        // CartModeViewHolder.
        bindHolder((CartModeViewHolder) holder, position);
    }

    /**
     * 创建viewholder
     */
    public CartModeViewHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_cart_mode, parent, false);
        return new CartModeViewHolder(rootView);
    }

    /**
     * 绑定viewholder
     */
    public void bindHolder(CartModeViewHolder holder, int position) {
        ModeCartBean cartBean = modes.get(position);                            //模式信息
        if (!TextUtils.isEmpty(cartBean.getMode_name())) {
            holder.storageView.setText(cartBean.getMode_name());
        } else {
            holder.storageView.setText("");
        }
        List<CartProBean> items = cartBean.getItems();                          //模式下商品信息
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern("0.00");
        // The pattern keeps exactly two decimals, so a total of 12.5 shows as 12.50 and 3 shows as
        // 3.00.
        String totalText = cartBean != null ? decimalFormat.format(cartBean.getToatalAmont()) : "0";
        holder.totalPriceView.setText(context.getString(R.string.goodspricenotraiff) + totalText);
        // Holders are recycled and addItems appends, so without this clear a reused row would
        // still list the previous group's products above the new ones.
        holder.productAdapter.clear();
        if (items != null) {
            holder.productAdapter.addItems(items);
        }
    }

    @Override
    public int getItemCount() {
        return (modes != null && modes.size() > 0) ? modes.size() : 0;
    }

    /**
     * Non-static so it can reach the adapter's context and listener; the nested list, its layout
     * manager and its adapter are built once per holder and reused on every bind.
     */
    class CartModeViewHolder extends RecyclerView.ViewHolder {
        TextView storageView;
        TextView totalPriceView;
        RecyclerView itemList;
        private CartProAdapter productAdapter;

        public CartModeViewHolder(View itemView) {
            super(itemView);
            storageView = (TextView) itemView.findViewById(R.id.tv_storage);
            totalPriceView = (TextView) itemView.findViewById(R.id.tv_total_price);
            itemList = (RecyclerView) itemView.findViewById(R.id.recycle_cart_mode);
            itemList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            productAdapter = new CartProAdapter(context, listener);
            itemList.setAdapter(productAdapter);
        }
    }
}
