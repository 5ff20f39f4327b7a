/*
 * Keeps the API root and two page URLs derived from it as mutable static fields.
 */
package com.valvato.b2b.sys.consts;

/**
 * API root and the web pages under it. androidUrl starts from the system property "b2b.api"
 * (default: the shop server on this machine) and is replaced by setBaseUrl once server/info
 * names the API host. No trailing slash.
 */
public class ApiUrls {
    public static String androidUrl = System.getProperty("b2b.api", "http://127.0.0.1:8787");

    /**
     * 关于我们
     */
    public static String aboutUrl = androidUrl + "/about.html";

    /**
     * 注册协议
     */
    public static String registerAgreementUrl = androidUrl + "/agreement.html";

    /**
     * The pages follow the new root.
     */
    public static void setBaseUrl(String baseUrl) {
        // The page fields are computed once when the class loads, so each must be rebuilt here or
        // it keeps the old root. Example: a root of base gives base/about.html.
        androidUrl = baseUrl;
        aboutUrl = androidUrl + "/about.html";
        registerAgreementUrl = androidUrl + "/agreement.html";
    }
}
