/*
 * Handles only event type 4. A true first payload item calls onSimpleEvent with the event type
 * alone. A false one calls onDetailedEvent with the second item passed as the sub-event type.
 */
package com.galnotra.sdk;

public class Code4Observer extends Observer {

    protected void onSimpleEvent(int eventType) {
    }

    protected void onDetailedEvent(int eventType, int subEventType) {
    }

    @Override
    protected final void onUpdate(int eventType, Object[] args) {
        // Other event types, and payloads with fewer than three items, are ignored.
        if (eventType != 4 || args == null || args.length < 3) {
            return;
        }

        final boolean simpleEvent = (Boolean) args[0];

        if (simpleEvent) {
            final int subEventType = (Integer) args[1];

            onSimpleEvent(eventType);
        } else {
            final int subEventType = (Integer) args[1];

            onDetailedEvent(eventType, subEventType);
        }
    }
}
