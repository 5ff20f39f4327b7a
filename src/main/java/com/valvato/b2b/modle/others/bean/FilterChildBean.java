/*
 * Holds one selectable filter option: an int id, a display name, a code and a selected flag that
 * changes as the user picks.
 */
package com.valvato.b2b.modle.others.bean;

/**
 * One option of a filter group. The code holds the title of its group, so a selected option still
 * tells which group it came from.
 */
public class FilterChildBean {
    private int id;
    private String name;
    /**
     * False on a new instance, so an option starts unselected until setSelected(true) is called.
     */
    private boolean selected;
    private String code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
