// Stand-in for the network-accelerator SDK: no proxy is started.
package com.mato.sdk.proxy;

import android.content.Context;

public class Proxy {
    public static void start(Context context) {
    }
}
