package com.galnotra.sdk;

final class ListenerNotifier implements Runnable {

    final ForegroundTracker owner;

    final int eventType;

    ListenerNotifier(ForegroundTracker tracker, int event) {
        owner = tracker;
        eventType = event;
    }

    @Override
    public void run() {
        // Only ACTIVITY_STOP calls a listener method. Any other event type, including
        // ACTIVITY_START, passes through the loop without calling anything.
        for (LifecycleListener listener : owner.listeners) {
            switch (eventType) {
                case ForegroundTracker.ACTIVITY_STOP:
                    listener.onBackground();
                    break;
                default:
                    break;
            }
        }
    }
}
