package com.dorrafen.http;

import com.dorrafen.request.Request2;

import java.net.HttpURLConnection;

/**
 * A request without a body (GET).
 */
public class PlainRequestTask<T> extends HttpTask {

    private final Request2<T> request;

    private final HttpURLConnection connection;

    public PlainRequestTask(Request2<T> request, HttpURLConnection connection) {
        this.request = request;
        this.connection = connection;
    }

    @Override
    public void execute() {
        run(request, connection, null, null);
    }
}
