/*
 * Holds one product category as read from the cached cate list; ShowDealerInfoActivity shows the
 * whole list in a grid and marks the dealer's categories through check.
 */
package com.valvato.b2b.modle.mine.bean;

import java.io.Serializable;

/**
 * 商品类目（经营范围）
 */
public class CateBean implements Serializable {
    /**
     * Compared as text against the comma-separated ids in user/info's business field.
     */
    private String cate_id;
    private String cate_name;
    private String cate_pid;//父类目id
    private String cate_img;
    /**
     * Whether the category is ticked as part of the dealer's business scope.
     */
    private boolean check;

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public void setCate_pid(String cate_pid) {
        this.cate_pid = cate_pid;
    }

    public void setCate_img(String cate_img) {
        this.cate_img = cate_img;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
