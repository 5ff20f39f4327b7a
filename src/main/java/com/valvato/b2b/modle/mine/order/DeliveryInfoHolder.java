/*
 * Binds an order's delivery type, full address and receive time into a list row, and keeps the
 * phone and address parts in fields so the two clickable areas can act on them later. A click
 * reads only what the last bind stored, so bind must run first. The phone area asks in a dialog
 * before opening the dialer. The map area gets the device location, then hands it with the stored
 * address to the first map app found installed. Input that is not an OrderPeisongInfo leaves the
 * row and every field as they were.
 */
package com.valvato.b2b.modle.mine.order;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.LocationManager;
import com.valvato.b2b.lib.util.MapNavigator;
import com.valvato.b2b.lib.util.MapUrlHelper;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.mine.activity.OrderDetailsActivity;
import com.valvato.b2b.modle.mine.bean.OrderPeisongInfo;

import java.io.Serializable;

/**
 * 配送信息
 */

public class DeliveryInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView deliveryTypeText;
    private TextView addressText;
    private TextView timeText;
    private RelativeLayout mapLayout;
    private RelativeLayout telLayout;
    private OrderDetailsActivity activity;
    private String telephone;//电话
    private LinearLayout baseLayout;
    /**
     * Address parts kept from the last bind; openMap joins them into destination text in different
     * ways per map app.
     */
    private String province;
    private String city;
    private String area;
    private String fullAddress;//完整的地址
    private String detailAddress;

    /**
     * The activity is the context for dialogs, toasts, the progress indicator and the map or
     * dialer screens started from this row.
     */
    public DeliveryInfoHolder(OrderDetailsActivity context, View itemView) {
        super(itemView);
        this.activity = context;
        initViews();
    }

    private void initViews() {
        baseLayout = (LinearLayout) itemView.findViewById(R.id.base_view);
        mapLayout = (RelativeLayout) itemView.findViewById(R.id.layout_map);
        telLayout = (RelativeLayout) itemView.findViewById(R.id.layout_tel);
        deliveryTypeText = (TextView) itemView.findViewById(R.id.tv_peisong);
        addressText = (TextView) itemView.findViewById(R.id.peisong_address);
        timeText = (TextView) itemView.findViewById(R.id.peisong_time);

        // This holder handles both clicks itself; onClick tells them apart by view id.
        mapLayout.setOnClickListener(this);
        telLayout.setOnClickListener(this);
    }

    public void bind(Serializable info) {
        if (info instanceof OrderPeisongInfo) {
            OrderPeisongInfo peisongInfo = (OrderPeisongInfo) info;
            if (peisongInfo != null) {
                telephone = peisongInfo.getPeisongTel();
                province = peisongInfo.getProvince();
                city = peisongInfo.getCity();
                area = peisongInfo.getArea();
                fullAddress = peisongInfo.getAddress_full();
                detailAddress = peisongInfo.getAddressDetail();
                // Visibility is set again on each bind because the else branch may have hidden
                // this row when it was bound earlier.
                baseLayout.setVisibility(View.VISIBLE);
                deliveryTypeText.setText(peisongInfo.getPeisongType());
                addressText.setText(fullAddress);
                timeText.setText(peisongInfo.getReceive_time());
            } else {
                baseLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_tel:
                callPhone(telephone);
                break;
            case R.id.layout_map:
                openMap();
                break;
        }
    }

    private void openMap() {
        // The indicator shown here stays up until the location callback runs. The callback
        // dismisses it and stops the manager whether or not the location was found.
        ProgressHelper.showMessageRes(activity, R.string.loading, true);
        LocationManager.getInstance().setListener(new LocationManager.LocationCallback() {
            @Override
            public void onLocationResult(boolean success, BDLocation location) {
                ProgressHelper.dismiss();
                LocationManager.getInstance().stop();
                // When success is false, only the indicator closes and no map app is opened.
                if (success) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    // Apps are tried in a set order and only the first installed one is used. Each
                    // branch passes the device latitude and longitude, not coordinates of the
                    // address.
                    if (MapNavigator.isAppInstalled("com.google.android.apps.maps")) {
                        // The address runs from most to least specific, e.g. detail "No. 5 Road",
                        // area "A", city "C", province "P" give "No. 5 Road,A,C,P". A null part
                        // shows up as the text "null".
                        String address = detailAddress + "," + area + "," + city + "," + province;
                        MapNavigator.goToGoogleMap(activity, latitude, longitude, address, "d");
                    } else if (MapNavigator.isAppInstalled("com.baidu.BaiduMap")) {
                        // Latitude comes before longitude, e.g. 31.2 and 121.4 give "31.2,121.4".
                        String destCoordinate = latitude + "," + longitude;
                        String address = "name:" + detailAddress;
                        // The city is turned into a URL by MapUrlHelper and passed with the
                        // coordinates and the detail address, which carries a "name:" prefix.
                        String baiduCityUrl = MapUrlHelper.getInstance().getBaiduCityUrl(city);
                        MapNavigator.goToBaiduMap(activity, baiduCityUrl, destCoordinate, address, "driving");
                    } else if (MapNavigator.isAppInstalled("com.autonavi.minimap")) {
                        if (location != null) {
                            String startlat = "" + latitude;
                            String startlon = "" + longitude;
                            // Only the start coordinates, as strings, and the detail address are
                            // filled in; the other text arguments are left empty.
                            MapNavigator.goToGaoDeMap(activity, startlat, startlon, "", "", "2", "", detailAddress);
                        }
                    } else {
                        // With none of the three packages installed, this falls back to a search
                        // by city and detail address.
                        MapNavigator.goToTencentSearch(activity, city, detailAddress);
                    }
                }
            }
        });
        LocationManager.getInstance().start();
    }

    private void callPhone(final String phone) {
        // The dialog needs both a context and a non-empty number; otherwise a toast is shown
        // instead.
        if (activity != null && !TextUtils.isEmpty(phone)) {
            DialogUtils.showAlert(activity, phone, null, activity.getString(R.string.cancel), null, activity.getString(R.string.tel), null, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only fills the dialer with the number, so the user still has to
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));
                    activity.startActivity(intent);
                }
            });
        } else {
            Toast.makeText(activity, R.string.requesting_serv_phone, Toast.LENGTH_SHORT).show();
        }
    }
}
