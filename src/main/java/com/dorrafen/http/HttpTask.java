/*
 * Gives the three request kinds one shared sender: subclasses pick the body and content type in
 * execute and call run, which does the blocking network work on a new thread. Both outcomes are
 * posted to the main looper, so the request's callback runs on the main thread and is called at
 * most once per request.
 */
package com.dorrafen.http;

import android.os.Handler;
import android.os.Looper;

import com.dorrafen.request.PluginRequest;
import com.dorrafen.request.RequestErrors;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * A request sent on an opened connection. execute() returns at once: the request runs on a
 * worker thread and its outcome reaches the request's callback on the main thread.
 */
public abstract class HttpTask {

    public abstract void execute();

    /**
     * Sends the body (if any) as a POST, reads a 200 answer and hands the parsed result to the
     * request. Other statuses, unreadable answers and I/O failures go to request.notifyError.
     */
    static <T> void run(final PluginRequest<T> request, final HttpURLConnection connection,
                        final String contentType, final byte[] body) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null body leaves the request method as the connection has it, which is GET
                    // unless something changed it.
                    if (body != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        if (contentType != null) {
                            connection.setRequestProperty("Content-Type", contentType);
                        }
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(body);
                        } finally {
                            out.close();
                        }
                    }
                    // getResponseCode sends the request if it has not been sent yet, and blocks
                    // until the status line arrives.
                    int status = connection.getResponseCode();
                    // Any status other than 200, including other 2xx codes such as 204, counts as
                    // a server error; for example, 404 gives "server error 404: " followed by the
                    // URL.
                    if (status != HttpURLConnection.HTTP_OK) {
                        fail(request, RequestErrors.serverError(request, status));
                        return;
                    }
                    T result;
                    try {
                        // The parse is caught separately because Gson throws unchecked exceptions
                        // on malformed JSON. Such an answer is then reported as a server error
                        // with status 200 instead of ending the thread with no callback.
                        result = request.parseResponse(read(connection.getInputStream()));
                    } catch (RuntimeException e) {
                        fail(request, RequestErrors.serverError(request, status));
                        return;
                    }
                    succeed(request, result);
                } catch (IOException e) {
                    // Any IOException, whether from connecting, writing or reading, is reported as
                    // a network error.
                    fail(request, RequestErrors.networkError(request));
                } finally {
                    // Runs on every path, including the early returns after fail.
                    connection.disconnect();
                }
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads 4 KB at a time until end of stream, then decodes the whole body as UTF-8,
            // whatever charset the server declares.
            byte[] buf = new byte[4 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static <T> void succeed(final PluginRequest<T> request, final T result) {
        // A Handler bound to the main looper moves the callback off the worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.notifySuccess(result);
            }
        });
    }

    private static void fail(final PluginRequest<?> request, final RequestErrors errors) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.notifyError(errors);
            }
        });
    }
}
