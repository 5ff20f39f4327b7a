/*
 * Collects what one order's detail holds: identity and status, payment method, amounts, stage
 * timestamps, a nested delivery address, and the goods split into shipped parcels and unshipped
 * items. The two lists divide goods by whether a tracking number exists: each OrderShippingInfo in
 * hasShippingInfo carries its own goods list, while noShippingInfo holds bare OrderGoodsBean
 * entries. All fields are plain values behind getters and setters with no cross-checks, so
 * product_num is never recomputed from either list. For a whole instance to serialize, the nested
 * address object and both lists with their elements must be serializable too.
 */
package com.valvato.b2b.modle.mine.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情的bean
 */

public class OrderDetailBean implements Serializable {
    private String order_id;//订单ID
    private String order_sn;//订单编号
    private int product_num;//商品总数
    private String order_status;//订单状态
    private String order_status_name;//订单状态名称
    private String order_pay;//使用支付方式
    /**
     * Amounts are strings, so adding goods, shipping and tariff means the caller has to parse
     * them; the class does no arithmetic.
     */
    private String order_goods_amount;//合计定价
    private String order_shipping;//合计运费
    private String order_tariff;//关税
    private String create_date;//创建时间，
    private String cancelGoodsTime;//取消订单时间，
    private String deleteGoodsTime;//删除订单时间，

    /**
     * Holds the reference passed in, and the getter hands back that same object, so changes made
     * through it show up here.
     */
    private OrderAddressInfo orderAddressInfo;//详细的收货地址信息

    /**
     * Each list stays null until its setter runs, which is a different state from an empty list.
     */
    private List<OrderShippingInfo> hasShippingInfo;//有物流单号的包裹
    private List<OrderGoodsBean> noShippingInfo;//无物流信息的商品
    /**
     * A plain string with no unit or format enforced; the class never counts it down.
     */
    private String leftTime ;//剩余时间
    private String payGoodsTime;//付款时间
    private String sendGoodsTime;//发货时间

    private String finishGoodsTime;//完成时间

    public String getOrder_tariff() {
        return order_tariff;
    }

    public void setOrder_tariff(String order_tariff) {
        this.order_tariff = order_tariff;
    }

    public OrderAddressInfo getOrderAddressInfo() {
        return orderAddressInfo;
    }

    public void setOrderAddressInfo(OrderAddressInfo orderAddressInfo) {
        this.orderAddressInfo = orderAddressInfo;
    }


    public List<OrderShippingInfo> getHasShippingInfo() {
        return hasShippingInfo;
    }

    public void setHasShippingInfo(List<OrderShippingInfo> hasShippingInfo) {
        this.hasShippingInfo = hasShippingInfo;
    }

    public List<OrderGoodsBean> getNoShippingInfo() {
        return noShippingInfo;
    }

    public void setNoShippingInfo(List<OrderGoodsBean> noShippingInfo) {
        this.noShippingInfo = noShippingInfo;
    }

    public String getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public String getPayGoodsTime() {
        return payGoodsTime;
    }

    public void setPayGoodsTime(String payGoodsTime) {
        this.payGoodsTime = payGoodsTime;
    }

    public String getSendGoodsTime() {
        return sendGoodsTime;
    }

    public void setSendGoodsTime(String sendGoodsTime) {
        this.sendGoodsTime = sendGoodsTime;
    }

    public String getFinishGoodsTime() {
        return finishGoodsTime;
    }

    public void setFinishGoodsTime(String finishGoodsTime) {
        this.finishGoodsTime = finishGoodsTime;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public int getProduct_num() {
        return product_num;
    }

    public void setProduct_num(int product_num) {
        this.product_num = product_num;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_status_name() {
        return order_status_name;
    }

    public void setOrder_status_name(String order_status_name) {
        this.order_status_name = order_status_name;
    }

    public String getOrder_pay() {
        return order_pay;
    }

    public void setOrder_pay(String order_pay) {
        this.order_pay = order_pay;
    }

    public String getOrder_goods_amount() {
        return order_goods_amount;
    }

    public void setOrder_goods_amount(String order_goods_amount) {
        this.order_goods_amount = order_goods_amount;
    }

    public String getOrder_shipping() {
        return order_shipping;
    }

    public void setOrder_shipping(String order_shipping) {
        this.order_shipping = order_shipping;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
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

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
