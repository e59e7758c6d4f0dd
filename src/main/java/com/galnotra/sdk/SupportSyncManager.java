package com.galnotra.sdk;

/**
 * Support sync state kept in the shared KeyValueStore.
 */
public final class SupportSyncManager {

    final KeyValueStore store;

    SupportSyncManager(KeyValueStore store) {
        this.store = store;
    }
}
