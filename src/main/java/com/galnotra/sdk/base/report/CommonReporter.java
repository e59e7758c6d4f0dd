/*
 * Implements every reporter hook with an empty body, so events and revenue passed to it are
 * dropped and its lifecycle calls have no effect.
 */
package com.galnotra.sdk.base.report;

import com.galnotra.sdk.ReporterBase;

import java.util.Map;

public class CommonReporter extends ReporterBase {

    @Override
    public void report(String eventName, String mat, Map<String, String> extra) {
    }

    @Override
    public void reportWithRevenue(String eventName, String mat, String currency, double amount,
                                  Map<String, String> extra) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {

    }

}
