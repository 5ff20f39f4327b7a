/*
 * Ties an order number to the order's products that have no shipping information. It is
 * Serializable so that it can be passed between screens as one object.
 */
package com.valvato.b2b.modle.mine.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.List;

/**
 * 订单中无物流信息的商品
 */

public class OrderNosShippingListInfo implements Serializable {
    private String orderSn;
    /**
     * Has no access modifier, so classes in this package can read or replace the list without
     * going through the setter.
     */
    List<OrderGoodsBean> noShippingList;//无物流信息的商品列表

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    /**
     * getList and setList read and write noShippingList directly; the list is shared with the
     * caller, not copied.
     */
    public List<OrderGoodsBean> getList() {
        return noShippingList;
    }

    public void setList(List<OrderGoodsBean> noShippingList) {
        this.noShippingList = noShippingList;
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
