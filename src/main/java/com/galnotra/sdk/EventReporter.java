package com.galnotra.sdk;

/**
 * Lifecycle of an SDK component: created with the runtime and destroyed with it.
 */
public interface EventReporter {

    void onCreate();

    void onDestroy();
}
