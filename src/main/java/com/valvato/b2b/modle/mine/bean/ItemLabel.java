package com.valvato.b2b.modle.mine.bean;

import cn.jiajixin.nuwa.Hack;

/**
 * 单个商品标签
 */

public class ItemLabel {
    /**
     * Holds one label text, which stays null until setText is called.
     */
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
