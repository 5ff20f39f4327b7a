/*
 * Recycles a bitmap only when isInvalid reports it still usable.
 */
package com.valvato.b2b.lib.util;

import android.graphics.Bitmap;

/**
 * Null-safe recycling of bitmaps.
 */
public class BitmapRecycler {

    public static void recycle(Bitmap bitmap) {
        // Skipping recycled bitmaps makes repeated calls harmless.
        if (!isInvalid(bitmap)) {
            bitmap.recycle();
        }
    }

    /**
     * True for null or already recycled bitmaps.
     */
    public static boolean isInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }
}
