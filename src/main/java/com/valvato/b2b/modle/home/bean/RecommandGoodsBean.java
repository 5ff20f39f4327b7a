/*
 * Holds one goods record in camelCase fields, with counts and flags as ints, the market price as a
 * string, a list of GoodsModeBean entries and a shipping cost. Accessors store and return values
 * with no checks. Unlike the other beans in this package it does not implement Serializable, so
 * Java serialization of an instance throws NotSerializableException.
 */
package com.valvato.b2b.modle.home.bean;

import com.valvato.b2b.modle.others.bean.GoodsModeBean;

import java.util.List;

public class RecommandGoodsBean {
    private String goodsId;
    private String goodsImg;
    private int storeNum;
    private String goodsSn;
    private String goodsTitle;
    private String goodsUnit;
    private int minBuy;
    private int isSoldOut;
    /**
     * Unset it reads 0, like every int field here.
     */
    private int defaultMode;
    /**
     * An int count, whereas HotRecommandBean keeps sold_nums as a string.
     */
    private int soldNums;
    private List<GoodsModeBean> goodsModeBeanList;//模式价格信息
    /**
     * An int, as in NewRecommandBean, while HomeOftenBuyBean and HotRecommandBean hold
     * sale_base_num as a string.
     */
    private int saleBaseNum;
    private double shipping;//运费
    /**
     * Kept as a string, so callers parse it before doing arithmetic.
     */
    private String marketPrice;

    public int getDefaultMode() {
        return defaultMode;
    }

    public void setDefaultMode(int defaultMode) {
        this.defaultMode = defaultMode;
    }

    public void setMinBuy(int minBuy) {
        this.minBuy = minBuy;
    }

    public void setIsSoldOut(int isSoldOut) {
        this.isSoldOut = isSoldOut;
    }

    public int getSoldNums() {
        return soldNums;
    }

    public void setSoldNums(int soldNums) {
        this.soldNums = soldNums;
    }

    public List<GoodsModeBean> getGoodsModeBeanList() {
        return goodsModeBeanList;
    }

    /**
     * Keeps the given list itself, so later edits by the caller show through getGoodsModeBeanList.
     */
    public void setGoodsModeBeanList(List<GoodsModeBean> goodsModeBeanList) {
        this.goodsModeBeanList = goodsModeBeanList;
    }

    public int getSaleBaseNum() {
        return saleBaseNum;
    }

    public void setSaleBaseNum(int saleBaseNum) {
        this.saleBaseNum = saleBaseNum;
    }

    public void setShipping(double shipping) {
        this.shipping = shipping;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public int getStoreNum() {
        return storeNum;
    }

    public void setStoreNum(int storeNum) {
        this.storeNum = storeNum;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsUnit() {
        return goodsUnit;
    }

    public void setGoodsUnit(String goodsUnit) {
        this.goodsUnit = goodsUnit;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }
}
