/*
 * Carries what the detail view needs about one goods item, as plain fields with accessors. These
 * cover descriptive text and image URLs, per-mode prices in GoodsModeBean, buying quantities, and
 * a GoodsStateInfoBean that is set separately from the rest. No method computes anything; every
 * getter returns the stored value or reference as it was set.
 */
package com.valvato.b2b.modle.others.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of one goods item (goods/detail): brand, origin, prices per mode, buying limits and the
 * stat info loaded for the current count.
 */
public class GoodsDetailsBean {
    private String brandId;
    private String brandIcon;
    private String brandName;
    private String goodsType;
    private String countryIcon;
    private String madeIn;
    private String goodsId;
    private String goodsTitle;
    /**
     * The market price is a String, kept as delivered, while the per-mode sale prices in
     * GoodsModeBean are doubles.
     */
    private String marketPrice;
    private String brandCode;
    private String remark;
    private String unit;
    private String goodsCode;
    private String goodsWebDetail;
    private String minBuyTip;
    private double minAmount;
    private double shipping;
    /**
     * The setter keeps the caller's list and the getter returns that same list, so a change to one
     * shows in the other. Null until set.
     */
    private ArrayList<String> goodsIcons;
    /**
     * Zero until set. Nothing in this bean links it to the entries of goodsModeBeanList.
     */
    private int default_mode;
    /**
     * minBuy and minAdd are counts that stay zero until set; nothing in this bean applies them to
     * a quantity.
     */
    private int minBuy;
    private int minAdd;
    /**
     * Shared in the same way as goodsIcons: the list is stored and handed out without copying.
     */
    private List<GoodsModeBean> goodsModeBeanList;
    /**
     * False on a new instance, so an item reads as not on sale until setOnSale(true) is called.
     */
    private boolean onSale;
    /**
     * Null until setGoodsStateInfoBean is called, so readers must allow for a bean whose stat info
     * has not arrived yet.
     */
    private GoodsStateInfoBean goodsStateInfoBean;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getCountryIcon() {
        return countryIcon;
    }

    public void setCountryIcon(String countryIcon) {
        this.countryIcon = countryIcon;
    }

    public String getMadeIn() {
        return madeIn;
    }

    public void setMadeIn(String madeIn) {
        this.madeIn = madeIn;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsWebDetail() {
        return goodsWebDetail;
    }

    public void setGoodsWebDetail(String goodsWebDetail) {
        this.goodsWebDetail = goodsWebDetail;
    }

    public void setMinBuyTip(String minBuyTip) {
        this.minBuyTip = minBuyTip;
    }

    public void setMinAmount(double minAmount) {
        this.minAmount = minAmount;
    }

    public void setShipping(double shipping) {
        this.shipping = shipping;
    }

    public ArrayList<String> getGoodsIcons() {
        return goodsIcons;
    }

    public void setGoodsIcons(ArrayList<String> goodsIcons) {
        this.goodsIcons = goodsIcons;
    }

    public int getDefault_mode() {
        return default_mode;
    }

    public void setDefault_mode(int default_mode) {
        this.default_mode = default_mode;
    }

    public int getMinBuy() {
        return minBuy;
    }

    public void setMinBuy(int minBuy) {
        this.minBuy = minBuy;
    }

    public int getMinAdd() {
        return minAdd;
    }

    public void setMinAdd(int minAdd) {
        this.minAdd = minAdd;
    }

    public List<GoodsModeBean> getGoodsModeBeanList() {
        return goodsModeBeanList;
    }

    public void setGoodsModeBeanList(List<GoodsModeBean> goodsModeBeanList) {
        this.goodsModeBeanList = goodsModeBeanList;
    }

    public boolean isOnSale() {
        return onSale;
    }

    public void setOnSale(boolean onSale) {
        this.onSale = onSale;
    }

    public GoodsStateInfoBean getGoodsStateInfoBean() {
        return goodsStateInfoBean;
    }

    public void setGoodsStateInfoBean(GoodsStateInfoBean goodsStateInfoBean) {
        this.goodsStateInfoBean = goodsStateInfoBean;
    }
}
