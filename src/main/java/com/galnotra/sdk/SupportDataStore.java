package com.galnotra.sdk;

/**
 * Support data kept in the shared KeyValueStore.
 */
public final class SupportDataStore {

    final KeyValueStore store;

    SupportDataStore(KeyValueStore store) {
        this.store = store;
    }
}
