package com.valvato.b2b.modle.mine.bean;

import cn.jiajixin.nuwa.Hack;

import java.util.ArrayList;

/**
 * Does not implement Serializable, unlike the order and address beans in this package.
 */
public class GoodsItem {
    private String orderId;
    private String orderSn;
    private String orderStatusName;
    private int orderStatus;
    private String orderPay;
    private String orderShipping;
    private int goodsCount;//商品总数
    private ArrayList<ItemLabel> goodsImages;

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderPay() {
        return orderPay;
    }

    public void setOrderPay(String orderPay) {
        this.orderPay = orderPay;
    }

    public String getOrderShipping() {
        return orderShipping;
    }

    public void setOrderShipping(String orderShipping) {
        this.orderShipping = orderShipping;
    }

    public ArrayList<ItemLabel> getGoodsImages() {
        return goodsImages;
    }

    public void setGoodsImages(ArrayList<ItemLabel> goodsImages) {
        this.goodsImages = goodsImages;
    }

    /**
     * Two orders are equal exactly when their orderId strings match. The other fields are ignored,
     * so a hash set keeps only one entry per orderId.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
        // GoodsItem.
        if (o == null || getClass() != o.getClass()) return false;

        GoodsItem goodsItem = (GoodsItem) o;

        // orderId must be set before equals or hashCode is used; a null orderId throws
        // NullPointerException here and in hashCode.
        return orderId.equals(goodsItem.orderId);

    }

    @Override
    public int hashCode() {
        return orderId.hashCode();
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
