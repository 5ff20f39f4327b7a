/*
 * Holds a list of order entries (NewOrderGoodsAndInfo) alongside a list of mode strings. The
 * accessors store and return the given list references as they are, and nothing here ties the two
 * lists' sizes or order together.
 */
package com.valvato.b2b.modle.cart.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.List;

public class OrderGoodList  implements Serializable{
    private List<NewOrderGoodsAndInfo> goodsBeens;
    private List<String> modeList;

    public List<NewOrderGoodsAndInfo> getGoodsBeens() {
        return goodsBeens;
    }

    public void setGoodsBeens(List<NewOrderGoodsAndInfo> goodsBeens) {
        this.goodsBeens = goodsBeens;
    }

    public List<String> getModeList() {
        return modeList;
    }

    public void setModeList(List<String> modeList) {
        this.modeList = modeList;
    }

    // Refers to the Nuwa Hack class so this class stays patchable at runtime
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
