/*
 * Holds an amount and four option slots, each an enabled flag with a label. The slots use three
 * empty subclasses of ValueOption, so all four carry the same two fields and differ only in
 * declared type.
 */
package com.valvato.b2b.modle.others.bean;

/**
 * Payment options of one order and its amount: WeChat, Alipay, the bank card plugin (yiji) and
 * global Alipay.
 */
public class FilterSearchBean {
    private double amount;
    private ValueOption wxPay;
    private SortOption aliPay;
    private PriceOption yijiPay;
    private RangeOption globalAliPay;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public ValueOption getWxPay() {
        return wxPay;
    }

    public void setWxPay(ValueOption wxPay) {
        this.wxPay = wxPay;
    }

    public SortOption getAliPay() {
        return aliPay;
    }

    public void setAliPay(SortOption aliPay) {
        this.aliPay = aliPay;
    }

    public PriceOption getYijiPay() {
        return yijiPay;
    }

    public void setYijiPay(PriceOption yijiPay) {
        this.yijiPay = yijiPay;
    }

    public RangeOption getGlobalAliPay() {
        return globalAliPay;
    }

    public void setGlobalAliPay(RangeOption globalAliPay) {
        this.globalAliPay = globalAliPay;
    }

    /**
     * One payment method: its pay id as label, and whether it may be used. The other slots' types
     * are the same.
     */
    public class ValueOption {
        /**
         * False on a new instance, so a slot reads as disabled unless it is enabled explicitly.
         */
        private boolean enabled;
        private String label;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * These are inner classes, not static ones: an instance can only be made through an enclosing
     * bean, as in bean.new SortOption().
     */
    public class SortOption extends ValueOption {
    }

    public class PriceOption extends ValueOption {
    }

    public class RangeOption extends ValueOption {
    }
}
