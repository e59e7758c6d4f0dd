package com.galnotra.sdk;

/**
 * Listens for application life cycle events.
 */
public interface LifecycleListener {

    /**
     * Called when the application changes from the background to foreground.
     */
    void onForeground();

    /**
     * Called when the application changes from the foreground to background.
     */
    void onBackground();
}
