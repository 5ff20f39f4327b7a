/*
 * Holds an order's delivery address: consignee, full address text, ID-card number and phone. It is
 * Serializable, so it can travel in an Intent extra along with the rest of the order.
 */
package com.valvato.b2b.modle.mine.bean;

import java.io.Serializable;

/**
 * 订单的收货地址信息
 */
public class OrderAddressInfo implements Serializable {
    private String consignee;//收货人
    /**
     * The whole address arrives as one text and is not split into province, city or area.
     */
    private String address_full;//完整地址
    private String id_card;//身份证号
    private String phone;//电话

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getAddress_full() {
        return address_full;
    }

    public void setAddress_full(String address_full) {
        this.address_full = address_full;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
