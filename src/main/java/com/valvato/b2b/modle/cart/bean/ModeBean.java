/*
 * Plain holder pairing a trade mode's numeric id with its display name; modeId stays 0 and
 * modeName null until set.
 */
package com.valvato.b2b.modle.cart.bean;

/**
 * One trade mode of the cart (mode_id, mode_name); each mode gets its own cart page.
 */
public class ModeBean {

    private int modeId;
    private String modeName;

    public int getModeId() {
        return modeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }
}
