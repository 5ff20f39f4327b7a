/*
 * HttpTask delivers at most one of these per request, always on the main thread.
 */
package com.dorrafen.callback;

import com.dorrafen.request.RequestErrors;

/**
 * Receives the outcome of one plugin request: either the parsed result or the error.
 */
public interface Callback<T> {

    void onFailure(RequestErrors errors);

    void onSuccess(T result);
}
