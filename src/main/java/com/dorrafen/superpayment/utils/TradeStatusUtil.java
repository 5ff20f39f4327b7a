/*
 * Builds failure result Intents for payments that stop before they begin; the public methods
 * differ only in the message.
 */
package com.dorrafen.superpayment.utils;

import android.content.Intent;

/**
 * Result data for payments that could not start: int "resultCode" (0, failed) and String
 * "resultMessage" saying why.
 */
public final class TradeStatusUtil {

    private static final int FAILED = 0;

    private TradeStatusUtil() {
    }

    /** No partner configuration was loaded. */
    public static Intent getQueryPartnerInvalidData() {
        return failed("partner config unavailable");
    }

    /** The partner's pay channels do not include this payment. */
    public static Intent getPartnerUnsupportedData() {
        return failed("pay channel not supported by partner");
    }

    /** The WeChat payment data was missing or unreadable. */
    public static Intent getWeixinInvalidData() {
        return failed("invalid WeChat pay data");
    }

    private static Intent failed(String message) {
        // For example, getWeixinInvalidData returns an Intent with resultCode 0 and resultMessage
        // "invalid WeChat pay data".
        return new Intent().putExtra("resultCode", FAILED).putExtra("resultMessage", message);
    }
}
