package com.galnotra.sdk;

/**
 * Session data kept in the shared KeyValueStore, with its settings.
 */
public final class SessionStore {

    final KeyValueStore store;

    final SessionStoreConfig config;

    SessionStore(KeyValueStore store, SessionStoreConfig config) {
        this.store = store;
        this.config = config;
    }
}
