/*
 * Groups stock items under one group's id, name and code. The items list is neither created nor
 * copied here: it stays null until setItems, and getItems returns the very list that was passed
 * in, so a change made through either reference is seen by both.
 */
package com.valvato.b2b.modle.stock.bean;

import java.util.ArrayList;

public class StockCategoryGroupBean {
    private String groupId;
    private String groupName;

    private String groupCode;

    private ArrayList<StockItemBean> items;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public ArrayList<StockItemBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<StockItemBean> items) {
        this.items = items;
    }
}
