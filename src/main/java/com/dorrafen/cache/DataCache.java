/*
 * Holds one key-to-value map for the whole process; put and get lock the single instance, so steps
 * on different threads can pass values through it.
 */
package com.dorrafen.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide in-memory store for values the plugin's steps hand to each other (e.g.
 * "partnerConfig", "FAST_PAY_SDK_PAY_RESULT").
 */
public final class DataCache {

    private static final DataCache INSTANCE = new DataCache();

    private final Map<String, Object> values = new HashMap<String, Object>();

    private DataCache() {
    }

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /** Returns null when nothing is stored under the key. */
    public synchronized Object get(String key) {
        // A stored null and a missing key both give null.
        return values.get(key);
    }
}
