/*
 * Gives app-wide access to one SupportDataStore and one SupportSyncManager. Both are built over
 * the shared KeyValueStore from StorageProvider when InstanceHolder is first initialized.
 */
package com.galnotra.sdk;

public final class SupportManager {

    public final SupportDataStore dataStore;

    public final SupportSyncManager syncManager;

    private SupportManager() {
        final KeyValueStore storageManager = StorageProvider.InstanceHolder.getInstance().keyValueStore;
        dataStore = new SupportDataStore(storageManager);
        syncManager = new SupportSyncManager(storageManager);
    }

    /**
     * The first call loads InstanceHolder; later calls return the same object.
     */
    public static SupportManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static final class InstanceHolder {
        private static final SupportManager instance;

        private InstanceHolder() {

        }

        static {
            instance = new SupportManager();
        }

        public static SupportManager getInstance() {
            return instance;
        }
    }
}
