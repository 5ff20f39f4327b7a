/*
 * Holds an order's delivery or store-pickup details: store, consignee, phone, the address both in
 * parts and as one line, pickup time, store phone and delivery type. It is Serializable so that it
 * can be passed with the order.
 */
package com.valvato.b2b.modle.mine.bean;

import java.io.Serializable;

/**
 * 订单的配送（自提门店）信息
 */
public class OrderPeisongInfo implements Serializable {
    /**
     * storeId, consignee and phone are write-only here; they have setters but no getters.
     */
    private String storeId;//门店id
    private String consignee;
    private String phone;
    /**
     * The address is held both as parts (province, city, area, addressDetail) and as address_full;
     * nothing here keeps the two in step.
     */
    private String province;//省名称
    private String city;//市名称
    private String area;//区名称
    private String addressDetail;//详细地址
    private String address_full;//完整地址
    /**
     * Kept as the text received; it is not parsed into a time value.
     */
    private String receive_time;//自提时间
    private String peisongTel;//门店电话
    /**
     * Kept as a string, so callers compare it as text.
     */
    private String peisongType;//配送方式

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getAddress_full() {
        return address_full;
    }

    public void setAddress_full(String address_full) {
        this.address_full = address_full;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public String getPeisongTel() {
        return peisongTel;
    }

    public void setPeisongTel(String peisongTel) {
        this.peisongTel = peisongTel;
    }

    public String getPeisongType() {
        return peisongType;
    }

    public void setPeisongType(String peisongType) {
        this.peisongType = peisongType;
    }
}
