/*
 * Pairs one order number with that order's parcels that have tracking numbers, each parcel an
 * OrderShippingInfo carrying its own goods.
 */
package com.valvato.b2b.modle.mine.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.List;

/**
 * 订单的包裹列表
 */

public class OrderShippingListInfo implements Serializable {
    private String orderSn;
    /**
     * Null until set, which is a different state from an empty list.
     */
    private List<OrderShippingInfo> list;//有单号物流的详细包裹

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public List<OrderShippingInfo> getList() {
        return list;
    }

    public void setList(List<OrderShippingInfo> list) {
        this.list = list;
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
