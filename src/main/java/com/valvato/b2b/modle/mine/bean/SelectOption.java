/*
 * Holds one selectable option: a numeric index with a title, plus detail and remark text.
 */
package com.valvato.b2b.modle.mine.bean;

import cn.jiajixin.nuwa.Hack;

public class SelectOption {
    /**
     * An int that reads as 0 until setIndex runs, so an unset option looks the same as one at
     * index 0.
     */
    private int index;
    private String title;
    private String detail;
    private String remark;
    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
