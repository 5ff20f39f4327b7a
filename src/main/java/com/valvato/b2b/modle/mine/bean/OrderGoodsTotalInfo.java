/*
 * Holds one order's cost breakdown: coupon, goods amount, tariff, shipping and the amount to pay,
 * plus a list of mode strings. Every amount is a string passed in and out unchanged, so nothing
 * checks that order_pay matches the other parts combined; any sum has to be parsed by the caller.
 */
package com.valvato.b2b.modle.mine.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.List;

/**
 * 费用明细
 */

public class OrderGoodsTotalInfo implements Serializable{

    private String order_coupon;//优惠券
    private String order_pay;//应付
    private String order_goods_amount;//商品
    private String order_tariff;//关税
    private String order_shipping; //运费
    /**
     * Kept as the reference given; null until set, and possibly empty.
     */
    private List<String> modelist;//模式列表

    public List<String> getModelist() {
        return modelist;
    }
    public void setModelist(List<String> modelist) {
        this.modelist = modelist;
    }

    public String getOrder_coupon() {
        return order_coupon;
    }

    public void setOrder_coupon(String order_coupon) {
        this.order_coupon = order_coupon;
    }

    public String getOrder_pay() {
        return order_pay;
    }

    public void setOrder_pay(String order_pay) {
        this.order_pay = order_pay;
    }

    public String getOrder_goods_amount() {
        return order_goods_amount;
    }

    public void setOrder_goods_amount(String order_goods_amount) {
        this.order_goods_amount = order_goods_amount;
    }

    public String getOrder_tariff() {
        return order_tariff;
    }

    public void setOrder_tariff(String order_tariff) {
        this.order_tariff = order_tariff;
    }

    public String getOrder_shipping() {
        return order_shipping;
    }

    public void setOrder_shipping(String order_shipping) {
        this.order_shipping = order_shipping;
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
