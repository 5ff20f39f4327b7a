package com.valvato.b2b.modle.stock.bean;

import com.valvato.b2b.modle.others.bean.GoodsModeBean;

import java.util.List;

/**
 * A product entry with display strings, counters and a nested goods list. price stays a String, so
 * any formatting or arithmetic is left to callers. goodsList stays null until set.
 */
public class StockProductBean {
    private String code, imageUrl, price;
    private int count;
    private int total;
    private int sortOrder;
    private String brandName;
    private String logoUrl;

    private List<GoodsModeBean> goodsList;

    /**
     * rating has a setter but no getter, so this class never hands the stored value back.
     */
    private double rating;

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List<GoodsModeBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsModeBean> goodsList) {
        this.goodsList = goodsList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
