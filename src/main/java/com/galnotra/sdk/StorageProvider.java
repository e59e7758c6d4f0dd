package com.galnotra.sdk;

/**
 * Holds the one KeyValueStore that the support and session parts share.
 */
public final class StorageProvider {

    public final KeyValueStore keyValueStore;

    private StorageProvider() {
        keyValueStore = new KeyValueStore();
    }

    public static final class InstanceHolder {
        private static final StorageProvider instance = new StorageProvider();

        private InstanceHolder() {

        }

        public static StorageProvider getInstance() {
            return instance;
        }
    }
}
