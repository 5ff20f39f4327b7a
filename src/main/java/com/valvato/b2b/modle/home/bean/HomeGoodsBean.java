/*
 * Carries one goods entry's display data: identifiers and text as strings, quantities and flags as
 * ints, shipping as a double and a list of GoodsModeBean entries. Accessors only store and return,
 * with no parsing or checks, so unset ints read 0, shipping reads 0.0, and strings and the list
 * read null. The market price stays a string, so any arithmetic needs parsing first. Field names
 * mix camelCase and snake_case, so getter names follow both styles.
 */
package com.valvato.b2b.modle.home.bean;

import com.valvato.b2b.modle.others.bean.GoodsModeBean;

import java.io.Serializable;
import java.util.List;

public class HomeGoodsBean implements Serializable {
    private String goodsIcon;
    private String goodsId;
    /**
     * No link to storeNum is enforced here; a minimum above the stock is kept as is.
     */
    private int minBuy;
    private int storeNum;
    private String goodsTitle;
    private String goodsMarketPrice;
    private String unit;
    /**
     * Stored as given with no range check.
     */
    private int index;
    private int is_sold_out;//是否缺货
    private int default_mode;//默认模式
    /**
     * The setter keeps the caller's list rather than a copy, so later edits to that list show
     * through getGoodsModeBeanList.
     */
    private List<GoodsModeBean> goodsModeBeanList;
    private double shipping;//运费

    public int getIs_sold_out() {
        return is_sold_out;
    }

    public void setIs_sold_out(int is_sold_out) {
        this.is_sold_out = is_sold_out;
    }

    public int getDefault_mode() {
        return default_mode;
    }

    public void setDefault_mode(int default_mode) {
        this.default_mode = default_mode;
    }

    public List<GoodsModeBean> getGoodsModeBeanList() {
        return goodsModeBeanList;
    }

    public void setGoodsModeBeanList(List<GoodsModeBean> goodsModeBeanList) {
        this.goodsModeBeanList = goodsModeBeanList;
    }

    public double getShipping() {
        return shipping;
    }

    public void setShipping(double shipping) {
        this.shipping = shipping;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getGoodsIcon() {
        return goodsIcon;
    }

    public void setGoodsIcon(String goodsIcon) {
        this.goodsIcon = goodsIcon;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getMinBuy() {
        return minBuy;
    }

    public void setMinBuy(int minBuy) {
        this.minBuy = minBuy;
    }

    public int getStoreNum() {
        return storeNum;
    }

    public void setStoreNum(int storeNum) {
        this.storeNum = storeNum;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsMarketPrice() {
        return goodsMarketPrice;
    }

    public void setGoodsMarketPrice(String goodsMarketPrice) {
        this.goodsMarketPrice = goodsMarketPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
