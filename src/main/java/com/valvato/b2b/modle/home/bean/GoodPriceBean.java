/*
 * Holds a goods price as a sale price and a price type, both raw strings; HomeOftenBuyBean and
 * HotRecommandBean nest it as goods_price.
 */
package com.valvato.b2b.modle.home.bean;

import java.io.Serializable;

public class GoodPriceBean implements Serializable{
    private String sale_price;
    private String price_type;

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }
}
