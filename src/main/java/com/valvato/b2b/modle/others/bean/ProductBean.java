/*
 * Describes one goods row in a list: image, price text, unit, sold-out flag, default mode and
 * per-mode list. Identity rests on goods_id alone, because equals and hashCode read only that
 * field. Lists and hash sets therefore treat rows with the same id as one item, whatever their
 * other fields hold.
 */
package com.valvato.b2b.modle.others.bean;

import java.util.List;

/**
 * One goods row of the search and brand lists. Two beans are equal when their goods ids are, so
 * overlapping pages do not repeat an item.
 */
public class ProductBean {
    private String goods_id;
    private String goods_title;
    private String market_price;
    private String goods_unit;
    private String goods_image;
    private int sale_base_num;
    private String sale_change_num;
    private int is_sold_out;
    private int default_mode;
    private double shipping;
    /**
     * Stored and returned without copying, so the caller and the bean share one list.
     */
    private List<GoodsModeBean> goodsModeBeanList;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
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

    public String getGoods_unit() {
        return goods_unit;
    }

    public void setGoods_unit(String goods_unit) {
        this.goods_unit = goods_unit;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public int getSale_base_num() {
        return sale_base_num;
    }

    public void setSale_base_num(int sale_base_num) {
        this.sale_base_num = sale_base_num;
    }

    public void setSale_change_num(String sale_change_num) {
        this.sale_change_num = sale_change_num;
    }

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

    public void setShipping(double shipping) {
        this.shipping = shipping;
    }

    public List<GoodsModeBean> getGoodsModeBeanList() {
        return goodsModeBeanList;
    }

    public void setGoodsModeBeanList(List<GoodsModeBean> goodsModeBeanList) {
        this.goodsModeBeanList = goodsModeBeanList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null and accepts subclasses of ProductBean.
        if (!(o instanceof ProductBean)) {
            return false;
        }
        String otherId = ((ProductBean) o).goods_id;
        // Null-aware: two beans with no id are equal, while one null id and one set id are not.
        // Example: ids "7" and "7" with different titles are equal, so contains() finds the first
        // row when the second arrives.
        return goods_id == null ? otherId == null : goods_id.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Zero for a null id keeps hashCode in line with equals, which treats all null-id beans as
        // one.
        return goods_id == null ? 0 : goods_id.hashCode();
    }
}
