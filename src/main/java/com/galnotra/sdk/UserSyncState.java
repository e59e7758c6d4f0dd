package com.galnotra.sdk;

/**
 * Tracks the user sync state kept in storage.
 */
public interface UserSyncState {

    /**
     * Marks the first device sync as completed.
     */
    void markFirstDeviceSyncComplete();

    /**
     * Checks if the first device sync and the switch to the given user have both completed.
     *
     * @return true if both operations have completed
     */
    boolean isSwitchComplete(String externalId);

    /**
     * Checks if the first device sync has completed.
     *
     * @return true if the first device sync has completed
     */
    boolean isFirstDeviceSyncComplete();

    /**
     * Checks if the first device sync and the switch to the given user have both completed.
     *
     * @see #isFirstDeviceSyncComplete()
     * @see #isSwitchComplete(String)
     */
    boolean isUserReady(String externalId);

    /**
     * After this, isUserReady returns false for that id until markSwitchComplete is called for it.
     */
    void markSwitchIncomplete(String externalId);

    /**
     * Readiness also needs the first device sync to be marked complete.
     */
    void markSwitchComplete(String externalId);
}
