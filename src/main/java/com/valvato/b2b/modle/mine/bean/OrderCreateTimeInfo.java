/*
 * Carries one order's id, number, status and mode together with a timestamp for each stage of the
 * order, every value set on its own. Nothing parses, compares or orders the times, so a stage the
 * order has not reached stays null until its setter fills it. Being Serializable, an instance can
 * be passed whole wherever a serialized value is needed.
 */
package com.valvato.b2b.modle.mine.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

/**
 * 记录下单时间中的一些信息
 */

public class OrderCreateTimeInfo implements Serializable {
    private String order_id;//订单id
    /**
     * Order status is a string here, while GoodsItem in this package holds it as an int, so values
     * moving between the two need converting.
     */
    private String order_status;//订单状态
    private String sendGoodsTime;//发货时间
    private String payGoodsTime;//付款时间，
    private String finishGoodsTime;//完成时间
    private String cancelGoodsTime;//取消时间
    private String deleteGoodsTime;//删除订单时间，
    private String create_date;//下单时间

    /**
     * Reads as 0 when never set; the class attaches no meaning to any particular value.
     */
    private int modeId;
    private String order_sn;

    public int getModeId() {
        return modeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getSendGoodsTime() {
        return sendGoodsTime;
    }

    public void setSendGoodsTime(String sendGoodsTime) {
        this.sendGoodsTime = sendGoodsTime;
    }

    public String getPayGoodsTime() {
        return payGoodsTime;
    }

    public void setPayGoodsTime(String payGoodsTime) {
        this.payGoodsTime = payGoodsTime;
    }

    public String getFinishGoodsTime() {
        return finishGoodsTime;
    }

    public void setFinishGoodsTime(String finishGoodsTime) {
        this.finishGoodsTime = finishGoodsTime;
    }

    public String getCancelGoodsTime() {
        return cancelGoodsTime;
    }

    public void setCancelGoodsTime(String cancelGoodsTime) {
        this.cancelGoodsTime = cancelGoodsTime;
    }

    public String getDeleteGoodsTime() {
        return deleteGoodsTime;
    }

    public void setDeleteGoodsTime(String deleteGoodsTime) {
        this.deleteGoodsTime = deleteGoodsTime;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
