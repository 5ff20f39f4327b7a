// Stand-in for the network accelerator's OkHttp hook: a plain builder.
package com.mato.sdk.instrumentation;

import okhttp3.OkHttpClient;

public class OkHttp3Instrumentation {
    public static OkHttpClient.Builder newOkHttpClientBuilder() {
        return new OkHttpClient.Builder();
    }
}
