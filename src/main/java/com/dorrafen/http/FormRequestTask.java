/*
 * Encodes the config's form fields as a URL-encoded body and hands it to HttpTask.run, which sends
 * it as a POST on a worker thread.
 */
package com.dorrafen.http;

import com.dorrafen.request.PluginRequest;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A POST whose body is the config's form fields, URL-encoded in UTF-8.
 */
public class FormRequestTask<T> extends HttpTask {

    private final PluginRequest<T> request;

    private final HttpURLConnection connection;

    public FormRequestTask(PluginRequest<T> request, HttpURLConnection connection) {
        this.request = request;
        this.connection = connection;
    }

    @Override
    public void execute() {
        StringBuilder sb = new StringBuilder();
        try {
            // The config must carry form fields, because a null map throws here. Fields are sent
            // in the map's iteration order.
            for (Map.Entry<String, String> entry : request.getConfig().getFormParams().entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns a space into + and escapes & and =, so key "a b" with value
                // "x&y" becomes a+b=x%26y; a null value gives "key=" with nothing after it.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            run(request, connection, "application/x-www-form-urlencoded; charset=UTF-8",
                    sb.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
