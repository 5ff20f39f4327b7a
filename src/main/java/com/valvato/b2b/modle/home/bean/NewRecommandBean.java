/*
 * Holds one goods record that carries a list of GoodsModeBean entries and a shipping cost instead
 * of a nested GoodPriceBean, with stock, sold-out flag and default mode as ints. Accessors only
 * store and return, so unset ints read 0, shipping reads 0.0, and strings and the list read null.
 * Its snake_case fields sit beside one camelCase list, which shows in the getter names.
 */
package com.valvato.b2b.modle.home.bean;

import com.valvato.b2b.modle.others.bean.GoodsModeBean;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike the other recommendation beans, sale_base_num is an int here while sale_change_num stays
 * a string.
 */
public class NewRecommandBean implements Serializable {
    private String goods_id;
    private String goods_title;
    private String goods_img;
    /**
     * Market price stays a string even though counts here are ints; parse it before arithmetic.
     */
    private String market_price;
    private String goods_sn;
    private int sale_base_num;
    private String goods_unit;
    private String sale_change_num;
    /**
     * Int flag with no values checked or mapped in this class.
     */
    private int is_sold_out;//是否缺货
    private int default_mode;//默认模式
    /**
     * An int here, while HomeOftenBuyBean and HotRecommandBean keep store_num as a string, so
     * moving values between them needs conversion.
     */
    private int store_num;
    /**
     * The setter keeps the caller's list, not a copy, so edits made to it later show through the
     * getter.
     */
    private List<GoodsModeBean> goodsModeBeanList;
    private double shipping;//运费

    public int getIs_sold_out() {
        return is_sold_out;
    }

    public void setIs_sold_out(int is_sold_out) {
        this.is_sold_out = is_sold_out;
    }

    public double getShipping() {
        return shipping;
    }

    public void setShipping(double shipping) {
        this.shipping = shipping;
    }

    public List<GoodsModeBean> getGoodsModeBeanList() {
        return goodsModeBeanList;
    }

    public void setGoodsModeBeanList(List<GoodsModeBean> goodsModeBeanList) {
        this.goodsModeBeanList = goodsModeBeanList;
    }

    public int getDefault_mode() {
        return default_mode;
    }

    public void setDefault_mode(int default_mode) {
        this.default_mode = default_mode;
    }

    public int getStore_num() {
        return store_num;
    }

    public void setStore_num(int store_num) {
        this.store_num = store_num;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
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

    public int getSale_base_num() {
        return sale_base_num;
    }

    public void setSale_base_num(int sale_base_num) {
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
}
