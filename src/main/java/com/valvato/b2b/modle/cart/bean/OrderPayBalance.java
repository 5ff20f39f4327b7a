/*
 * Gathers the payment summary of an order: goodsAmount, taxi and shipping as strings, a
 * StoreAddressHk, and coupons in two forms, a CouponBean list and couponListStr. The list and the
 * string are set separately, and nothing here keeps them in step.
 */
package com.valvato.b2b.modle.cart.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.List;

public class OrderPayBalance implements Serializable {
    /**
     * The amounts are text, so adding them requires parsing first: "100" and "8" give 108.0 after
     * Double.parseDouble.
     */
    private String goodsAmount;
    private String taxi;
    private String shipping;
    private StoreAddressHk storeAddressHk;
    private List<CouponBean> couponList;
    private String couponListStr;

    /**
     * The accessor pair is named for storeAddress while the field is storeAddressHk, so JavaBean
     * introspection reports a storeAddress property.
     */
    public StoreAddressHk getStoreAddress() {
        return storeAddressHk;
    }

    public void setStoreAddress(StoreAddressHk storeAddressHk) {
        this.storeAddressHk = storeAddressHk;
    }

    public String getCouponListStr() {
        return couponListStr;
    }

    public void setCouponListStr(String couponListStr) {
        this.couponListStr = couponListStr;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public String getTaxi() {
        return taxi;
    }

    public void setTaxi(String taxi) {
        this.taxi = taxi;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public List<CouponBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponBean> couponList) {
        this.couponList = couponList;
    }

    // Refers to the Nuwa Hack class so this class stays patchable at runtime
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
