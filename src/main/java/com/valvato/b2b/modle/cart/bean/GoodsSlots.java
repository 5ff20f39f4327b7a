package com.valvato.b2b.modle.cart.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

/**
 * Serializable like the other beans in this package, as the order beans holding it are.
 */
public class GoodsSlots implements Serializable {
    private String slotA;
    private String slotB;
    private String slotC;
    private String slotD;
    private String slotE;
    private String slotF;
    private String slotG;
    private String slotH;

    /**
     * The parameter names slotg and sloth differ from the field names, so the plain assignment
     * needs no this qualifier.
     */
    public void setSlotG(String slotg) {
        slotG = slotg;
    }

    public void setSlotH(String sloth) {
        slotH = sloth;
    }

    public String getSlotF() {
        return slotF;
    }

    public void setSlotF(String slotF) {
        this.slotF = slotF;
    }

    public void setSlotA(String slotA) {
        this.slotA = slotA;
    }

    public String getSlotB() {
        return slotB;
    }

    public void setSlotB(String slotB) {
        this.slotB = slotB;
    }

    public String getSlotC() {
        return slotC;
    }

    public void setSlotC(String slotC) {
        this.slotC = slotC;
    }

    public String getSlotD() {
        return slotD;
    }

    public void setSlotD(String slotD) {
        this.slotD = slotD;
    }

    public String getSlotE() {
        return slotE;
    }

    public void setSlotE(String slotE) {
        this.slotE = slotE;
    }

    // Refers to the Nuwa Hack class so this class stays patchable at runtime
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
