package com.valvato.b2b.modle.stock.bean;

import com.valvato.b2b.modle.others.bean.GoodsModeBean;

import java.util.List;

/**
 * One goods row of the stock lists, with its modes. marketPrice stays a String, so any formatting
 * or arithmetic is left to callers. modeList stays null until set.
 */
public class StockProductBean {
    private String imageUrl, goodsId, title;
    private int saleBaseNum;
    private int defaultMode;
    private int soldOut;
    private String marketPrice;
    private String unit;

    private List<GoodsModeBean> modeList;

    /**
     * shipping has a setter but no getter, so this class never hands the stored value back.
     */
    private double shipping;

    public int getSoldOut() {
        return soldOut;
    }

    public void setSoldOut(int soldOut) {
        this.soldOut = soldOut;
    }

    public List<GoodsModeBean> getModeList() {
        return modeList;
    }

    public void setModeList(List<GoodsModeBean> modeList) {
        this.modeList = modeList;
    }

    public int getDefaultMode() {
        return defaultMode;
    }

    public void setDefaultMode(int defaultMode) {
        this.defaultMode = defaultMode;
    }

    public void setShipping(double shipping) {
        this.shipping = shipping;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getSaleBaseNum() {
        return saleBaseNum;
    }

    public void setSaleBaseNum(int saleBaseNum) {
        this.saleBaseNum = saleBaseNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
