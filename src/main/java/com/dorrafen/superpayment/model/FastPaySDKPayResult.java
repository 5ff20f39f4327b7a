/*
 * Gson fills forwardInfo from the JSON field of the same name; it stays null when that field is
 * absent.
 */
package com.dorrafen.superpayment.model;

/**
 * The plugin server's answer to a pay order.
 */
public class FastPaySDKPayResult {

    /** JSON text with what the pay channel needs next (for WeChat the "req_*" fields). */
    private String forwardInfo;

    public String getForwardInfo() {
        return forwardInfo;
    }
}
