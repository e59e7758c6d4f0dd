/*
 * Forwards SDK analytics events to Facebook app event logging. onCreate initializes the Facebook
 * SDK if needed and creates the logger from the shared runtime context. report and
 * reportWithRevenue then turn the string map into a Bundle and log either a plain event or a
 * purchase. Until onCreate has run, both methods return without logging because the logger is
 * still null.
 */
package com.galnotra.sdk.base.report.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.FacebookSdkInitializer;
import com.galnotra.sdk.FacebookEventLogger;
import com.galnotra.sdk.LilithSdkRuntime;
import com.galnotra.sdk.ReporterBase;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/**
 * 基于 Facebook 的上报
 */
public class FacebookReporter extends ReporterBase {

    /**
     * Stays null until onCreate; both report methods check it before logging.
     */
    private FacebookEventLogger eventLogger;

    public static final void reportResume(Activity activity) {
        if (activity != null) {
            FacebookEventLogger.onResume(activity);
        }
    }

    public static final void reportPause(Activity activity) {
        if (activity != null) {
            FacebookEventLogger.onPause(activity);
        }
    }

    @Override
    public void onCreate() {
        // Checking first keeps a second reporter's onCreate from initializing the Facebook SDK
        // again.
        if (!FacebookSdkInitializer.isInitialized()) {
            FacebookSdkInitializer.initialize(LilithSdkRuntime.getInstance().getContext());
        }
        // Created only after the SDK is initialized, so it depends on the step above.
        eventLogger = FacebookEventLogger.create(LilithSdkRuntime.getInstance().getContext());
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void report(String eventId, String ctx, Map<String, String> data) {
        // An empty or null event id is dropped silently.
        if (TextUtils.isEmpty(eventId) || eventLogger == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if ((data != null) && !data.isEmpty()) {
            for (String key : data.keySet()) {
                String dataValue = data.get(key);
                // Entries with an empty key or value are skipped, so {"level":"3","note":""}
                // yields a Bundle holding only level=3.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(dataValue)) {
                    bundle.putString(key, data.get(key));
                }
            }
        }
        eventLogger.logEvent(eventId, bundle);
    }

    @Override
    public void reportWithRevenue(String eventId, String productId, String currencyType, double revenue, Map<String, String> data) {
        if (TextUtils.isEmpty(eventId) || eventLogger == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if ((data != null) && !data.isEmpty()) {
            for (String key : data.keySet()) {
                String dataValue = data.get(key);
                // Uses the same filtering as report, so the purchase carries the same parameters a
                // plain event would.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(dataValue)) {
                    bundle.putString(key, data.get(key));
                }
            }
        }
        // A null, empty or non-ISO 4217 code has no Currency, so the purchase is dropped.
        Currency currency;
        try {
            currency = Currency.getInstance(currencyType);
        } catch (RuntimeException e) {
            return;
        }
        // BigDecimal.valueOf goes through Double.toString, so 9.99 stays 9.99 rather than its
        // binary expansion.
        eventLogger.logPurchase(BigDecimal.valueOf(revenue), currency, bundle);
    }

}
