/*
 * Holds one wheel-picker entry: an id string paired with the text shown for it, both freely
 * settable, and Serializable so it can be passed whole.
 */
package com.valvato.b2b.modle.mine.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

/**
 * 滚轮选择项
 */

public class WheelItemBean implements Serializable {
    /**
     * The id and the displayed text are set separately; nothing here keeps them matched.
     */
    private String item_id;//id
    private String item_str;//展示的内容

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_str() {
        return item_str;
    }

    public void setItem_str(String item_str) {
        this.item_str = item_str;
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
