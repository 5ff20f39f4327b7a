/*
 * Static input checks for a mobile number, any phone number and a password, each made by testing
 * for empty input and then matching the whole string against a regular expression.
 */
package com.valvato.b2b.lib.util;

import android.text.TextUtils;

/**
 * 输入校验：手机号、密码
 */
public class PhoneUtils {

    /**
     * A mobile number: 11 digits starting with 1 and 3 to 9.
     */
    public static boolean isValidMobile(String mobile) {
        // String.matches needs the whole string to match, so twelve digits or a leading plus sign
        // fail, and a second digit of 0 to 2 fails too.
        return !TextUtils.isEmpty(mobile) && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * A mobile number, or any other number form CommonUtils.isPhoneNumber accepts.
     */
    public static boolean isValidPhone(String phone) {
        return isValidMobile(phone) || CommonUtils.isPhoneNumber(phone);
    }

    /**
     * 6 to 20 visible ASCII characters (letters, digits, symbols; no spaces).
     */
    public static boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.matches("[\\x21-\\x7E]{6,20}");
    }
}
