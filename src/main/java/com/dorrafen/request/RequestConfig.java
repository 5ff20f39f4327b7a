/*
 * Fixes the request kind at construction: each public constructor sets nothing, the form map, or
 * the content type with the raw body, and leaves the rest null. hasBody and isStream tell callers
 * which kind they hold.
 */
package com.dorrafen.request;

import java.util.Map;

/**
 * Where a request goes and what it sends: no body (plain GET), form fields, or a raw body that is
 * streamed as it is.
 */
public class RequestConfig {

    private final String url;

    private final Map<String, String> formParams;

    private final String contentType;

    private final byte[] streamBody;

    /** A request without a body. */
    public RequestConfig(String url) {
        this(url, null, null, null);
    }

    /** A request whose body is the given form fields. */
    public RequestConfig(String url, Map<String, String> formParams) {
        this(url, formParams, null, null);
    }

    /** A request whose body is sent as it is, with the given content type. */
    public RequestConfig(String url, String contentType, byte[] streamBody) {
        this(url, null, contentType, streamBody);
    }

    /**
     * Keeps the caller's map and array themselves, so changing them later changes what is sent.
     */
    private RequestConfig(String url, Map<String, String> formParams, String contentType, byte[] streamBody) {
        this.url = url;
        this.formParams = formParams;
        this.contentType = contentType;
        this.streamBody = streamBody;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasBody() {
        // An empty form map still counts as a body, while the stream constructor given a null
        // array does not.
        return formParams != null || streamBody != null;
    }

    public boolean isStream() {
        return streamBody != null;
    }

    public Map<String, String> getFormParams() {
        return formParams;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getStreamBody() {
        return streamBody;
    }
}
