/*
 * Wraps a shared OkHttp client for API GET and multipart POST requests and for file downloads, and
 * delivers every result through one Handler. API paths become full URLs: the base URL, then an api
 * version found by reflection over CmdVersion's nested classes and CMDTYPE's fields, then the
 * path. Requests run on OkHttp worker threads, which post Messages (what 1 for success, 2 for
 * failure, 3 for download progress) that dispatchMessage hands to the caller's callback. Headers
 * set through setHeader or addHeader live in two shared request builders and apply to every later
 * request and download. Download calls are recorded by URL so they can be cancelled.
 */
package com.valvato.b2b.lib.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvato.b2b.MainActivity;
import com.valvato.b2b.R;
import com.valvato.b2b.modle.mine.activity.MineLoginActivity;
import com.valvato.b2b.modle.others.dialog.AccountManager;
import com.valvato.b2b.sys.AppContext;
import com.valvato.b2b.sys.consts.ApiUrls;
import com.valvato.b2b.sys.consts.CMDTYPE;
import com.valvato.b2b.sys.consts.CmdVersion;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.OkHttp3Instrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Http请求
 */
@Instrumented
@NBSInstrumented
public class HttpUtil {
    /**
     * Every callback runs on the handler's thread, and onComplete always comes before onSuccess or
     * onFailure. For an invalid URL, onFailure runs first, then onComplete, directly on the
     * calling thread.
     */
    public static interface ResponseCallback {
        public void onSuccess(int requestId, Object tag, String response);

        public void onFailure(int requestId, Object tag);

        public void onComplete(int requestId, Object tag);
    }

    private static class CallbackMessage implements Serializable {
        private int requestId = 0;
        private Object tag = null;
        private String body = null;
        private ResponseCallback callback = null;

        public CallbackMessage(int requestId, Object tag, String body,
                               ResponseCallback callback) {
            this.requestId = requestId;
            this.tag = tag;
            this.body = body;
            this.callback = callback;
        }

        public int getRequestId() {
            return requestId;
        }

        public Object getTag() {
            return tag;
        }

        public String getBody() {
            return body;
        }

        public ResponseCallback getCallback() {
            return callback;
        }
    }

    private static OkHttpClient client;
    /**
     * Created with no explicit Looper, so it binds to the looper of the thread that first
     * initializes HttpUtil. Every callback runs on that thread, which is the main thread only if
     * the class is first used there.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HttpUtil.dispatchMessage(msg);
        }
    };
    /**
     * Every API request sets the URL and method on this same builder and then builds it, so those
     * values are overwritten on each call while headers persist. Concurrent callers share this
     * mutable builder.
     */
    private static final Request.Builder requestBuilder = new Request.Builder();
    /**
     * A separate builder for downloads. The RANGE header put on it for a resumed download stays
     * until a later non-resuming download removes it.
     */
    private static final Request.Builder downloadRequestBuilder = new Request.Builder();
    /**
     * Keyed by download URL. A second download of the same URL replaces the earlier entry, and
     * entries remain after their call ends.
     */
    private static HashMap<String, Call> activeCalls = new HashMap<String, Call>();

    public static void get(int requestId, String url, ResponseCallback callback) {
        getTagged(requestId, null, url, callback);
    }

