/*
 * Passes the config's raw body and content type unchanged to HttpTask.run. A null body makes it a
 * bodyless request, and a null content type leaves the header unset.
 */
package com.dorrafen.http;

import com.dorrafen.request.PluginRequest;
import com.dorrafen.request.RequestConfig;

import java.net.HttpURLConnection;

/**
 * A POST whose body is the config's raw body, sent as it is with its content type.
 */
public class StreamRequestTask<T> extends HttpTask {

    private final PluginRequest<T> request;

    private final HttpURLConnection connection;

    public StreamRequestTask(PluginRequest<T> request, HttpURLConnection connection) {
        this.request = request;
        this.connection = connection;
    }

    @Override
    public void execute() {
        RequestConfig config = request.getConfig();
        run(request, connection, config.getContentType(), config.getStreamBody());
    }
}
