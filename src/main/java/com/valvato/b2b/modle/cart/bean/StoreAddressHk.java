/*
 * Holds one delivery address record: store_id_hk, peisongType, consignee, phone, three numeric
 * region codes, a detail line, a full address string and a receive time. The region codes are ints
 * that read 0 until set, and the strings read null until set. OrderPayBalance carries one of these
 * records.
 */
package com.valvato.b2b.modle.cart.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class StoreAddressHk implements Serializable {
    private String store_id_hk;
    private String peisongType;

    public String getPeisongType() {
        return peisongType;
    }

    public void setPeisongType(String peisongType) {
        this.peisongType = peisongType;
    }

    public String getStore_id_hk() {
        return store_id_hk;
    }

    public void setStore_id_hk(String store_id_hk) {
        this.store_id_hk = store_id_hk;
    }

    public String getHk_consignee() {
        return hk_consignee;
    }

    public void setHk_consignee(String hk_consignee) {
        this.hk_consignee = hk_consignee;
    }

    public String getHk_phone() {
        return hk_phone;
    }

    public void setHk_phone(String hk_phone) {
        this.hk_phone = hk_phone;
    }

    public int getHk_province() {
        return hk_province;
    }

    public void setHk_province(int hk_province) {
        this.hk_province = hk_province;
    }

    public int getHk_city() {
        return hk_city;
    }

    public void setHk_city(int hk_city) {
        this.hk_city = hk_city;
    }

    public int getHk_area() {
        return hk_area;
    }

    public void setHk_area(int hk_area) {
        this.hk_area = hk_area;
    }

    public String getHk_address_detail() {
        return hk_address_detail;
    }

    public void setHk_address_detail(String hk_address_detail) {
        this.hk_address_detail = hk_address_detail;
    }

    public String getHk_address_full() {
        return hk_address_full;
    }

    public void setHk_address_full(String hk_address_full) {
        this.hk_address_full = hk_address_full;
    }

    public String getHk_receive_time() {
        return hk_receive_time;
    }

    public void setHk_receive_time(String hk_receive_time) {
        this.hk_receive_time = hk_receive_time;
    }

    private String hk_consignee;

    private String hk_phone;
    /**
     * hk_province, hk_city and hk_area are independent ints. Nothing here checks that a city
     * belongs to its province, and an unset code reads the same 0 as one explicitly set to 0.
     */
    private int hk_province;
    private int hk_city;
    private int hk_area;
    private String hk_address_detail;
    /**
     * hk_address_full is stored as given and is not built from hk_address_detail or the region
     * codes, so updating one does not update the others.
     */
    private String hk_address_full;
    /**
     * Kept as a free-form String with no time parsing or validation here.
     */
    private String hk_receive_time;

    // Refers to the Nuwa Hack class so this class stays patchable at runtime
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
