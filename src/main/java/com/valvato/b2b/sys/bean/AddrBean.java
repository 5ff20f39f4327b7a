/*
 * Holds a region's int id and name. Because it is Serializable with only an int and a String, it
 * can travel in an Intent extra or a Bundle.
 */
package com.valvato.b2b.sys.bean;

import java.io.Serializable;

/**
 * One region (province, city or area) returned by the region picker.
 */
public class AddrBean implements Serializable {
    private int region_id;
    private String region_name;

    public int getRegion_id() {
        return region_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }
}
