/*
 * Holds the dealer profile read from user/info. ShowDealerInfoActivity fills it field by field,
 * shows it, and passes it as a Serializable extra to EditDealerInfoActivity; every field is a
 * String apart from the business-scope list.
 */
package com.valvato.b2b.modle.mine.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 经销商资料（user/info），由 ShowDealerInfoActivity 交给 EditDealerInfoActivity 编辑
 */
public class DealerInfoBean implements Serializable {
    /**
     * Display uses only this field; when it is empty the screen shows a default photo instead.
     */
    private String faceUrl;//头像地址（显示用）
    private String face;//头像（服务器保存的路径）
    private String companyName;//店铺名称 shop_name
    private String shoperName;//联系人 real_name
    private String mobileTel;//手机号
    private String fixTelephone;//固定电话 phone
    private String email;//邮箱
    /**
     * The on-screen region line is built from these three ids through AddressFormatter.
     */
    private String provinceId;//省id
    private String cityId;//市id
    private String areaId;//区id
    /**
     * Filled from the reply's *_name fields; the read-only screen does not display them.
     */
    private String province;//省名称
    private String city;//市名称
    private String area;//区名称
    private String address;//街道地址
    /**
     * Looked up from the cached monthly-sales dictionary by preSalesId; empty when the id is not
     * found there.
     */
    private String preSales;//月销售额（显示文字）
    private String preSalesId;//月销售额选项id sale_per_month
    /**
     * Only the ticked categories, as the same objects that populate the read-only screen's grid;
     * it must stay serializable for the intent extra.
     */
    private List<CateBean> businessScope;//经营范围（已选类目）

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getShoperName() {
        return shoperName;
    }

    public void setShoperName(String shoperName) {
        this.shoperName = shoperName;
    }

    public String getMobileTel() {
        return mobileTel;
    }

    public void setMobileTel(String mobileTel) {
        this.mobileTel = mobileTel;
    }

    public String getFixTelephone() {
        return fixTelephone;
    }

    public void setFixTelephone(String fixTelephone) {
        this.fixTelephone = fixTelephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPreSales() {
        return preSales;
    }

    public void setPreSales(String preSales) {
        this.preSales = preSales;
    }

    public String getPreSalesId() {
        return preSalesId;
    }

    public void setPreSalesId(String preSalesId) {
        this.preSalesId = preSalesId;
    }

    public List<CateBean> getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(List<CateBean> businessScope) {
        this.businessScope = businessScope;
    }
}
