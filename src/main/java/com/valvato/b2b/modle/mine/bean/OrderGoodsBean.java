/*
 * Holds one product line in an order: id, serial number, title, image, quantity, unit price and
 * unit. It is Serializable so that it can travel inside the order objects passed between screens.
 */
package com.valvato.b2b.modle.mine.bean;

import java.io.Serializable;

/**
 * 订单中的单个商品
 */
public class OrderGoodsBean implements Serializable {
    private String goods_id;
    private String goods_sn;
    private String goods_title;
    private String goods_img;
    /**
     * Quantity and price are kept as text exactly as received, so any arithmetic on them needs
     * parsing first.
     */
    private String goods_num;//购买数量
    private String sale_price;//单价
    /**
     * Named unite here but filled from the goods_unit field.
     */
    private String unite;//单位 (goods_unit)

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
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

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getUnite() {
        return unite;
    }

    public void setUnite(String unite) {
        this.unite = unite;
    }
}
