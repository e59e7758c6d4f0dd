/*
 * Base for event reporters. Subclasses implement the map-based report and reportWithRevenue. The
 * varargs overloads turn up to three positional strings into a map keyed event_value1 to
 * event_value3, then forward it to those methods. The resume and pause hooks do nothing unless a
 * subclass overrides them.
 */
package com.galnotra.sdk;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ReporterBase implements EventReporter {

    protected static final String EVENT_NAME_KEY = "new_event_name";
    protected static final String EVENT_VALUE1_KEY = "event_value1";
    protected static final String EVENT_VALUE2_KEY = "event_value2";
    protected static final String EVENT_VALUE3_KEY = "event_value3";

    public abstract void report(String category, String eventName, Map<String, String> attributes);

    public abstract void reportWithRevenue(String category, String eventName, String currencyCode,
                                           double revenue, Map<String, String> attributes);

    public void reportResume() {
    }

    public void reportPause() {
    }

    public final void reportWithRevenue(String category, String eventName, String currencyCode,
                                        double revenue, String... eventValues) {
        // LinkedHashMap keeps the keys in positional order for the subclass.
        Map<String, String> attributes = new LinkedHashMap<String, String>();

        if (eventValues != null && eventValues.length > 0) {
            // Example: ("a", "", "c", "d") yields event_value1=a and event_value3=c. The empty
            // second value is skipped, and the fourth value ends the loop.
            for (int i = 0; i < eventValues.length; i++) {
                final String eventValue = eventValues[i];

                switch (i) {
                    case 0:
                        if (!TextUtils.isEmpty(eventValue)) {
                            attributes.put(EVENT_VALUE1_KEY, eventValue);
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(eventValue)) {
                            attributes.put(EVENT_VALUE2_KEY, eventValue);
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(eventValue)) {
                            attributes.put(EVENT_VALUE3_KEY, eventValue);
                        }
                        break;
                    default:
                        // Setting i to the length stops the loop at the fourth value, so every
                        // later value is ignored.
                        i = eventValues.length;
                        break;
                }
            }
        }

        // An empty map is still forwarded when no values are given or all of them are empty.
        reportWithRevenue(category, eventName, currencyCode, revenue, attributes);
    }

    /**
     * Builds the same position-to-key map as the revenue overload, then forwards it to the
     * map-based report.
     */
    public final void report(String category, String eventName, String... eventValues) {
        Map<String, String> attributes = new LinkedHashMap<String, String>();

        if (eventValues != null && eventValues.length > 0) {
            for (int i = 0; i < eventValues.length; i++) {
                final String eventValue = eventValues[i];

                switch (i) {
                    case 0:
                        if (!TextUtils.isEmpty(eventValue)) {
                            attributes.put(EVENT_VALUE1_KEY, eventValue);
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(eventValue)) {
                            attributes.put(EVENT_VALUE2_KEY, eventValue);
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(eventValue)) {
                            attributes.put(EVENT_VALUE3_KEY, eventValue);
                        }
                        break;
                    default:
                        // Stops the loop once three positions have been handled.
                        i = eventValues.length;
                        break;
                }
            }
        }

        // Null or empty eventValues still lead to one call, with an empty map.
        report(category, eventName, attributes);
    }
}
