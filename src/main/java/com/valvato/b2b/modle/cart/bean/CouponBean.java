/*
 * Serializable holder for one coupon as the server lists it. Times, the amount limit and
 * distribution stay strings exactly as received; only minus_amount is numeric and flag an int.
 * Equality and hashing use the id alone, so a list or set treats coupons with the same id as one,
 * whatever their other fields hold.
 */
package com.valvato.b2b.modle.cart.bean;

import java.io.Serializable;

/**
 * One coupon as listed by the server. Two coupons are equal when their ids are equal, so lists
 * can skip a coupon they already hold with contains.
 */
public class CouponBean implements Serializable {

    private String id;
    private String code;
    private String get_time;
    private String use_time;
    private String name;
    private String summary;
    private String code_description;
    private String amount_limit;
    private double minus_amount;
    private String start_time;
    private String end_time;
    private String distribution;
    private int flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGet_time() {
        return get_time;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCode_description() {
        return code_description;
    }

    public void setCode_description(String code_description) {
        this.code_description = code_description;
    }

    public String getAmount_limit() {
        return amount_limit;
    }

    public void setAmount_limit(String amount_limit) {
        this.amount_limit = amount_limit;
    }

    public double getMinus_amount() {
        return minus_amount;
    }

    public void setMinus_amount(double minus_amount) {
        this.minus_amount = minus_amount;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDistribution() {
        return distribution;
    }

    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass compare equal to a CouponBean with the same id.
        if (!(o instanceof CouponBean)) return false;
        CouponBean that = (CouponBean) o;
        // Example: two beans with id "7" are equal even when their names differ, and two beans
        // with null ids are also equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
