/*
 * Stores sync flags as Booleans in a KeyValueStore: one global first-device-sync flag and one flag
 * per external user id.
 */
package com.galnotra.sdk;

public final class UserSyncStateImpl implements UserSyncState {

    private KeyValueStore store;

    protected UserSyncStateImpl(KeyValueStore store) {
        this.store = store;
    }

    /**
     * A missing entry reads as null and counts as false.
     */
    private static boolean toBoolean(Boolean optFlag) {
        return optFlag != null && optFlag.booleanValue();
    }

    private boolean isReadyFor(String externalId) {
        // A stored value that isn't a Boolean throws ClassCastException at this cast.
        boolean firstSyncDone = toBoolean((Boolean) this.store.get("firstDeviceSyncComplete"));
        // The key is the prefix joined to the id, so "u1" gives "switchUserCompleteForu1", and a
        // null id puts the text null in the key.
        boolean switchDone = toBoolean((Boolean) this.store.get("switchUserCompleteFor" + externalId));
        return firstSyncDone && switchDone;
    }

    @Override
    public void markFirstDeviceSyncComplete() {
        store.set("firstDeviceSyncComplete", true);
    }

    /**
     * Returns the combined check, so this is true only after markFirstDeviceSyncComplete has also
     * run, the same result as isUserReady.
     */
    @Override
    public boolean isSwitchComplete(String externalId) {
        return isReadyFor(externalId);
    }

    @Override
    public boolean isFirstDeviceSyncComplete() {
        return toBoolean((Boolean) store.get("firstDeviceSyncComplete"));
    }

    @Override
    public boolean isUserReady(String externalId) {
        return isReadyFor(externalId);
    }

    @Override
    public void markSwitchIncomplete(String externalId) {
        store.set("switchUserCompleteFor" + externalId, false);
    }

    @Override
    public void markSwitchComplete(String externalId) {
        store.set("switchUserCompleteFor" + externalId, true);
    }


}
