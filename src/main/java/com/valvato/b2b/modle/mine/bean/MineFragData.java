/*
 * Holds what the personal-centre screen shows: photo, shop name, service hotline, user level and
 * the number of orders waiting in each of three states. It is not Serializable, unlike the order
 * beans, so it cannot go into an Intent extra as it stands.
 */
package com.valvato.b2b.modle.mine.bean;

/**
 * 个人中心页面显示的数据（user/center）
 */
public class MineFragData {
    private String icon;//头像
    private String name;//店铺名称
    private String rexian;//客服热线
    private int level;//用户等级
    /**
     * The three counts are ints and read 0 until set, the same as an empty order list.
     */
    private int daifukuan;//待付款订单数
    private int daifahuo;//待发货订单数
    private int daishouhuo;//待收货订单数

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRexian() {
        return rexian;
    }

    public void setRexian(String rexian) {
        this.rexian = rexian;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDaifukuan() {
        return daifukuan;
    }

    public void setDaifukuan(int daifukuan) {
        this.daifukuan = daifukuan;
    }

    public int getDaifahuo() {
        return daifahuo;
    }

    public void setDaifahuo(int daifahuo) {
        this.daifahuo = daifahuo;
    }

    public int getDaishouhuo() {
        return daishouhuo;
    }

    public void setDaishouhuo(int daishouhuo) {
        this.daishouhuo = daishouhuo;
    }
}
