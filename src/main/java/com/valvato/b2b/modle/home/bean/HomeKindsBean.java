/*
 * Holds ActionBean targets together with a column count.
 */
package com.valvato.b2b.modle.home.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeKindsBean implements Serializable {
    private int colums;
    private ArrayList<ActionBean> beans;

    /**
     * An unset, zero or negative count reads as 2, so setColums(0) gives 2 while 3 stays 3.
     */
    public int getColums() {
        return colums > 0 ?colums:2;
    }

    public void setColums(int colums) {
        this.colums = colums;
    }

    public ArrayList<ActionBean> getBeans() {
        return beans;
    }

    public void setBeans(ArrayList<ActionBean> beans) {
        this.beans = beans;
    }
}
