/*
 * Drives the order confirmation list, where each item is a Serializable bean whose concrete class
 * picks the row kind: reminder, delivery address, goods list, payment summary, or an empty
 * placeholder for anything else. getItemViewType maps the class to a type, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder hands the item to that holder.
 * Coupon values set through setCoupon are kept here and passed into the summary row on each bind.
 * The last bound summary holder is also kept, so the activity can later read its feedback text and
 * input field.
 */
package com.valvato.b2b.modle.cart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderActivity;
import com.valvato.b2b.modle.cart.bean.OrderGoodList;
import com.valvato.b2b.modle.cart.bean.OrderPayBalance;
import com.valvato.b2b.modle.cart.bean.OrderReminder;
import com.valvato.b2b.modle.mine.bean.AddressInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {
    /**
     * Type codes returned by getItemViewType and switched on in onCreateViewHolder; they only need
     * to be distinct.
     */
    private final int TYPE_REMINDER = 1;
    private final int TYPE_ADDRESS = 2;
    private final int TYPE_GOODS = 3;
    private final int TYPE_BALANCE = 4;
    private final int TYPE_OTHER = 5;

    private ConfirmOrderActivity activity;
    private List<Serializable> items;
    private LayoutInflater inflater;

    /**
     * These defaults mean no coupon, an empty code and a zero amount, until setCoupon is called.
     */
    private String couponCode = "";
    private double couponAmount = 0.0D;
    private String balanceText;
    /**
     * The most recently bound summary row; it stays null until such a row is bound, and until then
     * the two getters below return null.
     */
    private com.valvato.b2b.modle.cart.viewholder.ConfirmOrderSummaryHolder balanceHolder;

    public OrderAdapter(ConfirmOrderActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        items = new ArrayList<Serializable>();
    }

    public void setItems(List<Serializable> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Clears the list given to setItems in place, so the caller's own list is emptied too.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_REMINDER:
                view = inflater.inflate(R.layout.item_order_reminder, parent, false);
                holder = new com.valvato.b2b.modle.cart.viewholder.OrderReminderHolder(activity, view);
                break;
            case TYPE_ADDRESS:
                view = inflater.inflate(R.layout.item_confirm_order_address, parent, false);
                holder = new com.valvato.b2b.modle.cart.viewholder.AddressHolder(activity, view);
                break;
            case TYPE_GOODS:
                view = inflater.inflate(R.layout.item_confirm_order_out_list, parent, false);
                holder = new com.valvato.b2b.modle.cart.viewholder.GoodsListHolder(activity, view);
                break;
            case TYPE_BALANCE:
                view = inflater.inflate(R.layout.item_order_pay_balance, parent, false);
                holder = new com.valvato.b2b.modle.cart.viewholder.ConfirmOrderSummaryHolder(activity, view);
                break;
            case TYPE_OTHER:
                // Items of an unknown class get a bare View with no content, so they take up a row
                // but show nothing.
                view = new View(activity);
                holder = new com.valvato.b2b.modle.others.adapter2.EmptyHolder(activity, view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows have nothing to bind.
        if (holder instanceof com.valvato.b2b.modle.others.adapter2.EmptyHolder) {
            return;
        }
        if (holder instanceof com.valvato.b2b.modle.cart.viewholder.OrderReminderHolder) {
            ((com.valvato.b2b.modle.cart.viewholder.OrderReminderHolder) holder).bind(items.get(position));
        } else if (holder instanceof com.valvato.b2b.modle.cart.viewholder.AddressHolder) {
            ((com.valvato.b2b.modle.cart.viewholder.AddressHolder) holder).bind(items.get(position));
        } else if (holder instanceof com.valvato.b2b.modle.cart.viewholder.GoodsListHolder) {
            ((com.valvato.b2b.modle.cart.viewholder.GoodsListHolder) holder).bind(items.get(position));
        } else if (holder instanceof com.valvato.b2b.modle.cart.viewholder.ConfirmOrderSummaryHolder) {
            // Keep this holder so its feedback text can be read later; couponCode and couponAmount
            // are passed on every bind.
            balanceHolder = (com.valvato.b2b.modle.cart.viewholder.ConfirmOrderSummaryHolder) holder;
            balanceHolder.bind(items.get(position), couponCode, couponAmount);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        // Positions outside the list fall back to the placeholder type instead of throwing.
        if (position < 0 || position >= items.size()) {
            itemViewType = TYPE_OTHER;
        } else {
            Serializable serializable = items.get(position);
            // The checks run in order and the first match wins; for example, an AddressInfo item
            // yields TYPE_ADDRESS, so its row uses item_confirm_order_address and AddressHolder.
            itemViewType = serializable instanceof OrderReminder ? TYPE_REMINDER : (serializable instanceof AddressInfo ? TYPE_ADDRESS : (serializable instanceof OrderGoodList ? TYPE_GOODS : (serializable instanceof OrderPayBalance ? TYPE_BALANCE : TYPE_OTHER)));
        }
        return itemViewType;
    }

    public void setCoupon(String couponCode, double couponAmount) {
        this.couponCode = couponCode;
        this.couponAmount = couponAmount;
        // Redraws all rows so the summary row is rebound and picks up the new coupon values.
        notifyDataSetChanged();
    }

    public String getBalanceText() {
        if (balanceHolder != null) {
            // Read from the held row at call time, so it reflects what the user has typed so far.
            balanceText = balanceHolder.getFeedback();
            return balanceText;
        } else {
            return null;
        }
    }

    public EditText getBalanceInput() {
        if (balanceHolder != null) {
            return balanceHolder.getFeedbackEdit();
        } else {
            return null;
        }
    }
}
