/*
 * Holds the status header of the order detail page: order time, order id, status code and status
 * name, plus a pickup code. It is Serializable so that it can be passed with the order.
 */
package com.valvato.b2b.modle.mine.bean;

import java.io.Serializable;

/**
 * 订单详情页顶部的订单状态
 */
public class OrderStatusBean implements Serializable {
    private String create_date;//下单时间
    private String order_id;//订单id
    /**
     * A string code that callers compare as text, for example "13".
     */
    private String order_status;//订单状态码
    private String order_status_name;//订单状态名称
    /**
     * Pickup code for status "13"; the detail reply carries none, so it stays null.
     */
    private String getting_code;

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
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

    public void setOrder_status_name(String order_status_name) {
        this.order_status_name = order_status_name;
    }

    public String getGetting_code() {
        return getting_code;
    }
}
