/*
 * Sends no body and no content type, so HttpTask.run only reads the response, using the
 * connection's own method (GET by default).
 */
package com.dorrafen.http;

import com.dorrafen.request.PluginRequest;

import java.net.HttpURLConnection;

/**
 * A request without a body (GET).
 */
public class PlainRequestTask<T> extends HttpTask {

    private final PluginRequest<T> request;

    private final HttpURLConnection connection;

    public PlainRequestTask(PluginRequest<T> request, HttpURLConnection connection) {
        this.request = request;
        this.connection = connection;
    }

    @Override
    public void execute() {
        run(request, connection, null, null);
    }
}
