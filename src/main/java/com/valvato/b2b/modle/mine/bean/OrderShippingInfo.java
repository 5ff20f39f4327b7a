/*
 * Describes one shipped parcel: carrier name, ship time, tracking number and the goods inside it.
 * Instances sit in the parcel lists of OrderDetailBean and OrderShippingListInfo, and each carries
 * its own goods list, so one order's goods are spread across its parcels.
 */
package com.valvato.b2b.modle.mine.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.List;

/**
 * 有物流信息的包裹
 */

public class OrderShippingInfo implements Serializable {

    private String express_name;//物流
    private String shipped_at;//发货时间
    private List<OrderGoodsBean> shippingOrderGoodsList;
    /**
     * Kept as a string, so leading zeros or letters in a tracking number survive unchanged.
     */
    private String tracking_number; // 运单号
    public String getTracking_number() {
        return tracking_number;
    }

    public void setTracking_number(String tracking_number) {
        this.tracking_number = tracking_number;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getShipped_at() {
        return shipped_at;
    }

    public void setShipped_at(String shipped_at) {
        this.shipped_at = shipped_at;
    }

    public List<OrderGoodsBean> getShippingOrderGoodsList() {
        return shippingOrderGoodsList;
    }

    public void setShippingOrderGoodsList(List<OrderGoodsBean> shippingOrderGoodsList) {
        this.shippingOrderGoodsList = shippingOrderGoodsList;
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
