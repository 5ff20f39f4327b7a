/*
 * Holds one goods record with its price in a nested GoodPriceBean, default_mode as an int, and
 * every other field, counts included, as a string. Accessors only store and return, so nothing
 * converts or checks values; readers parse counts such as store_num and buy_nums themselves and
 * handle null for fields never set. Its fields match HotRecommandBean except that it has buy_nums
 * where that class has sold_nums.
 */
package com.valvato.b2b.modle.home.bean;

import java.io.Serializable;

public class HomeOftenBuyBean implements Serializable{
    private String goods_id;
    private String goods_title;
    private String goods_img;
    private String market_price;
    /**
     * Null until set, so reading the sale price needs a check on this field first.
     */
    private GoodPriceBean goods_price;
    private String goods_sn;
    private String sale_base_num;
    private String goods_unit;
    /**
     * A string count; an empty or non-numeric value passes through unchanged.
     */
    private String buy_nums;
    private String sale_change_num;
    private String store_num;
    /**
     * Reads 0 when never set.
     */
    private int default_mode;

    public int getDefault_mode() {
        return default_mode;
    }

    public void setDefault_mode(int default_mode) {
        this.default_mode = default_mode;
    }

    public String getStore_num() {
        return store_num;
    }

    public void setStore_num(String store_num) {
        this.store_num = store_num;
    }

    public String getBuy_nums() {
        return buy_nums;
    }

    public void setBuy_nums(String buy_nums) {
        this.buy_nums = buy_nums;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public GoodPriceBean getGoods_price() {
        return goods_price;
    }

    /**
     * Keeps the given GoodPriceBean itself, so later changes to that object show here.
     */
    public void setGoods_price(GoodPriceBean goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getSale_base_num() {
        return sale_base_num;
    }

    public void setSale_base_num(String sale_base_num) {
        this.sale_base_num = sale_base_num;
    }

    public String getGoods_unit() {
        return goods_unit;
    }

    public void setGoods_unit(String goods_unit) {
        this.goods_unit = goods_unit;
    }

    public String getSale_change_num() {
        return sale_change_num;
    }

    public void setSale_change_num(String sale_change_num) {
        this.sale_change_num = sale_change_num;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }
}
