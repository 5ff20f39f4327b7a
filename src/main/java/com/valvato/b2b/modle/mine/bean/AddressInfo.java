/*
 * Holds one delivery address as plain mutable fields: recipient, phone, district text, region IDs,
 * a default flag, identity-card number and card image paths, and a verification flag. Each field
 * is read and written only through its own getter and setter, with no checks or derived values, so
 * callers own all validation. Being Serializable, an instance can be written whole into a stream;
 * with no serialVersionUID declared, the runtime derives one from the class shape, so adding or
 * removing fields changes it.
 */
package com.valvato.b2b.modle.mine.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

/**
 * 地址信息
 */

public class AddressInfo implements Serializable{

    private String address_id;//地址id
    private String username;//收货人
    private String district;//地址
    private String tel;//电话
    /**
     * An int rather than a boolean, so it reads as 0 on a fresh instance; the class itself never
     * decides which values mean the default address.
     */
    private int is_default_address;//默认地址标记

    /**
     * The three region IDs are strings set independently of each other and of district; nothing
     * here keeps them consistent.
     */
    private String provinceId;//所属省ID
    private String cityId;//所属市ID
    private String areaId;//所属区ID

    //证件ID
    private String card_id;
    private String card_img_front;//证件照（正面）
    private String card_img_back;//证件照（反面）

    //审核信息
    private boolean isPassed;//认证信息

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getCard_img_front() {
        return card_img_front;
    }

    public void setCard_img_front(String card_img_front) {
        this.card_img_front = card_img_front;
    }

    public String getCard_img_back() {
        return card_img_back;
    }

    public void setCard_img_back(String card_img_back) {
        this.card_img_back = card_img_back;
    }

    /**
     * The getter is isPassed and the setter is setPassed, so JavaBeans naming gives the property
     * as "passed", not "isPassed"; a fresh instance reports false.
     */
    public boolean isPassed() {
        return isPassed;
    }

    public void setPassed(boolean passed) {
        isPassed = passed;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Declared below its accessors, which Java allows; like the other strings it stays null until
     * its setter runs.
     */
    private String content;//地址内容

    public String getAddress_id() {
        return address_id;
    }

    public String getUsername() {
        return username;
    }

    public String getDistrict() {
        return district;
    }

    public String getTel() {
        return tel;
    }

    public int getIs_default_address() {
        return is_default_address;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setIs_default_address(int is_default_address) {
        this.is_default_address = is_default_address;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }


    /**
     * This pair is stored apart from card_img_front and card_img_back, and no method copies values
     * between the two pairs.
     */
    private String card_img_orig_front;
    private String card_img_orig_back;

    public String getCard_img_orig_front() {
        return card_img_orig_front;
    }

    public void setCard_img_orig_front(String card_img_orig_front) {
        this.card_img_orig_front = card_img_orig_front;
    }

    public String getCard_img_orig_back() {
        return card_img_orig_back;
    }

    public void setCard_img_orig_back(String card_img_orig_back) {
        this.card_img_orig_back = card_img_orig_back;
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
