/*
 * Ties a config, a target type and a callback together. HttpTask reads the config, calls
 * parseResponse on the worker thread, and calls notifySuccess or notifyError on the main thread.
 */
package com.dorrafen.request;

import com.dorrafen.callback.Callback;
import com.google.gson.Gson;

/**
 * One plugin request: its config, the type its response is read into, and the callback that
 * gets the outcome.
 */
public class PluginRequest<T> {

    private final RequestConfig config;

    private final Class<T> responseType;

    private final Callback<T> callback;

    public PluginRequest(RequestConfig config, Class<T> responseType, Callback<T> callback) {
        this.config = config;
        this.responseType = responseType;
        this.callback = callback;
    }

    public RequestConfig getConfig() {
        return config;
    }

    /**
     * Reads the response text: Void gives null, String the text itself, any other type is read
     * from JSON.
     */
    public T parseResponse(String text) {
        // With Void the text is ignored, and onSuccess receives null.
        if (responseType == Void.class) {
            return null;
        }
        if (responseType == String.class) {
            return responseType.cast(text);
        }
        // Other types go through Gson, so a body that is not valid JSON for the type throws, and
        // HttpTask turns that into a server error.
        return new Gson().fromJson(text, responseType);
    }

    public void notifySuccess(T result) {
        callback.onSuccess(result);
    }

    public void notifyError(RequestErrors errors) {
        callback.onFailure(errors);
    }
}
