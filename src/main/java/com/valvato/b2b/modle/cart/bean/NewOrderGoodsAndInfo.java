/*
 * Bundles one order entry: a goods_list of GoodsSlots, a cangkuName, a cangktotalMoney string, a
 * ConfirmMoneyBean holding the entry's amounts, an errorInfo message and an expanded flag.
 * OrderGoodList keeps a list of these entries.
 */
package com.valvato.b2b.modle.cart.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.List;

public class NewOrderGoodsAndInfo  implements Serializable{
   /**
    * This field is package-private, so other classes in this package can read or replace
    * goods_list without going through the accessors.
    */
   List<GoodsSlots> goods_list;

    public String getCangktotalMoney() {
        return cangktotalMoney;
    }

    public void setCangktotalMoney(String cangktotalMoney) {
        this.cangktotalMoney = cangktotalMoney;
    }

    private String cangktotalMoney;


    private String cangkuName;

    private ConfirmMoneyBean confirmMoneyBean;
   public boolean isExpanded() {
      return expanded;
   }

   public void setExpanded(boolean expanded) {
      this.expanded = expanded;
   }

   /**
    * Starts false for a new instance and changes only through setExpanded. It is not tied to any
    * other field.
    */
   private boolean expanded;

    public String getCangkuName() {
        return cangkuName;
    }

    public void setCangkuName(String cangkuName) {
        this.cangkuName = cangkuName;
    }

    public ConfirmMoneyBean getConfirmMoneyBean() {
        return confirmMoneyBean;
    }

    public void setConfirmMoneyBean(ConfirmMoneyBean confirmMoneyBean) {
        this.confirmMoneyBean = confirmMoneyBean;
    }

    public List<GoodsSlots> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsSlots> goods_list) {
        this.goods_list = goods_list;
    }

   public String getErrorInfo() {
      return errorInfo;
   }

   public void setErrorInfo(String errorInfo) {
      this.errorInfo = errorInfo;
   }

   /**
    * Null until set; nothing here clears it when the other fields change.
    */
   private String errorInfo;

    // Refers to the Nuwa Hack class so this class stays patchable at runtime
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
