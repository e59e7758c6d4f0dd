// Stand-in for Google Play services' com.google.android.gms.tagmanager.DataLayer: a small data
// layer map; push merges a map into it, get reads a key, a(prefix) clears the keys under a prefix.
package com.google.android.gms.tagmanager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataLayer {

    private final Map<Object, Object> model = new LinkedHashMap<>();

    public synchronized void push(Map<String, Object> update) {
        model.putAll(update);
    }

    public synchronized Object get(String key) {
        return model.get(key);
    }

    /** Removes every key that starts with the prefix. */
    public synchronized void a(String prefix) {
        for (Iterator<Object> keys = model.keySet().iterator(); keys.hasNext(); ) {
            Object key = keys.next();
            if (key instanceof String && ((String) key).startsWith(prefix)) {
                keys.remove();
            }
        }
    }
}
