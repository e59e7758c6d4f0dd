package com.galnotra.sdk;

/**
 * Container of the components that are not common to every build; it holds none in this one.
 */
public final class ExtraComponent implements EventReporter {

    @Override
    public final void onCreate() {
    }

    @Override
    public final void onDestroy() {
    }
}
