package com.valvato.b2b.modle.others.bean;

/**
 * Payment options of one order and its amount. Each slot holds one payment method: range WeChat,
 * child Alipay, extra the bank card plugin and group global Alipay.
 */
public class FilterSearchBean {
    private double amount;
    private ValueOption range;
    private SortOption child;
    private PriceOption extra;
    private RangeOption group;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public ValueOption getRange() {
        return range;
    }

    public void setRange(ValueOption range) {
        this.range = range;
    }

    public SortOption getChild() {
        return child;
    }

    public void setChild(SortOption child) {
        this.child = child;
    }

    public PriceOption getExtra() {
        return extra;
    }

    public void setExtra(PriceOption extra) {
        this.extra = extra;
    }

    public RangeOption getGroup() {
        return group;
    }

    public void setGroup(RangeOption group) {
        this.group = group;
    }

    /**
     * One payment method: its pay id as label, and whether it may be used. The other slots' types
     * are the same.
     */
    public class ValueOption {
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

    public class SortOption extends ValueOption {
    }

    public class PriceOption extends ValueOption {
    }

    public class RangeOption extends ValueOption {
    }
}
