/*
 * Handles event types 20, 21 and 22 with one pair of callbacks. A true first payload item calls
 * onSimpleEvent with only the event type. A false one calls onDetailedEvent with the second item
 * as the error code.
 */
package com.galnotra.sdk;

public class Code20To22Observer extends Observer {

    protected void onSimpleEvent(int eventType) {
    }

    protected void onDetailedEvent(int eventType, int errorCode) {
    }

    @Override
    protected final void onUpdate(int eventType, Object[] args) {

        if (eventType != 20 && eventType != 21 && eventType != 22) {
            return;
        }

        // Payloads shorter than three items are ignored, even for a matching type.
        if (args == null || args.length < 3) {
            return;
        }

        final boolean simpleEvent = (Boolean) args[0];

        if (simpleEvent) {
            final int subEventType = (Integer) args[1];

            onSimpleEvent(eventType);
        } else {
            final int errorCode = (Integer) args[1];

            onDetailedEvent(eventType, errorCode);
        }
    }
}
