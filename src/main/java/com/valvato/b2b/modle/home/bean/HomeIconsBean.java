/*
 * Keeps a list of ActionBean targets without copying it, so changes to the passed list show here.
 */
package com.valvato.b2b.modle.home.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeIconsBean implements Serializable {
    private ArrayList<ActionBean> beans;

    public ArrayList<ActionBean> getBeans() {
        return beans;
    }

    public void setBeans(ArrayList<ActionBean> beans) {
        this.beans = beans;
    }
}
