/*
 * Holds two strings for the order bottom bar as given, with no parsing or number formatting here;
 * both stay null until set.
 */
package com.valvato.b2b.modle.cart.bean;

/**
 * Totals shown in the bottom bar of the order confirmation: amount to pay and goods count,
 * kept as the server sent them.
 */
public class OrderBottom {

    private String payAmount;
    private String totalNum;

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }
}
