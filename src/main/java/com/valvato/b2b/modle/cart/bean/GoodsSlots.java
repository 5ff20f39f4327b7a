/*
 * Describes one goods line of an order entry, with every value, including salePrice and goodsNum,
 * kept as a String. NewOrderGoodsAndInfo keeps a list of these in goods_list.
 */
package com.valvato.b2b.modle.cart.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

/**
 * Serializable like the other beans in this package, as the order beans holding it are.
 */
public class GoodsSlots implements Serializable {
    /**
     * cartId, warehouseId and goodsId have setters but no getters in this class.
     */
    private String cartId;
    private String goodsTitle;
    private String goodsImg;
    /**
     * Price and quantity are text, so a line total needs parsing first. For example, "2.50" and
     * "4" parse to 2.5 and 4, giving 10.0. A null or non-numeric value makes Double.parseDouble or
     * Integer.parseInt throw.
     */
    private String salePrice;
    private String goodsNum;
    private String goodsUnit;
    private String warehouseId;
    private String goodsId;

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsUnit() {
        return goodsUnit;
    }

    public void setGoodsUnit(String goodsUnit) {
        this.goodsUnit = goodsUnit;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    // Refers to the Nuwa Hack class so this class stays patchable at runtime
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
