/*
 * Sends one purchase event through the reporter's tracker. The named event gets up to three string
 * attributes, then a currency code and revenue, and is then measured. The work runs under the
 * reporter's lock and is skipped when no tracker has been set.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.report.mat.MATReporter;
import com.mobileapptracker.MATEvent;

import java.util.Map;

public final class MatRevenueTask implements Runnable {

    final MATReporter reporter;
    final String eventName;
    final Map attributes;
    final String currencyCode;
    /**
     * The amount is passed to the event unchanged and read in the units of currencyCode.
     */
    final double revenue;

    public MatRevenueTask(MATReporter reporter, String event, Map attributes,
                          String currencyCode, double revenue) {
        this.reporter = reporter;
        this.eventName = event;
        this.attributes = attributes;
        this.currencyCode = currencyCode;
        this.revenue = revenue;
    }

    @Override
    public final void run() {
        synchronized (reporter) {
            // A null tracker means setup has not finished, and nothing is sent.
            if (MATReporter.getTracker(reporter) != null) {
                final MATEvent event = new MATEvent(this.eventName);

                if (this.attributes != null && !this.attributes.isEmpty()) {
                    if (this.attributes.containsKey("event_value1")) {
                        // Values are cast to String, so a non-string attribute throws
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

                // Currency and revenue are attached after prepareEvent runs, just before
                // measureEvent.
                MATReporter.prepareEvent(reporter, event);
                event.withCurrencyCode(this.currencyCode);
                event.withRevenue(this.revenue);
                MATReporter.getTracker(reporter).measureEvent(event);
            }
        }
    }
}
