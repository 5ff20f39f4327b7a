/*
 * Groups a title with its list of FilterChildBean options and a checked flag for the group as a
 * whole.
 */
package com.valvato.b2b.modle.others.bean;

import java.util.ArrayList;

/**
 * One filter group (trade, brand or made in) with its options.
 */
public class FilterChooserBean {
    private String title;
    private boolean checked;
    /**
     * Stored and returned as the same list without copying, so changes made through the getter or
     * through the caller's list affect the group. Null until set.
     */
    private ArrayList<FilterChildBean> children;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public ArrayList<FilterChildBean> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<FilterChildBean> children) {
        this.children = children;
    }
}
