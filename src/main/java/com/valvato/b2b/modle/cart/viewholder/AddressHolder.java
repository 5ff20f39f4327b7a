/*
 * Shows the chosen delivery address row on the order confirmation screen and opens the address
 * list when the row is tapped. bind fills the name, phone, address text and a masked id number
 * from an AddressInfo. A tap needs region data first: if it is already loaded, the list opens at
 * once; otherwise requestRegion fetches it. The HttpUtil callbacks keyed by REQ_REGION then store
 * the result and open the list on success, show a message on failure, and dismiss the progress
 * dialog in onComplete.
 */
package com.valvato.b2b.modle.cart.viewholder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderActivity;
import com.valvato.b2b.modle.mine.activity.AddressListActivity;
import com.valvato.b2b.modle.mine.bean.AddressInfo;
import com.valvato.b2b.modle.mine.controller.AddressFormatter;
import com.valvato.b2b.sys.consts.ApiUrls;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;

import org.json.JSONObject;

@NBSInstrumented
public class AddressHolder extends RecyclerView.ViewHolder implements HttpUtil.ResponseCallback {
    /**
     * Request code that routes HttpUtil callbacks to the region handling below; every callback
     * ignores other codes.
     */
    private final int REQ_REGION = 4;

    private ConfirmOrderActivity activity;

    private View addressLayout;
    private TextView peopleView;
    private TextView telView;
    private TextView addressView;
    private TextView idCardView;

    public AddressHolder(ConfirmOrderActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        bindViews();
    }

    private void bindViews() {
        peopleView = (TextView) itemView.findViewById(R.id.tv_people);
        telView = (TextView) itemView.findViewById(R.id.tv_tel);
        addressView = (TextView) itemView.findViewById(R.id.tv_addr_details);
        idCardView = (TextView) itemView.findViewById(R.id.tv_id_card);
        addressLayout = itemView.findViewById(R.id.layout_addr);
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Region data must be loaded before the address list can be opened
                if (AddressFormatter.hasRegions()) {
                    openAddressList();
                } else {
                    requestRegion();
                }
            }
        });
    }

    public void bind(Serializable serializable) {
        // Also returns on null, since instanceof is false for null.
        if (!(serializable instanceof AddressInfo)) {
            return;
        }
        AddressInfo address = (AddressInfo)serializable;
        if (address != null) {
            // Shows the owner label followed by the user name.
            peopleView.setText(activity.getString(R.string.goods_owner) + address.getUsername());
            telView.setText(address.getTel());
            addressView.setText(address.getContent());
            if (!TextUtils.isEmpty(address.getCard_id())) {
                idCardView.setVisibility(View.VISIBLE);
                // Keeps the first 6 characters and everything from index 14 on, with 8 stars
                // between; for an 18-character id this leaves 6 leading and 4 trailing characters
                // visible.
                String cardId = address.getCard_id().substring(0, 6) + "********" + address.getCard_id().substring(14, address.getCard_id().length());
                idCardView.setText(String.format(activity.getString(R.string.id_card), cardId));
            } else {
                idCardView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object, String response) {
        switch (requestCode) {
            case REQ_REGION:
                handleResponse(response);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, Object object) {
        switch (requestCode) {
            case REQ_REGION:
                Toast.makeText(activity, R.string.error_addr, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onComplete(int requestCode, Object object) {
        switch (requestCode) {
            case REQ_REGION:
                ProgressHelper.dismiss();
                break;
        }
    }

    private void requestRegion() {
        ProgressHelper.showMessageRes(activity, R.string.managing, true);
        // The result comes back to this holder through onSuccess, onFailure and onComplete with
        // requestCode REQ_REGION.
        HttpUtil.getUrl(REQ_REGION, ApiUrls.androidUrl + "/system/pull-region", this);
    }

    private void handleResponse(String response) {
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(response);
            String msg = obj.optString("msg");
            int status = obj.optInt("status");
            JSONObject data = obj.optJSONObject("data");
            // Only a status of 0 together with a data object counts as success; anything else
            // shows the server message, or a default text when that message is empty.
            if (status == 0 && data != null) {
                // The raw response is written to preferences every time, but AddressFormatter
                // saves it only when it has no regions yet.
                AppPrefs.setCitys(response);
                if (!AddressFormatter.hasRegions()) {
                    AddressFormatter.saveRegions(response);
                }
                openAddressList();
            } else {
                Toast.makeText(activity, TextUtils.isEmpty(msg) ? activity.getString(R.string.error_citys) : msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any parse error falls back to the generic region error message.
            e.printStackTrace();
            Toast.makeText(activity, R.string.error_citys, Toast.LENGTH_SHORT).show();
        }
    }

    private void openAddressList() {
        Intent intent = new Intent(activity, AddressListActivity.class);
        activity.startActivity(intent);
    }
}
