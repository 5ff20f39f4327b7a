/*
 * Holds the computed figures for one quantity of a goods item: shipping and tariff as ready-made
 * Strings, the amounts as doubles, a check remark and an int button flag.
 */
package com.valvato.b2b.modle.others.bean;

/**
 * Shipping, tariff and amount info of a goods item for a given count and mode (goods/stat-info).
 */
public class GoodsStateInfoBean {
    /**
     * Shipping and tariff arrive as text, so they are shown as given and not summed here.
     */
    private String goods_shipping;
    private String goods_tariff;
    private String tariff_desc;
    private String check_remark;
    private double goods_amount;
    private double total_amount;
    /**
     * The minimum amount, zero until set. The bean does not compare it with total_amount itself.
     */
    private double min_limit_amount;
    /**
     * An int code, zero until set; this class does not define its values.
     */
    private int btn_flag;

    public String getGoods_shipping() {
        return goods_shipping;
    }

    public void setGoods_shipping(String goods_shipping) {
        this.goods_shipping = goods_shipping;
    }

    public String getGoods_tariff() {
        return goods_tariff;
    }

    public void setGoods_tariff(String goods_tariff) {
        this.goods_tariff = goods_tariff;
    }

    public String getTariff_desc() {
        return tariff_desc;
    }

    public void setTariff_desc(String tariff_desc) {
        this.tariff_desc = tariff_desc;
    }

    public String getCheck_remark() {
        return check_remark;
    }

    public void setCheck_remark(String check_remark) {
        this.check_remark = check_remark;
    }

    public void setGoods_amount(double goods_amount) {
        this.goods_amount = goods_amount;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

    public double getMin_limit_amount() {
        return min_limit_amount;
    }

    public void setMin_limit_amount(double min_limit_amount) {
        this.min_limit_amount = min_limit_amount;
    }

    public int getBtn_flag() {
        return btn_flag;
    }

    public void setBtn_flag(int btn_flag) {
        this.btn_flag = btn_flag;
    }
}
