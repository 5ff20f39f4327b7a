/*
 * Fills one order-details row with the consignee's name, phone, full address and a partly masked
 * ID number, all taken from an OrderAddressInfo. The constructor looks up the row's views once,
 * and bind then copies the fields into them and decides whether the ID line is shown.
 */
package com.valvato.b2b.modle.mine.order;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.mine.activity.OrderDetailsActivity;
import com.valvato.b2b.modle.mine.bean.OrderAddressInfo;

import java.io.Serializable;

public class AddressViewHolder extends RecyclerView.ViewHolder {
    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView idCardText;
    private View baseView;
    private OrderDetailsActivity activity;

    /**
     * The activity is kept only so bind can read string resources. All views are looked up here,
     * before any bind runs.
     */
    public AddressViewHolder(OrderDetailsActivity activity,View parent){
        super(parent);
        this.activity=activity;
        initViews();
    }

    private void initViews() {
       baseView = itemView.findViewById(R.id.base_view);
        nameText= (TextView) itemView.findViewById(R.id.oder_user_name);
        phoneText=(TextView) itemView.findViewById(R.id.oder_phone_number);
        addressText= (TextView) itemView.findViewById(R.id.oder_address);
        idCardText= (TextView) itemView.findViewById(R.id.order_id_card);
    }

    /**
     * Takes the row data as a plain Serializable. Anything that is not an OrderAddressInfo leaves
     * every view as the previous bind of this recycled holder left it.
     */
    public void bind(Serializable serializable) {
        if(serializable instanceof OrderAddressInfo){
           OrderAddressInfo addressInfo=(OrderAddressInfo) serializable;
            if(addressInfo!=null) {
                // The row is made visible on each successful bind, so a row that was hidden
                // earlier shows again.
                baseView.setVisibility(View.VISIBLE);
                nameText.setText(addressInfo.getConsignee());
                phoneText.setText(addressInfo.getPhone());
                addressText.setText(addressInfo.getAddress_full());
                // TextUtils.isEmpty is true for both null and "", and either one hides the ID line
                // so a recycled row never shows an earlier order's number.
                if (!TextUtils.isEmpty(addressInfo.getId_card())) {
                    idCardText.setVisibility(View.VISIBLE);
                    // For 18 characters, the first 6 and last 4 stay and 8 asterisks replace the
                    // middle. A number shorter than 14 keeps at most its first 6 characters.
                    String idCard = addressInfo.getId_card().substring(0, Math.min(6, addressInfo.getId_card().length())) + "********" + addressInfo.getId_card().substring(Math.min(14, addressInfo.getId_card().length()));
                    // The masked number is passed as the argument of the id_card format string.
                    idCardText.setText(String.format(activity.getString(R.string.id_card), idCard));
                } else {
                    idCardText.setVisibility(View.GONE);
                }
            }else{
                baseView.setVisibility(View.GONE);
            }

        }
    }
}
