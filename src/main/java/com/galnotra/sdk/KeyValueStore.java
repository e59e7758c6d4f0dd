package com.galnotra.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps values by key for the parts that share it. A key that was never set reads as null.
 */
public final class KeyValueStore {

    private final Map<String, Object> values = new HashMap<>();

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void set(String key, Object value) {
        values.put(key, value);
    }
}
