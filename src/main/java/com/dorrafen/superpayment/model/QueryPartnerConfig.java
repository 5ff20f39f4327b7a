/*
 * Gson reads this from JSON, and payChannel stays null when the server sends no such field.
 */
package com.dorrafen.superpayment.model;

import java.util.List;

/**
 * The partner's configuration as the plugin server returns it.
 */
public class QueryPartnerConfig {

    /** Pay channels the partner may use, e.g. "UNIONPLUGINPAY-WEIXIN". */
    private List<String> payChannel;

    public List<String> getPayChannel() {
        return payChannel;
    }
}
