/*
 * Holds one category's id and name; the brand panel fills these from the category reply and
 * compares categories by id.
 */
package com.valvato.b2b.modle.stock.bean;

public class CategoryBean {
    private String id, name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
