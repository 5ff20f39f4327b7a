/*
 * Loads, scales, rotates and saves bitmaps with attention to memory. loadScaledBitmap decodes a
 * file at a reduced sample size in RGB_565 and then scales it down to an exact width.
 * compressToFile chains that load with saveBitmap and recycles the bitmap in between. The file and
 * scale methods are synchronized on the class, so only one of them runs at a time.
 */
package com.valvato.b2b.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * bitmap压缩类
 *
 */
@NBSInstrumented
public class BitmapUtils {

    /**
     * 压缩成文件
     */
    public synchronized static String compressToFile(String originFilePath, String newFilePath, int newWidth, Bitmap.CompressFormat format) {
        // The scaled bitmap is recycled right after saving, so callers get only the saved path, or
        // null when loading or saving failed.
        Bitmap scaledBitmap = loadScaledBitmap(originFilePath, newWidth);
        String resultPath = saveBitmap(scaledBitmap, format, newFilePath);
        BitmapRecycler.recycle(scaledBitmap);
        return resultPath;
    }

    /**
     * 保存bitmap到文件
     *
     * @return 成功则返回新文件路径失败则返回null
     */
    public synchronized static String saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String savePath) {
        // Any old file is deleted first, so a failed save never leaves stale content at the path.
        File file = new File(savePath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream os = null;
        if (!BitmapRecycler.isInvalid(bitmap)) {
            try {
                File parentDir = file.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                file.createNewFile();
                os = new FileOutputStream(file);
                // PNG ignores the quality of 100, while JPEG and WEBP use it as the highest
                // quality. A false return counts as an error, so the half-written file is deleted
                // and null is returned.
                if (!bitmap.compress(format, 100, os)) {
                    throw new IOException("compress failed: " + savePath);
                }
                os.flush();
                return savePath;
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 按指定宽度读取bitmap
     */
    public synchronized static Bitmap decodeSampledBitmap(String srcFilePath, int desWidth) {
        BitmapFactory.Options options = null;
        Bitmap bitmap = null;
        Bitmap boundsBitmap = null;
        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // The first pass decodes only the bounds into outWidth. The sample size is then the
            // width ratio, or 1 when the ratio is 0: 4000 / 1080 gives 3, and 800 / 1080 gives 1.
            boundsBitmap = NBSBitmapFactoryInstrumentation.decodeFile(srcFilePath, options);
            // Calculate inSampleSize

            options.inSampleSize = options.outWidth / desWidth == 0 ? 1 : options.outWidth / desWidth;

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // The full decode uses RGB_565, two bytes per pixel, to halve memory against
            // ARGB_8888; any failure returns null.
            options.inPurgeable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(srcFilePath, options);
        } catch (Throwable e) {
            e.printStackTrace();
            BitmapRecycler.recycle(boundsBitmap);
        }
        return bitmap;
    }

    /**
     * 按指定宽度将bitmap进行缩放, 高度等比例缩放
     *
     * @param recycleOld 是否需要回收原图
     * @param force      原图宽度不超过指定宽度时是否也进行缩放
     */
    public synchronized static Bitmap scaleBitmap(Bitmap oldBitmap, int newWidth, boolean recycleOld, boolean force) {
        if (BitmapRecycler.isInvalid(oldBitmap)) {
            return null;
        }
        // Unless forced, an image no wider than the target is returned as is, so images are not
        // scaled up.
        if (!force && oldBitmap.getWidth() <= newWidth) {
            return oldBitmap;
        }
        Bitmap newBitmap = null;
        try {
            int oldHeight = oldBitmap.getHeight();
            int oldWidth = oldBitmap.getWidth();
            // A width of 0 means keep the original width; with recycleOld set, the original is
            // then returned rather than copied and recycled.
            if (newWidth == 0) {
                newWidth = oldWidth;
            }
            if (oldWidth == newWidth && recycleOld) {
                return oldBitmap;
            }

            //按照原图长宽比例来缩放
            int newHeight = (int) ((float) oldHeight / oldWidth * newWidth);
            // The height keeps the aspect ratio: 1000x2000 scaled to width 500 gives (2000 / 1000)
            // * 500 = 1000.
            newBitmap = Bitmap.createBitmap(newWidth, newHeight, oldBitmap.getConfig());
            Canvas canvas = new Canvas(newBitmap);
            Rect rect = new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
            canvas.drawBitmap(oldBitmap, null, rect, null);
        } catch (Throwable e) {
            e.printStackTrace();
            BitmapRecycler.recycle(newBitmap);
            newBitmap = null;
        }
        // The original is recycled even when scaling failed, so with recycleOld a null result
        // leaves the caller with no bitmap.
        if (recycleOld) {
            BitmapRecycler.recycle(oldBitmap);
        }
        return newBitmap;
    }

    /**
     * 读取图片文件并按照指定宽度进行缩放
     */
    public synchronized static Bitmap loadScaledBitmap(String filePath, int desWidth) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(filePath)) {
            filePath = filePath.replace("file://", "");
            if (new File(filePath).exists()) {
                Bitmap decoded = decodeSampledBitmap(filePath, desWidth);
                if (!BitmapRecycler.isInvalid(decoded)) {
                    // The decode is sampled by width ratio, for example 4000 down to 1333, and
                    // this call trims it to the exact width and recycles the decoded copy whenever
                    // it makes a new one.
                    bitmap = scaleBitmap(decoded, desWidth, true, false);
                }
            }
        }
        return bitmap;
    }

    /**
     * 旋转90度
     */
    public static Bitmap rotate90(Bitmap oldBitmap) {
        Bitmap bitmap = null;
        try {
            Matrix matrix = new Matrix();
            // Rotates around the centre and filters the result; the source bitmap is left to the
            // caller, and null is returned on failure.
            matrix.postRotate(90, oldBitmap.getWidth() / 2, oldBitmap.getHeight() / 2);
            bitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
