/*
 * Describes one trade mode of a goods item. It implements Serializable and holds only primitives
 * and Strings, so a whole bean, or a list of them, can be put into an Intent or a Bundle.
 */
package com.valvato.b2b.modle.others.bean;

import java.io.Serializable;

/**
 * One trade mode of a goods item, with its own price, stock and tariff.
 */
public class GoodsModeBean implements Serializable {
    private int mode_id;
    private String mode_name;
    /**
     * A double, unlike the String market prices, so it can be used in arithmetic directly.
     */
    private double sale_price;
    private String price_type;
    /**
     * Stock count as an int, zero until set.
     */
    private int store_num;
    /**
     * tariff holds the number and tariff_desc the text shown with it; the two are stored
     * independently.
     */
    private double tariff;
    private String tariff_desc;
    private String modeColor;
    private double shipping;

    public int getMode_id() {
        return mode_id;
    }

    public void setMode_id(int mode_id) {
        this.mode_id = mode_id;
    }

    public String getMode_name() {
        return mode_name;
    }

    public void setMode_name(String mode_name) {
        this.mode_name = mode_name;
    }

    public double getSale_price() {
        return sale_price;
    }

    public void setSale_price(double sale_price) {
        this.sale_price = sale_price;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public int getStore_num() {
        return store_num;
    }

    public void setStore_num(int store_num) {
        this.store_num = store_num;
    }

    public double getTariff() {
        return tariff;
    }

    public void setTariff(double tariff) {
        this.tariff = tariff;
    }

    public String getTariff_desc() {
        return tariff_desc;
    }

    public void setTariff_desc(String tariff_desc) {
        this.tariff_desc = tariff_desc;
    }

    public void setModeColor(String modeColor) {
        this.modeColor = modeColor;
    }

    public void setShipping(double shipping) {
        this.shipping = shipping;
    }
}
