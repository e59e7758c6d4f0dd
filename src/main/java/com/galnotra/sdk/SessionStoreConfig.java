package com.galnotra.sdk;

/**
 * Settings of a {@link SessionStore}.
 */
public final class SessionStoreConfig {

    SessionStoreConfig() {
    }
}
