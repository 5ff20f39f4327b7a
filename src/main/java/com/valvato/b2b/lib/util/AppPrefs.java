/*
 * Static key-value store over one SharedPreferences file: init opens it, the save methods write
 * through apply, and the getters read with a default. Each named getter and setter pairs a fixed
 * key with getString or saveString, so a value written by one is read back by its partner.
 */
package com.valvato.b2b.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every method uses the static prefs set by init. Calling any of them before init throws
 * NullPointerException.
 */
public class AppPrefs {
    /**
     * Shared by every method. It stays null until init assigns it, and a later init call replaces
     * it.
     */
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // The file name is fixed, so every caller in the app shares the same store. MODE_PRIVATE
        // limits access to this app.
        prefs = context.getSharedPreferences("b2b" + "_release", Context.MODE_PRIVATE);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk asynchronously. A reader in
        // this process sees the new value immediately, but a process kill before the write can
        // lose it.
        prefs.edit().putBoolean(key, value).apply();
    }


    public static void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException rather
     * than returning the default.
     */
    public static boolean getBoolean(String key, boolean defaul) {
        return prefs.getBoolean(key, defaul);
    }

    public static String getString(String key, String defaul) {
        return prefs.getString(key, defaul);
    }

    public static String getUid() {
        // Returns "0" when no uid was ever saved. The other string getters fall back to "".
        return getString("uid", "0");
    }


    public static void setLoginToken(String token) {
        saveString("login_token", token);
    }

    public static String getLoginToken() {
        return getString("login_token", "");
    }

    public static String getPresaleAddress() {
        return getString("address.presale", "");
    }

    public static void setPresaleAddress(String addresses) {
        // Stored as one string, so the caller must serialize and parse the addresses.
        saveString("address.presale", addresses);
    }

    /**
     * City, category and coupon data each live as one string under their own key, so the callers
     * that write and read them decide the format.
     */
    public static void setCitys(String citys){
        saveString("b2b.citys", citys);
    }

    public static String getCitys() {
        return getString("b2b.citys", "");
    }
    public static void setCateList(String cate_list){
        saveString("b2b.cate.list", cate_list);
    }

    public static String getCateList() {
        return getString("b2b.cate.list", "");
    }

    public static void setMineMobile(String str) {
        saveString("mine_mobile", str);
    }

    public static String getMineMobile() {
        return getString("mine_mobile", "");
    }

    public static void setCouponList(String coupon_list){
        saveString("b2b.coupon.list",coupon_list);
    }

    public static String getCouponList() {
        return getString("b2b.coupon.list", "");
    }

}
