/*
 * Sends one named event through the reporter's tracker. Up to three optional string attributes are
 * copied onto the event first, and then it is measured. All work holds the reporter's lock, so it
 * cannot overlap with tracker setup or with other tasks that synchronize on the same reporter.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.report.mat.MATReporter;
import com.mobileapptracker.MATEvent;

import java.util.Map;

public final class MatEventTask implements Runnable {

    final MATReporter reporter;
    final String eventName;
    final Map attributes;

    public MatEventTask(MATReporter reporter, String event, Map attributes) {
        this.reporter = reporter;
        this.eventName = event;
        this.attributes = attributes;
    }

    @Override
    public final void run() {
        synchronized (reporter) {
            // With no tracker set yet, the event is dropped rather than queued.
            if (MATReporter.getTracker(reporter) != null) {
                final MATEvent event = new MATEvent(this.eventName);

                if (this.attributes != null && !this.attributes.isEmpty()) {
                    if (this.attributes.containsKey("event_value1")) {
                        // Each attribute value is cast to String, so a non-string value throws
                        // ClassCastException.
                        event.withAttribute1((String) this.attributes.get("event_value1"));
                    }

                    if (this.attributes.containsKey("event_value2")) {
                        event.withAttribute2((String) this.attributes.get("event_value2"));
                    }

                    if (this.attributes.containsKey("event_value3")) {
                        event.withAttribute3((String) this.attributes.get("event_value3"));
                    }
                }

                // prepareEvent runs after the attributes are attached and before measureEvent
                // sends the event.
                MATReporter.prepareEvent(reporter, event);
                MATReporter.getTracker(reporter).measureEvent(event);
            }
        }
    }
}
