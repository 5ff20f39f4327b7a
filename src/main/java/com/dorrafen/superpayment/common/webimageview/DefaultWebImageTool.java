/*
 * Downloads images over HTTP into a directory and reads them back as bitmaps, naming each cached
 * file after the hash code of its key. getFromServer writes the response body to that file and
 * follows 301 redirects while keeping the original key. isStored and getFromLocal find the same
 * file through getFile, and the ImageView variant of getFromLocal subsamples the decode when the
 * view has already been measured. An image must be fetched into a writable directory before local
 * reads can find it.
 */
package com.dorrafen.superpayment.common.webimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ImageView;

import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.HttpInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.dorrafen.logging.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Default web image tool.
 */
@Instrumented
@NBSInstrumented
public class DefaultWebImageTool implements IWebImageTool {

    private static final String TAG = "DefaultWebImageTask";

    /**
     * Timeouts are in milliseconds: 10 seconds to connect and 5 seconds for each read.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;

    private static final int DEFAULT_READ_TIMEOUT = 5 * 1000;

    public DefaultWebImageTool() {

    }

    @NonNull
    private File getFile(String url, File outDir) {
        // The name depends only on the key's hashCode; for example, a key whose hash is -12345 is
        // stored as file "-12345" in outDir.
        String fileName = String.valueOf(url.hashCode());
        return new File(outDir, fileName);
    }


    /**
     * Splits the status line on spaces and parses the second part, so "HTTP/1.1 200 OK" gives 200.
     * A null line, or one with fewer than two parts, gives -1.
     */
    private int getResultCode(String status) {
        int result = -1;
        if (status != null) {
            String[] statusArray = status.split(" ");
            if (statusArray.length >= 2) {
                result = Integer.parseInt(statusArray[1]);
            }
        }
        return result;
    }

    private int getResultCode(URLConnection conn) {
        int ret = -1;
        if (conn != null) {
            // In URLConnection, header field null is the HTTP status line.
            String status = conn.getHeaderField(null);
            ret = getResultCode(status);
        }
        return ret;
    }

    @Override
    public Bitmap getFromLocal(String url, File outDir) {
        if (!isStored(url, outDir)) {
            return null;
        }
        return NBSBitmapFactoryInstrumentation.decodeFile(getFile(url, outDir).getAbsolutePath());
    }

    @Override
    public void getFromLocal(String url, File outDir, ImageView destImageView) {
        if (url == null || outDir == null || !outDir.exists() || destImageView == null) {
            LogUtil.log(TAG, "getFromLocal: url is incorrect or outDir is incorrect or imageView is null");
            return;
        }

        int desWidth = destImageView.getMeasuredWidth();
        int desHeight = destImageView.getMeasuredHeight();

        // An unmeasured view has zero size, so the image is decoded at full size with no scaling.
        if (desWidth == 0 || desHeight == 0) {
            Bitmap bitmap = getFromLocal(url, outDir);
            if (bitmap != null) {
                destImageView.setImageBitmap(bitmap);
            }
        } else {
            File file = getFile(url, outDir);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // This first pass reads only the image size into outWidth and outHeight, without
            // allocating a bitmap.
            opt.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath(), opt);

            // scaling image
            if (opt.outWidth > desWidth || opt.outHeight > desHeight) {
                int widthScale = opt.outWidth / 2;
                int heightScale = opt.outHeight / 2;
                int scale = 1;
                // Doubles the sample size while both halved dimensions divided by it still exceed
                // the view. For a 2000x1000 image and a 300x200 view, it starts at 1000 and 500,
                // goes to scale 2 then 4, and stops because 250 is not above 300, so the decode is
                // 500x250.
                while (widthScale / scale > desWidth && heightScale / scale > desHeight) {
                    scale *= 2;
                }
                opt.inSampleSize = scale;
            }
            opt.inJustDecodeBounds = false;
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath(), opt);
            if (bitmap != null) {
                destImageView.setImageBitmap(bitmap);
            }
        }

    }

    @Override
    public void getFromServer(String url, File outDir) {
        getFromServer(url, url, outDir);
    }

    /**
     * The key names the stored file and url is what gets fetched. A redirect therefore recurses
     * with the Location header as url but keeps the same key.
     */
    public void getFromServer(String key, String url, File outDir) {
        if (url == null || !url.startsWith("http") || outDir == null || !outDir.canWrite()) {
            throw new IllegalArgumentException("url not correct or outDir can not be writtern.");
        }

        try {
            URLConnection conn;
            URL netUrl = new URL(url);
            if (netUrl instanceof URL) {
                conn = HttpInstrumentation.openConnection(netUrl);
            } else {
                conn = NBSInstrumentation.openConnection(netUrl.openConnection());
            }
            conn.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
            conn.setReadTimeout(DEFAULT_READ_TIMEOUT);

            conn.connect();
            // Read from the status line header; -1 when the line is absent or holds no code, which
            // falls into the error-logging branch.
            int resultCode = getResultCode(conn);
            if (resultCode == HttpURLConnection.HTTP_MOVED_PERM) {
                /** 此处对301进行了特殊处理 */
                getFromServer(key, conn.getHeaderField("Location"), outDir);
            } else if (resultCode != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "get image:" + url + ", resp code:" + resultCode);
            } else {
                File file = getFile(key, outDir);
                OutputStream os = new FileOutputStream(file);
                InputStream in = null;
                try {
                    in = conn.getInputStream();
                    byte[] buf = new byte[3 * 1024];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                } catch (IOException e) {
                    // A broken read leaves no part of the image under the key.
                    file.delete();
                    throw e;
                } finally {
                    // Runs after both success and failure, so the streams are closed either way;
                    // the input stream is closed only if it was obtained.
                    os.flush();
                    if (in != null) {
                        in.close();
                    }
                    os.close();
                }
            }
        } catch (IOException e) {
            // Connection errors and the rethrown read error end here and are only logged, and the
            // method returns normally.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean isStored(String url, File outDir) {
        boolean result = false;
        // A null url, a null directory, or a directory that does not exist all count as not
        // stored.
        if (url == null || outDir == null || !outDir.exists()) {
            LogUtil.log(TAG, "isStored: url is incorrect or outDir is incorrect.");
            return false;
        }
        File file = getFile(url, outDir);
        if (file != null && file.exists()) {
            result = true;
        }
        return result;
    }
}
