/*
 * Lazily created singleton that wraps URLEncoder; getBaiduCityUrl is just encode applied to a city
 * name.
 */
package com.valvato.b2b.lib.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding for header values and map app links.
 */
public class MapUrlHelper {
    private static MapUrlHelper instance;

    /**
     * synchronized keeps two first callers from each creating an instance.
     */
    public static synchronized MapUrlHelper getInstance() {
        if (instance == null) {
            instance = new MapUrlHelper();
        }
        return instance;
    }

    private MapUrlHelper() {
    }

    /**
     * UTF-8 URL encoding, so the result is plain ASCII (safe in an HTTP header). Null gives "".
     */
    public String encode(String text) {
        // Empty input also gives "" without encoding. Otherwise spaces become + and reserved
        // characters are percent-escaped, e.g. "a b&c" becomes "a+b%26c".
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The city as the region parameter of a Baidu map link.
     */
    public String getBaiduCityUrl(String city) {
        return encode(city);
    }
}
