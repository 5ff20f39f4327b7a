package com.valvato.b2b.modle.mine.bean;

import cn.jiajixin.nuwa.Hack;

/**
 * 订单中单个商品的图片
 */

public class ItemLabel {
    /**
     * Holds one image URL, which stays null until setUrl is called.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
