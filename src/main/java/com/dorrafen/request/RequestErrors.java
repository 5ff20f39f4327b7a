/*
 * Builds a readable failure message when created, from a reason and the request's URL; callers
 * only get the text back.
 */
package com.dorrafen.request;

/**
 * Why a request failed, with the URL it was sent to.
 */
public class RequestErrors {

    private final String message;

    private RequestErrors(String message) {
        this.message = message;
    }

    public static RequestErrors invalidUrl(PluginRequest<?> request) {
        return new RequestErrors("invalid url: " + request.getConfig().getUrl());
    }

    public static RequestErrors networkError(PluginRequest<?> request) {
        return new RequestErrors("network error: " + request.getConfig().getUrl());
    }

    /** The server answered, but not with a usable result (status other than 200, or unreadable body). */
    public static RequestErrors serverError(PluginRequest<?> request, int status) {
        // For example, status 500 gives "server error 500: " followed by the URL, and an
        // unreadable 200 answer gives "server error 200: ".
        return new RequestErrors("server error " + status + ": " + request.getConfig().getUrl());
    }

    public String getMessage() {
        return message;
    }
}
