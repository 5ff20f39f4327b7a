/*
 * Describes a file cache for web images, keyed by URL inside outDir: isStored checks it,
 * getFromServer fills it, and the two getFromLocal forms read from it.
 */
package com.dorrafen.superpayment.common.webimageview;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads web images into a local file cache (outDir) and reads them back.
 */
public interface IWebImageTool {

    /** The cached image for url, or null when it is not stored. */
    Bitmap getFromLocal(String url, File outDir);

    /** Shows the cached image for url in the view, scaled down to the view's size. */
    void getFromLocal(String url, File outDir, ImageView destImageView);

    /** Downloads url into outDir. */
    void getFromServer(String url, File outDir);

    boolean isStored(String url, File outDir);
}
