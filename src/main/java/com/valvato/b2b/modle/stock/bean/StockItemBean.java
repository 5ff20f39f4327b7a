/*
 * Holds one stock item's code and name as plain strings with no checks; both stay null until their
 * setters run.
 */
package com.valvato.b2b.modle.stock.bean;

public class StockItemBean {
    private String itemCode;
    private String itemName;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
