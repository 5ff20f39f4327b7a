/*
 * Groups cart lines (CartProBean) under one mode, identified by mode_id and shown with mode_name.
 * The total toatalAmont is kept as set and is not computed from items. Equality depends on mode_id
 * alone.
 */
package com.valvato.b2b.modle.cart.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.List;

public class ModeCartBean  implements Serializable{

    private String mode_id;

    private String mode_name;

    /**
     * getItems and setItems pass the list reference straight through, so edits made to the
     * returned list change this bean's items.
     */
    private List<CartProBean> items;

    public double getToatalAmont() {
        return toatalAmont;
    }

    public void setToatalAmont(double toatalAmont) {
        this.toatalAmont = toatalAmont;
    }

    private double toatalAmont;


    public String getMode_id() {
        return mode_id;
    }

    public void setMode_id(String mode_id) {
        this.mode_id = mode_id;
    }

    public List<CartProBean> getItems() {
        return items;
    }

    public void setItems(List<CartProBean> items) {
        this.items = items;
    }

    public String getMode_name() {
        return mode_name;
    }

    public void setMode_name(String mode_name) {
        this.mode_name = mode_name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModeCartBean)) return false;
        ModeCartBean that = (ModeCartBean) o;
        // mode_id must be non-null on this instance, or a NullPointerException is thrown. Two
        // groups with the same mode_id are equal even if their names, items or totals differ, so
        // List.contains or indexOf finds a group by its id.
        return mode_id.equals(that.mode_id);
    }

    // Refers to the Nuwa Hack class so this class stays patchable at runtime
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