    /**
     * The URL is the base, then the version, then the path. For example, path goods/list whose
     * command is declared in nested class Ver2_0 becomes base/ver2.0/goods/list.
     */
    public static void getTagged(int requestId, Object tag, String url, ResponseCallback callback) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        String apiVersion = resolveApiVersion(url);
        apiVersion = ApiUrls.androidUrl + "/" + apiVersion + "/" + url;
        getUrl(requestId, tag, apiVersion, callback);
    }

    /**
     * Always sends a null tag. Only non-null values whose text is non-empty are appended, as
     * &key=value with no encoding, in HashMap iteration order. If the URL has no "?", one is
     * inserted, giving for example ...?&a=1&b=2.
     */
    public static void getWithQuery(int requestId, String url, HashMap<String, Object> params, ResponseCallback callback) {
        StringBuilder stringBuilder = new StringBuilder();
        if (params != null) {
            // 追加参数
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    String textValue = value.toString();
                    if (!TextUtils.isEmpty(textValue)) {
                        // 不接收参数为空的值
                        stringBuilder.append("&" + key + "=" + textValue);
                    }
                }

            }
        }

        // 转换完成后处理判断以及数据
        String apiVersion = resolveApiVersion(url);
        apiVersion = ApiUrls.androidUrl + "/" + apiVersion + "/" + url;
        if (stringBuilder.length() > 0 && !TextUtils.isEmpty(apiVersion)) {
            if (apiVersion.contains("?")) {
                apiVersion += stringBuilder.toString();
            } else {
                apiVersion += "?" + stringBuilder.toString();
            }
        }
        // 执行请求
        getUrl(requestId, null, apiVersion, callback);
    }

    public static void postWithParams(int requestId, String url, HashMap<String, Object> params, ResponseCallback callback) {
        postWithPath(requestId, null, null, url, params, callback);
    }

    public static void postTaggedWithParams(int requestId, Object tag, String url, HashMap<String, Object> params, ResponseCallback callback) {
        postWithPath(requestId, tag, null, url, params, callback);
    }

    public static void postWithBasePath(int requestId, String basePath, String url, HashMap<String, Object> params, ResponseCallback callback) {
        postWithPath(requestId, null, basePath, url, params, callback);
    }

    public static void postWithPath(int requestId, Object tag, String basePath, String url, HashMap<String, Object> params, ResponseCallback callback) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        if (TextUtils.isEmpty(basePath)) {
            String apiVersion = resolveApiVersion(url);
            basePath = ApiUrls.androidUrl + "/" + apiVersion;
        }
        url = basePath + "/" + url;

        postForm(requestId, tag, url, params, callback);
    }

    public static void getUrl(int requestId, String url, ResponseCallback callback) {
        getUrl(requestId, null, url, callback);
    }

    public static void getUrl(int requestId, Object tag, String url, ResponseCallback callback) {
        // Only URLs starting with http in any case pass, which includes https.
        if (url == null || url.trim().length() == 0 || !url.toLowerCase().startsWith("http")) {
            // 没有调用有效的接口，认为请求错误失败
            if (callback != null) {
                callback.onFailure(requestId, tag);
                callback.onComplete(requestId, tag);
            }
            return;
        }

        // 执行
        Request request = requestBuilder.url(url).get().build();
        // Reached only with a valid URL, so results come back through the handler rather than on
        // the calling thread.
        execute(requestId, tag, request, callback);
    }

    /**
     * File values become octet-stream parts that carry the file's name, and files that don't exist
     * are skipped. A File[] adds one part per existing file under the same key. Null values become
     * empty text parts, and any other value is sent through toString. A null map sends an empty
     * body typed as JSON.
     */
    public static void postForm(int requestId, Object tag, String url, HashMap<String, Object> params, ResponseCallback callback) {
        RequestBody requestBody = null;
        if (params != null) {
            MultipartBody.Builder formBodyBuilder = new MultipartBody.Builder();
            formBodyBuilder.setType(MultipartBody.FORM);
            // 追加参数
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    if (value instanceof File) {
                        // 文件
                        File file = (File) value;
                        if (file.exists()) {
                            MediaType mediaType = MediaType.parse("application/octet-stream");
                            RequestBody bodyTmp = RequestBody.create(mediaType, file);
                            formBodyBuilder.addFormDataPart(key, file.getName(), bodyTmp);
                        }
                    } else if (value instanceof File[]) {
                        // 文件
                        File[] files = (File[]) value;
                        for (File file : files) {
                            if (file.exists()) {
                                MediaType mediaType = MediaType.parse("application/octet-stream");
                                RequestBody bodyTmp = RequestBody.create(mediaType, file);
                                formBodyBuilder.addFormDataPart(key, file.getName(), bodyTmp);
                            }
                        }
                    } else {
                        // 字符串
                        formBodyBuilder.addFormDataPart(key, value.toString());
                    }
                } else {
                    formBodyBuilder.addFormDataPart(key, "");
                }
            }

            requestBody = formBodyBuilder.build();
        } else {
            // 创建空的内容
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");
        }

        // The body is built before this check, so an invalid URL still walks the params.
        if (url == null || url.trim().length() == 0 || !url.toLowerCase().startsWith("http")) {
            // 没有调用有效的接口，认为请求错误失败
            if (callback != null) {
                callback.onFailure(requestId, tag);
                callback.onComplete(requestId, tag);
            }
            return;
        }

        Request request = requestBuilder.url(url).post(requestBody).build();
        execute(requestId, tag, request, callback);
    }

    /**
     * Removing the header first leaves exactly one value for the key in both builders.
     */
    public static void setHeader(String key, String value) {
        // 移除原来的头部
        requestBuilder.removeHeader(key);
        // 设置新的头部
        requestBuilder.header(key, value);

        // 移除原来的头部
        downloadRequestBuilder.removeHeader(key);
        // 设置新的头部
        downloadRequestBuilder.header(key, value);
    }

    /**
     * Because of the removal, this also leaves exactly one value per key, the same result as
     * setHeader.
     */
    public static void addHeader(String key, String value) {
        // 移除原来的头部
        requestBuilder.removeHeader(key);
        // 添加新的头部
        requestBuilder.addHeader(key, value);

        // 移除原来的头部
        downloadRequestBuilder.removeHeader(key);
        // 添加新的头部
        downloadRequestBuilder.addHeader(key, value);
    }

    /**
     * Called on the handler's thread. onProgress runs only when both the current and content
     * lengths are positive.
     */
    public static interface DownloadListener {
        public void onProgress(long currentLength, long contentLength, long readLength);

        public void onFinished(boolean success);
    }

    /**
     * With breakPoint, bytes go to a side file next to the target, resumed from its current length
     * and renamed to the target when complete. Without it, the target is written directly. Each
     * call builds its own client carrying a progress interceptor. An invalid URL is reported as a
     * finished failure through the handler, not on the calling thread.
     */
    public static void download(final String url, final File file, final boolean breakPoint, final DownloadListener listener) {
        final String targetUrl = url == null ? "" : url;
        if (!targetUrl.toLowerCase().startsWith("http")) {
            // 非法地址
            notifyProgress(listener, targetUrl, 0, 0, 0, true, false);
            return;
        }


        // Wraps the response body so every read reports progress. The read that returns -1 reports
        // finished with success; with breakPoint, success is reported after the rename instead.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                final Response response = chain.proceed(chain.request());
                return response.newBuilder()
                        .body(new ResponseBody() {
                            private BufferedSource bufferedSource;

                            @Override
                            public MediaType contentType() {
                                return response.body().contentType();
                            }

                            @Override
                            public long contentLength() {
                                return response.body().contentLength();
                            }

                            @Override
                            public BufferedSource source() {
                                if (bufferedSource == null) {
                                    bufferedSource = Okio.buffer(wrapSource(response.body().source()));
                                }
                                return bufferedSource;
                            }

                            private Source wrapSource(Source source) {
                                return new ForwardingSource(source) {
                                    // Counts only this reply's bytes. When resuming with 4000
                                    // bytes saved and 6000 remaining, progress runs from 0 to 6000
                                    // of 6000, because contentLength is the length of the partial
                                    // reply.
                                    long bytesRead = 0;

                                    @Override
                                    public long read(Buffer sink, long byteCount) throws IOException {
                                        long bytesReadTmp = super.read(sink, byteCount);
                                        // read() returns the number of bytes read, or -1 if this source is exhausted.
                                        long len = bytesReadTmp != -1 ? bytesReadTmp : 0;
                                        bytesRead += len;

                                        // 通知进度
                                        notifyProgress(listener, targetUrl, bytesRead, response.body().contentLength(), len, bytesReadTmp == -1 && !breakPoint, true);

                                        return bytesReadTmp;
                                    }
                                };
                            }
                        })
                        .build();
            }
        };

        OkHttpClient client = createBuilder().addInterceptor(interceptor).build();
        // The side file name is the target's name, a dot, and the digest string of the URL. For
        // example, app.apk becomes app.apk.<digits>, so different URLs for one target keep
        // separate parts.
        String fileNameExt = file.getName() + "." + md5(targetUrl);
        final File downloadFile = new File(file.getParentFile(), fileNameExt);
        // Range is sent only when resuming and a part already exists. Otherwise RANGE is removed
        // because the builder keeps headers from earlier downloads. Header names are
        // case-insensitive in HTTP.
        Call call = client.newCall(breakPoint && downloadFile.exists() ? downloadRequestBuilder.url(targetUrl).header("RANGE", "bytes=" + downloadFile.length() + "-").get().build() : downloadRequestBuilder.url(targetUrl).removeHeader("RANGE").get().build());
        // Recorded before enqueue so cancel(url) works immediately. Before this point, isCanceled
        // reports true for a new URL.
        activeCalls.put(targetUrl, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Also reached after cancel(url). The finished flag lets this event through
                // notifyProgress's cancel filter, so the listener still gets onFinished(false).
                notifyProgress(listener, targetUrl, 0, 0, 0, true, false);
            }

            // Success is reported here only for breakPoint, after the rename; otherwise the wrapped
            // body reports it when the stream reaches its end. Error replies and exceptions are
            // reported as failures.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 下载文件
                long contentLength = response.body().contentLength();
                long readLength = 0;
                int count = 0;
                byte[] buf = new byte[1024 * 50];
                InputStream inputStream = null;
                RandomAccessFile outputStream = null;

                // The target is deleted before the status is checked, so a failed reply also
                // leaves no old file at the target path.
                try {
                    // 如果目录不存在则创建目录
                    file.getParentFile().mkdirs();
                    // 如果文件存在那么删除文件
                    file.delete();
                    // An error reply (not found, range past the end, ...) is no part of the file.
                    // A saved part the server can't continue (416) is dropped, so the next try
                    // starts over.
                    if (!response.isSuccessful()) {
                        // code() reads the status line, which stays available after the body is
                        // closed.
                        response.close();
                        if (response.code() == 416) {
                            downloadFile.delete();
                        }
                        notifyProgress(listener, targetUrl, 0, 0, 0, true, false);
                        return;
                    }

                    inputStream = response.body().byteStream();
                    if (breakPoint) {
                        // 创建空的本地文件
                        if (!downloadFile.exists()) {
                            // The file is created only when there is no part to resume.
                            downloadFile.createNewFile();
                        }
                        // 同时通过输入输出流保存文件
                        outputStream = new RandomAccessFile(downloadFile, "rwd");
                        // A whole reply (not 206) replaces what was saved instead of adding to it.
                        if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
                            outputStream.setLength(0);
                        }
                        // 指针移动到文件末尾
                        outputStream.seek(downloadFile.length());

                        // After setLength(0) the seek lands at 0; otherwise it lands at the end of
                        // the saved part, so a 206 reply is appended. The rwd mode makes each
                        // write reach storage before it returns. Reading goes through the wrapped
                        // body, so each buffer also reports progress.
                        while ((count = inputStream.read(buf)) != -1) {
                            outputStream.write(buf, 0, count);
                        }
                        // Success is the result of the rename. The target was deleted above, so
                        // the rename does not meet an existing file.
                        notifyProgress(listener, targetUrl, 0, 0, 0, true, downloadFile.renameTo(file));
                        outputStream.close();
                    } else {
                        // 创建空的本地文件
                        file.createNewFile();
                        // 同时通过输入输出流保存文件
                        FileOutputStream fos = new FileOutputStream(file);

                        while ((count = inputStream.read(buf)) != -1) {
                            fos.write(buf, 0, count);
                            // Used only for the progress figure reported from the catch below.
                            readLength += count;
                        }
                        fos.flush();
                        fos.close();
                    }

                    inputStream.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Without breakPoint, this reports the bytes copied so far. With breakPoint,
                    // readLength stays 0, so only onFinished(false) reaches the listener, and the
                    // saved part is kept for the next attempt.
                    notifyProgress(listener, targetUrl, readLength, contentLength, 0, true, false);
                }
            }
        });
    }

    /**
     * Does nothing for a URL with no recorded call.
     */
    public static void cancel(String url) {
        if (activeCalls.get(url) != null) {
            activeCalls.get(url).cancel();
        }
    }

    public static boolean isCanceled(String url) {
        // A URL with no recorded call counts as cancelled, so notifyProgress drops its unfinished
        // events.
        return activeCalls.get(url) != null ? activeCalls.get(url).isCanceled() : true;
    }

    /**
     * Builds the client once under the class lock. All API requests share it, while downloads
     * build their own.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = createBuilder().build();
        }
        return client;
    }

    private static OkHttpClient.Builder createBuilder() {
        return createDefaultBuilder();
    }

    /**
     * Uses the instrumentation library's builder factory with no custom TLS or hostname settings.
     */
    private static OkHttpClient.Builder createDefaultBuilder() {
        // 使用系统默认的证书校验与主机名校验
        OkHttpClient.Builder builder = OkHttp3Instrumentation.newOkHttpClientBuilder();
        return builder;
    }

    static void notifyProgress(DownloadListener listener, String targetUrl, long currentLength, long contentLength, long readLength, boolean finished, boolean success) {
        // After cancel, progress events are dropped and only the final finished event still
        // passes. The bundle keys are read back in dispatchMessage.
        if (listener != null && (!isCanceled(targetUrl) || finished)) {
            Message msg = handler.obtainMessage();
            // 通过Message对象的obj携带一个自定义类对象
            msg.obj = listener;
            msg.what = 3;

            Bundle bundle = msg.getData();
            bundle.putLong("currentLength", currentLength);
            bundle.putLong("contentLength", contentLength);
            bundle.putLong("readLength", readLength);
            bundle.putBoolean("finished", finished);
            bundle.putBoolean("success", success);

            // 发送message对象到主线程的Handler中
            handler.sendMessage(msg);
        }
    }

    /**
     * I/O failures become what 2. Every HTTP response, error status codes included, goes to
     * handleResponse, so it ends as onSuccess with that body.
     */
    private static void execute(final int requestId, final Object tag, Request request, final ResponseCallback callback) {
        Call call = getClient().newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(requestId, tag, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(response, requestId, tag, callback);
            }

        });
    }

    private static void handleResponse(Response response, int requestId, Object tag, ResponseCallback callback) {
        try {
            // Reads the whole body into memory. An IOException while reading turns the request
            // into a failure.
            String body = response.body().string();

            Message msg = handler.obtainMessage();
            // 通过Message对象的obj携带一个自定义类对象
            msg.obj = new CallbackMessage(requestId, tag, body, callback);
            msg.what = 1;

            // 发送message对象到主线程的Handler中
            handler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
            notifyFailure(requestId, tag, callback);
        }
    }

    private static void notifyFailure(int requestId, Object tag, ResponseCallback callback) {
        Message msg = handler.obtainMessage();
        // 通过Message对象的obj携带一个自定义类对象
        msg.obj = new CallbackMessage(requestId, tag, null, callback);
        msg.what = 2;

        // 发送message对象到主线程的Handler中
        handler.sendMessage(msg);
    }

    /**
     * For what 1 and 2, onComplete runs before onSuccess or onFailure, and a message with a null
     * callback is dropped. On success while logged in, the body is parsed as JSON. When
     * data.jwt_auth_fail is 1, the user is shown a toast, logged out, has the token cleared, is
     * sent to the login screen as a new task, and the main activity is finished. onSuccess still
     * runs afterwards with the same body.
     */
    private static void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
            case 2:
                CallbackMessage message = (CallbackMessage) msg.obj;
                ResponseCallback callback = message.getCallback();
                String body = message.getBody();
                if (callback != null) {
                    callback.onComplete(message.getRequestId(), message.getTag());
                    switch (msg.what) {
                        case 1:
                            try {
                                if (AccountManager.getInstance().isLogin()) {
                                    // A body that is not JSON or has no data object throws here.
                                    // The empty catch below swallows that, so onSuccess still
                                    // runs.
                                    JSONObject json = NBSJSONObjectInstrumentation.init(body);
                                    int jwt_auth_fail = json.optJSONObject("data").optInt("jwt_auth_fail");
                                    DebugLog.logMessage("jwt_auth_fail", "jwt_auth_fail=" + jwt_auth_fail);
                                    if (jwt_auth_fail == 1) {
                                        // token已经失效,需要重新登陆
                                        Toast.makeText(AppContext.getInstance(), R.string.token_timeout, Toast.LENGTH_LONG).show();

                                        // 退出登陆
                                        AccountManager.getInstance().setLoggedIn(false);
                                        AccountManager.getInstance().saveToken("");

                                        // 跳转到登陆界面并且关闭当前的界面。
                                        AppContext context = AppContext.getInstance();
                                        Intent intent = new Intent(context, MineLoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        AppContext.getInstance().startActivity(intent);

                                        // 关闭当前的界面
                                        MainActivity mainActivity = ActivityUtils.getMainActivity();
                                        if (mainActivity != null) {
                                            mainActivity.finish();
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                            callback.onSuccess(message.getRequestId(), message.getTag(), body);
                            break;
                        case 2:
                            callback.onFailure(message.getRequestId(), message.getTag());
                            break;
                    }
                }
                break;
            case 3:
                DownloadListener listener = (DownloadListener) msg.obj;
                if (listener != null) {
                    long currentLength = msg.getData().getLong("currentLength");
                    long contentLength = msg.getData().getLong("contentLength");
                    long readLength = msg.getData().getLong("readLength");
                    boolean finished = msg.getData().getBoolean("finished");
                    boolean success = msg.getData().getBoolean("success");
                    // contentLength is -1 when the server sends no length, so no progress is shown
                    // then. Events with zero counts only end in onFinished.
                    if (contentLength > 0 && currentLength > 0) {
                        listener.onProgress(currentLength, contentLength, readLength);
                    }
                    if (finished) {
                        listener.onFinished(success);
                    }
                }
                break;
        }
    }

    // 根据接口路径解析所属的api版本
    private static String resolveApiVersion(String url) {
        // Nested classes of CmdVersion are sorted by simple name ignoring case, then scanned from
        // the last name down. The first class that declares a field whose same-named CMDTYPE
        // command is a whole-segment prefix of url wins. The name is lowercased with "_" turned
        // into ".", so Ver2_0 gives ver2.0. The default is ver1.0. The sort compares text, so
        // Ver10_0 sorts before Ver2_0.
        String apiPath = "ver1.0";
        Class<?>[] classes = CmdVersion.class.getDeclaredClasses();
        if (classes != null) {
            // 在CmdVersion的内部类中查找接口所在的类，
            // 类名转小写并且把下划线转成点就是结果

            // 按类名（忽略大小写）升序排序
            for (int i = 0; i < classes.length; i++) {
                for (int j = i + 1; j < classes.length; j++) {
                    int comparisonResult = classes[i].getSimpleName().compareToIgnoreCase(classes[j].getSimpleName());
                    if (comparisonResult > 0) {
                        Class<?> tmp = classes[i];
                        classes[i] = classes[j];
                        classes[j] = tmp;
                    }
                }
            }

            // 判断接口的属于哪一个类，按排序倒序查找
            for (int i = classes.length - 1; i >= 0; i--) {
                Class<?> oneClass = classes[i];

                Field[] fields = oneClass.getDeclaredFields();
                if (fields != null) {
                    for (Field field : fields) {
                        try {
                            // Throws NoSuchFieldException when CMDTYPE lacks the name, and the
                            // empty catch below skips that field.
                            Field cmdTypeField = CMDTYPE.class.getDeclaredField(field.getName());
                            if (cmdTypeField != null) {
                                cmdTypeField.setAccessible(true);
                                // For a static field the object argument is ignored.
                                String cmdType = cmdTypeField.get(CMDTYPE.class).toString();
                                // Both command and url are normalized alike: "?" becomes "/", one
                                // pass turns "//" into "/", and one leading and one trailing "/"
                                // are removed.
                                cmdType = cmdType.replace("?", "/");
                                cmdType = cmdType.replace("//", "/");
                                if (cmdType.startsWith("/")) {
                                    cmdType = cmdType.substring(1, cmdType.length());
                                }
                                if (cmdType.endsWith("/")) {
                                    // 去除最后一个字符
                                    cmdType = cmdType.substring(0, cmdType.length() - 1);
                                }
                                // Only this local copy is normalized. Callers still build the URL
                                // from the path they passed.
                                url = url.replace("?", "/");
                                url = url.replace("//", "/");
                                if (url.startsWith("/")) {
                                    url = url.substring(1, url.length());
                                }
                                if (url.endsWith("/")) {
                                    // 去除最后一个字符
                                    url = url.substring(0, url.length() - 1);
                                }
                                // startsWith alone would match goods/list against goods/listall/3.
                                // The segment check below then sees listall differ from list and
                                // rejects it.
                                if (url.startsWith(cmdType)) { // 找到了正确的api版本
                                    boolean startResult = true;
                                    String[] urlItems = url.split("/");
                                    String[] cmdTypeItems = cmdType.split("/");
                                    if (cmdTypeItems != null && urlItems != null && urlItems.length >= cmdTypeItems.length) {
                                        for (int j = 0; j < cmdTypeItems.length; j++) {
                                            if (!urlItems[j].equals(cmdTypeItems[j])) {
                                                startResult = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (startResult) {
                                        apiPath = oneClass.getSimpleName().toLowerCase().replace("_", ".");
                                        // Setting i to 0 and breaking ends the field loop. The
                                        // outer loop then decrements i to -1 and stops.
                                        i = 0;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                }
            }
        }

        return apiPath;
    }

    /**
     * Each digest byte is appended as a signed decimal number, not hex. For example, bytes 0x0F
     * and 0xF0 give 15-16. The string's bytes use the platform default charset, and if MD5 is
     * unavailable the input is returned unchanged.
     */
    private static String md5(String str) {
        String out = str;
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");

            md5.update(str.getBytes());
            byte[] data = md5.digest();

            StringBuffer outStrBuf = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                outStrBuf.append(data[i]);
            }

            out = outStrBuf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return out;
    }
}
