/*
 * Holds one SessionStore and one UserSyncStateImpl. Both are built over the same KeyValueStore
 * taken from StorageProvider, so they read and write shared storage.
 */
package com.galnotra.sdk;

/**
 * Provides access to lazily instantiated static instances of relevant objects.
 */
public final class SessionManagerHolder {

    public final SessionStore sessionStore;

    public final UserSyncState userSyncState;

    private SessionManagerHolder() {
        final KeyValueStore storageManager = StorageProvider.InstanceHolder.getInstance().keyValueStore;
        sessionStore = new SessionStore(storageManager,
                new SessionStoreConfig());
        userSyncState = new UserSyncStateImpl(storageManager);
    }

    private static SessionManagerHolder getInstance() {
        return InstanceHolder.instance;
    }

    @SuppressWarnings("synthetic-access")
    static final class InstanceHolder {
        /**
         * Built when the nested class is first initialized, which the JVM does once,
         * thread-safely, on the first access to this field.
         */
        private static final SessionManagerHolder instance;

        static {
            instance = new SessionManagerHolder();
        }

        private InstanceHolder() {

        }
    }
}
