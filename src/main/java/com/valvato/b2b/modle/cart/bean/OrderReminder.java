package com.valvato.b2b.modle.cart.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class OrderReminder implements Serializable{

    /**
     * This is the only field. It reads null until setOrder_reminder is called and is stored
     * exactly as given.
     */
    private String order_reminder;

    public String getOrder_reminder() {
        return order_reminder;
    }

    public void setOrder_reminder(String order_reminder) {
        this.order_reminder = order_reminder;
    }

    // Refers to the Nuwa Hack class so this class stays patchable at runtime
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
