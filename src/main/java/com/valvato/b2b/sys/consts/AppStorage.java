/*
 * Holds the app's shared storage directories and plugin settings as static fields, filled in by a
 * static block.
 */
package com.valvato.b2b.sys.consts;

import android.content.Context;

import com.valvato.b2b.sys.AppContext;

import java.io.File;

/**
 * Storage places and plugin settings. The directories are made when the class is first used,
 * which happens after the application is attached.
 */
public class AppStorage {
    /**
     * Crash traces, compressed photos and the downloaded APK. The external cache is preferred so
     * the package installer can read the APK.
     */
    public static File cacheDir;

    public static File IMAGE_CACHE_DIR;

    /**
     * 支付插件的应用凭据
     */
    public static String appKey = "";
    public static String appSecret = "";

    public static String pushToken = "";

    static {
        Context context = AppContext.getInstance();
        cacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available, so the internal
        // cache is the fallback.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        cacheDir.mkdirs();
        // The image directory sits under whichever cache dir was chosen above.
        IMAGE_CACHE_DIR = new File(cacheDir, "image");
        IMAGE_CACHE_DIR.mkdirs();
    }
}
