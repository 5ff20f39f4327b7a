/*
 * Holds one cart line as a serializable bean: string identifiers, title, image and remark;
 * sale_price, shipping and goods_tariff as doubles; counts, stock and bind_mode as ints; and three
 * boolean flags. Each flag can be set from a boolean or from an int, and the int form treats only
 * 1 as true, so a numeric 0/1 flag can be stored without the caller converting it. ModeCartBean
 * groups these beans in its items list. Every field keeps its Java default (0, 0.0, false or null)
 * until its setter runs.
 */
package com.valvato.b2b.modle.cart.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class CartProBean implements Serializable {
    /**
     * Boolean overload; setIs_checked(int) further down writes the same is_checked field, so
     * whichever setter runs last decides the value.
     */
    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }

    public void setIs_sale(boolean is_sale) {
        this.is_sale = is_sale;
    }

    /**
     * cart_id is an int here, while GoodsSlots keeps cartId as a String, so copying the value
     * across needs a conversion such as String.valueOf.
     */
    private int cart_id;
    private String uid;
    private String goods_id;
    private String goods_sn;
    private String goods_img;
    private String goods_title;
    private String remark;
    /**
     * The money fields are plain doubles, so sums built from them carry binary rounding: 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double sale_price;
    private double shipping;
    private double goods_tariff;
    private int first_count;
    private int sale_count;
    private int store_num;
    /**
     * is_sale, stock_short and is_checked each have both a boolean and an int setter that write
     * the same field.
     */
    private boolean is_sale;
    private boolean stock_short;
    private boolean is_checked;

    public double getShipping() {
        return shipping;
    }

    public void setShipping(double shipping) {
        this.shipping = shipping;
    }

    public double getGoods_tariff() {
        return goods_tariff;
    }

    public void setGoods_tariff(double goods_tariff) {
        this.goods_tariff = goods_tariff;
    }

    public int getBind_mode() {
        return bind_mode;
    }

    public void setBind_mode(int bind_mode) {
        this.bind_mode = bind_mode;
    }

    private int bind_mode;
    private int goods_num;

    public void setStock_short(boolean stock_short) {
        this.stock_short = stock_short;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    private String mode;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    private String unit;


    public int getCart_id() {
        return cart_id;
    }

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getSale_price() {
        return sale_price;
    }

    public void setSale_price(double sale_price) {
        this.sale_price = sale_price;
    }

    public int getFirst_count() {
        return first_count;
    }

    public void setFirst_count(int first_count) {
        this.first_count = first_count;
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

    public int getSale_count() {
        return sale_count;
    }

    public void setSale_count(int sale_count) {
        this.sale_count = sale_count;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public boolean is_sale() {
        return is_sale;
    }

    /**
     * Only 1 maps to true: 1 stores true, while 0, 2 or -1 all store false.
     */
    public void setIs_sale(int is_sale) {
        this.is_sale = is_sale == 1;
    }

    public boolean is_checked() {
        return is_checked;
    }

    /**
     * Same 0/1 rule as the is_sale int overload: setIs_checked(1) checks the line, and any other
     * number unchecks it.
     */
    public void setIs_checked(int is_checked) {
        this.is_checked = is_checked == 1;
    }

    public boolean isStock_short() {
        return stock_short;
    }

    /**
     * Any value other than 1, including an unexpected 5, leaves stock_short false.
     */
    public void setStock_short(int stock_short) {
        this.stock_short = stock_short == 1;
    }

    // Refers to the Nuwa Hack class so this class stays patchable at runtime
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
