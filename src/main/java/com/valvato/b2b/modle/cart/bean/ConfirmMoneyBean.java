/*
 * Carries five order amounts as Strings rather than numbers, so no arithmetic or formatting
 * happens here, and callers must parse a value such as totalAmount with Double.parseDouble before
 * computing. NewOrderGoodsAndInfo holds one of these per entry.
 */
package com.valvato.b2b.modle.cart.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class ConfirmMoneyBean implements Serializable{

    private String goodAmount;
    private String shuifei;
    private String yunfei;
    private String totalNumber;
    /**
     * totalAmount is stored on its own, and nothing here checks that it matches goodAmount,
     * shuifei and yunfei combined.
     */
    private String totalAmount;

    public String getGoodAmount() {
        return goodAmount;
    }

    public void setGoodAmount(String goodAmount) {
        this.goodAmount = goodAmount;
    }

    public String getShuifei() {
        return shuifei;
    }

    public void setShuifei(String shuifei) {
        this.shuifei = shuifei;
    }

    public String getYunfei() {
        return yunfei;
    }

    public void setYunfei(String yunfei) {
        this.yunfei = yunfei;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    // Refers to the Nuwa Hack class so this class stays patchable at runtime
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
