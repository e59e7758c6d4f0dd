/*
 * Counts activity starts and stops from the Android lifecycle callbacks to tell when the whole app
 * enters or leaves the foreground. A start while not in the foreground queues ACTIVITY_START, and
 * a stop that brings the stop count level with the start count queues ACTIVITY_STOP. Each event
 * goes to a ListenerNotifier run on a single background thread, which calls onForeground or
 * onBackground on each registered LifecycleListener.
 */
package com.galnotra.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Provides a listener that can dispatch life cycle events to interested listeners.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static final int ACTIVITY_START = 1;

    public static final int ACTIVITY_STOP = 2;

    /**
     * addFirst means ListenerNotifier visits the most recently added listener first; the
     * concurrent deque lets the executor thread iterate while listeners are being added.
     */
    final LinkedBlockingDeque<LifecycleListener> listeners = new LinkedBlockingDeque<>();

    /**
     * One thread, so listeners get the foreground and background events in the order they
     * happened.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Both counters only grow, and the background test compares them. Example: A starts (1/0,
     * foreground event), A opens B (B starts 2/0, A stops 2/1), the user leaves B (2/2) and the
     * background event fires.
     */
    private int startedCount;

    private boolean inForeground;

    private int stoppedCount;

    /**
     * Static, so it is shared by all tracker instances. A stop that is part of a configuration
     * change, such as a rotation, sets it so that the following start is neither counted nor
     * reported.
     */
    private static boolean changingConfigurations = false;

    private void dispatchEvent(int op) {
        executor.execute(new ListenerNotifier(this, op));
    }

    public void addListener(LifecycleListener listener) {
        listeners.addFirst(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Skipping the count here balances the stop that was also left uncounted, keeping
        // startedCount and stoppedCount in step when an activity is recreated.
        if (!changingConfigurations) {
            if (!inForeground) {
                // first activity started while in background: the app comes to the foreground
                dispatchEvent(ACTIVITY_START);
                inForeground = true;
            }
            startedCount++;
        }
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A null activity is handled as a real stop.
        if (activity != null && activity.isChangingConfigurations()) {
            changingConfigurations = true;
        } else {
            changingConfigurations = false;
            stoppedCount++;
            if (startedCount == stoppedCount) {
                // at this point, no activity is visible anymore!
                dispatchEvent(ACTIVITY_STOP);
                inForeground = false;
            }
        }
    }
}
