/*
 * Shows saved addresses as cards, each with a masked id number, contact fields, a default-address
 * checkbox and edit and delete actions. setAddresses stores the list, records the id of the first
 * entry flagged as default, and refreshes the list. onBindViewHolder reads that id to decide
 * whether a checkbox tick is a real change. Setting a default and deleting are passed to the
 * AddressActionListener. Editing starts AddressEditorActivity for a result, so the context must be
 * an Activity.
 */
package com.valvato.b2b.modle.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.modle.mine.activity.AddressEditorActivity;
import com.valvato.b2b.modle.mine.bean.AddressInfo;
import com.valvato.b2b.modle.mine.listener.AddressActionListener;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressItemViewHolder>{

    private List<AddressInfo> addressList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the id of the first address whose default flag is 1. It keeps its earlier value when a
     * new list has no such entry.
     */
    private String defaultAddressId;
    private AddressActionListener listener;

    public AddressAdapter(Context context, AddressActionListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * The list must not be null, because it is iterated at once. It is held, not copied. The loop
     * stops at the first default, so a later entry also flagged 1 is not recorded.
     */
    public void setAddresses(List<AddressInfo> addressList) {
        this.addressList = addressList;
        for (AddressInfo addressInfo : addressList) {
            if (addressInfo.getIs_default_address() == 1) {
                defaultAddressId = addressInfo.getAddress_id();
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public AddressItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mine_addr_list, parent, false));
    }

    class AddressItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        CheckBox defaultCheck;
        View editLayout;
        View deleteLayout;
        TextView idCardText;
        TextView addressText;
        TextView telText;
        TextView nameText;

        public AddressItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            defaultCheck = (CheckBox) this.itemView.findViewById(R.id.check_default);
            editLayout = this.itemView.findViewById(R.id.layout_edit);
            deleteLayout = this.itemView.findViewById(R.id.layout_delete);
            idCardText = (TextView) this.itemView.findViewById(R.id.tv_id_card);
            addressText = (TextView) this.itemView.findViewById(R.id.tv_addr_content);
            telText = (TextView) this.itemView.findViewById(R.id.tv_tel);
            nameText = (TextView) this.itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void onBindViewHolder(AddressItemViewHolder holder, int position) {
        // This assumes setAddresses has run. getItemCount reports 0 before that, so no row is
        // bound against a null list.
        final AddressInfo address = addressList.get(position);
        if (TextUtils.isEmpty(address.getCard_id())) {
            holder.idCardText.setVisibility(View.GONE);
        } else {
            // For an 18-character id, the first 6 and last 4 characters stay and the 8 between
            // them become asterisks. An id shorter than 14 keeps at most its first 6 characters.
            holder.idCardText.setVisibility(View.VISIBLE);
            // 隐藏身份证号中间部分
            String formatId = address.getCard_id().substring(0, Math.min(6, address.getCard_id().length())) + "********" +
                    address.getCard_id().substring(Math.min(14, address.getCard_id().length()));
            holder.idCardText.setText(String.format(context.getString(R.string.id_card), formatId));
        }
        holder.addressText.setText(address.getContent());
        holder.telText.setText(address.getTel());
        holder.nameText.setText(address.getUsername());
        // The old listener is removed before setChecked. Otherwise a recycled holder's listener
        // would fire for the address it was last bound to when its state is reset here.
        holder.defaultCheck.setOnCheckedChangeListener(null);
        holder.defaultCheck.setChecked(address.getIs_default_address() == 1);
        // The current default row is shown ticked and disabled, so it cannot be unticked. Only
        // rows that are not the default can start a change.
        holder.defaultCheck.setEnabled(address.getIs_default_address() != 1);
        holder.defaultCheck.setText(address.getIs_default_address() == 1? R.string.mine_addr_efault_str : R.string.mine_addr_set_default);
        holder.defaultCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Comparing against the recorded default id ignores a tick on the address already
                // known as default. Unticking never calls the listener.
                if (isChecked && !address.getAddress_id().equals(defaultAddressId)) {
                    listener.selectAddress(address.getAddress_id());
                }
            }
        });
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the OK button gets a handler, and that handler calls deleteAddress. Cancel
                // only closes the dialog.
                DialogUtils.showAlert(context, context.getString(R.string.mine_addr_del_tip), null, context.getString(R.string.ok)
                        , null, context.getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.deleteAddress(address.getAddress_id());
                            }
                        }, null, null);
            }
        });
        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor(address);
            }
        });
    }

    /**
     * The context is cast to Activity, so an adapter built with another kind of Context throws
     * ClassCastException here. The result comes back to that Activity with request code 1002, and
     * the address travels as a Serializable extra under the key "AddressInfo".
     */
    public void openEditor(AddressInfo address) {
        Intent intent = new Intent();
        intent.setClass(context, AddressEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AddressInfo", address);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 1002);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setAddresses has supplied a list.
        return addressList == null? 0 : addressList.size();
    }
}
