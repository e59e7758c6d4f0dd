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
        // ACTIVITY_START calls onForeground and ACTIVITY_STOP calls onBackground. Any other
        // event type passes through the loop without calling anything.
        for (LifecycleListener listener : owner.listeners) {
            switch (eventType) {
                case ForegroundTracker.ACTIVITY_START:
                    listener.onForeground();
                    break;
                case ForegroundTracker.ACTIVITY_STOP:
                    listener.onBackground();
                    break;
                default:
                    break;
            }
        }
    }
}
