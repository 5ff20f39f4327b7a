package com.valvato.b2b.modle.mine.bean;

import cn.jiajixin.nuwa.Hack;

import java.util.ArrayList;

/**
 * Does not implement Serializable, unlike the order and address beans in this package.
 */
public class GoodsItem {
    private String itemId;
    private String itemName;
    private String itemCode;
    private int quantity;
    private String color;
    private String size;
    private int stock;//库存
    private ArrayList<ItemLabel> labels;

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public ArrayList<ItemLabel> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<ItemLabel> labels) {
        this.labels = labels;
    }

    /**
     * Two items are equal exactly when their itemId strings match. Name, size, quantity, stock and
     * labels are ignored, so a hash set keeps only one entry per itemId.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
        // GoodsItem.
        if (o == null || getClass() != o.getClass()) return false;

        GoodsItem goodsItem = (GoodsItem) o;

        // itemId must be set before equals or hashCode is used; a null itemId throws
        // NullPointerException here and in hashCode.
        return itemId.equals(goodsItem.itemId);

    }

    @Override
    public int hashCode() {
        return itemId.hashCode();
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
