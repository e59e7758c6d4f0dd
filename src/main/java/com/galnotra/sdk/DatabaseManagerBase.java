package com.galnotra.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Container of components by int type. Each component is made once by createInstance and then
 * served from instances.
 */
public abstract class DatabaseManagerBase implements EventReporter {

    protected final Map<Integer, Object> instances = new HashMap<Integer, Object>();

    /**
     * Makes the component of a type, or null when there is none.
     */
    protected abstract Object createInstance(int type);

    /**
     * The cached component of a type, made on first use. A null component is not cached.
     */
    public final synchronized Object obtain(int type) {
        Object instance = instances.get(type);
        if (instance == null) {
            instance = createInstance(type);
            if (instance != null) {
                instances.put(type, instance);
            }
        }
        return instance;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public synchronized void onDestroy() {
        instances.clear();
    }
}
