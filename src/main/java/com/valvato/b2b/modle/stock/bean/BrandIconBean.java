/*
 * Plain holder of one brand's int id, code, name and icon URL, with no logic of its own. The id is
 * zero and the Strings are null until set.
 */
package com.valvato.b2b.modle.stock.bean;

/**
 * A brand shown as an icon: id, code, name and logo URL.
 */
public class BrandIconBean {

    private int id;
    private String code;
    private String brandName;
    private String iconUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
