package com.galnotra.sdk.base.report.mat;

import android.text.TextUtils;

import com.galnotra.sdk.LilithSdkRuntime;
import com.galnotra.sdk.MatEventTask;
import com.galnotra.sdk.MatInitThread;
import com.galnotra.sdk.MatRevenueTask;
import com.galnotra.sdk.ReporterBase;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MobileAppTracker;

import java.util.Map;

/**
 * MAT数据分析
 *
 */

public class MATReporter extends ReporterBase {

    // Set by MatInitThread while it holds this reporter's monitor; null until then.
    private MobileAppTracker tracker;

    public static MobileAppTracker getTracker(MATReporter reporter) {
        return reporter.tracker;
    }

    public static void setTracker(MATReporter reporter, MobileAppTracker tracker) {
        reporter.tracker = tracker;
    }

    /**
     * Gives every event MAT's defaults, zero revenue in USD, so a plain event carries them too;
     * MatRevenueTask sets its own currency and revenue afterwards.
     */
    public static void prepareEvent(MATReporter reporter, MATEvent event) {
        event.withCurrencyCode("USD");
        event.withRevenue(0);
    }

    /**
     * Only the name is required; it becomes the MAT event name and the token is not used.
     */
    @Override
    public void report(String name, String token, Map<String, String> extra) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        LilithSdkRuntime.getInstance().getThreadManager().getExecutor()
                .execute(new MatEventTask(this, name, extra));
    }

    @Override
    public void reportWithRevenue(String name, String token, String currency, double amount,
                                  Map<String, String> extra) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        LilithSdkRuntime.getInstance().getThreadManager().getExecutor()
                .execute(new MatRevenueTask(this, name, extra, currency, amount));
    }

    @Override
    public void onCreate() {
        // The tracker is set up off the calling thread. Events arriving during the setup wait on
        // this reporter's monitor; any that run before the thread takes it are dropped.
        new MatInitThread(this).start();
    }

    @Override
    public void onDestroy() {
    }

}
