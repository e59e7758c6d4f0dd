/*
 * Builds and drives reporters identified by types 1 to 5. A static map links each type to a class.
 * Type 1 is registered by reference and the others by name, so a class missing at runtime is just
 * left out. The base manager's obtain leads to createInstance, which builds a reporter only when
 * isReporterAvailable finds the needed keys in the runtime's essential info. The bulk methods loop
 * over all five types and skip any that yield null.
 */
package com.galnotra.sdk;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.report.CommonReporter;

import java.util.HashMap;
import java.util.Map;

public final class ReporterManager extends DatabaseManagerBase {

    // currently supported reporters.
    private static final Map<Integer, Class<? extends ReporterBase>> reporters = new HashMap<Integer, Class<? extends ReporterBase>>();

    static {
        // Runs once at class load, so the map is filled before any static lookup.
        registerReporter(1, CommonReporter.class);
        registerReporterByName(2, "com.galnotra.sdk.base.report.mat.MATReporter");
        registerReporterByName(3, "com.galnotra.sdk.base.report.adjust.AdjustReporter");
        registerReporterByName(4, "com.galnotra.sdk.base.report.facebook.FacebookReporter");
        registerReporterByName(5, "com.galnotra.sdk.base.report.appsflyer.AppsFlyerReporter");
    }

    /**
     * Creates the reporter through its public no-argument constructor. A null class or any failure
     * is printed and gives null.
     */
    private static final ReporterBase instantiateReporter(Class<? extends ReporterBase> cls) {
        ReporterBase reporter = null;

        try {
            reporter = (cls == null ? null : cls.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return reporter;
    }

    private static void registerReporter(int type, Class<? extends ReporterBase> cls) {
        if (cls != null) {
            reporters.put(type, cls);
        }
    }

    /**
     * A failed lookup, such as a class that is not on the classpath, is printed and leaves the
     * type unregistered. createReporter then gets null for that type.
     */
    private static void registerReporterByName(int type, String className) {
        if (!TextUtils.isEmpty(className)) {
            try {
                Class cls = Class.forName(className);
                registerReporter(type, (Class<? extends ReporterBase>) cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a type that was never registered or whose class failed to load.
     */
    public static final Class<? extends ReporterBase> getReporterClass(int type) {
        return reporters.get(type);
    }

    /**
     * Type 1 is always available. The other types need their configuration keys in the essential
     * info, and type 4 also needs API level 15 or higher.
     */
    private static boolean isReporterAvailable(int type) {
        final LilithSdkRuntime runtime = LilithSdkRuntime.getInstance();
        final Bundle essentialInfo = runtime.getEssentialInfo();

        boolean available = false;

        switch (type) {
            case 1:
                available = true;
                break;
            case 2:
                // Both keys must be present, because MatInitThread reads both to build the
                // tracker.
                available = essentialInfo.containsKey("lilith_sdk_mat_ad_id") &&
                        essentialInfo.containsKey("lilith_sdk_mat_conversation_key");
                break;
            case 3:
                available = essentialInfo.containsKey("lilith_sdk_adjust_app_token");
                break;
            case 4:
                available = Build.VERSION.SDK_INT >= 15 && essentialInfo.containsKey("com.facebook.sdk.ApplicationId");
                break;
            case 5:
                available = essentialInfo.containsKey("lilith_sdk_apps_flyer_token");
            default:
                break;
        }

        return available;
    }

    /**
     * Returns null when the type is unavailable, is outside 1 to 5, or its class could not be
     * loaded or created.
     */
    private static ReporterBase createReporter(int type) {
        ReporterBase reporter = null;

        if (isReporterAvailable(type)) {
            switch (type) {
                case 1:
                    // Type 1 is built directly rather than through the class map.
                    reporter = new CommonReporter();
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    reporter = instantiateReporter(reporters.get(type));
                    break;
                default:
                    break;
            }
        }

        return reporter;
    }

    /**
     * Calls onCreate on each reporter that obtain returns, for types 1 to 5.
     */
    public final void initAllReporters() {
        for (int i = 1; i <= 5; i++) {
            final ReporterBase reporter = (ReporterBase) obtain(i);

            if (reporter != null) {
                reporter.onCreate();
            }
        }
    }

    /**
     * Does nothing when obtain gives no reporter for the type.
     */
    public final void reportRevenueTo(int type, String category, String eventName,
                                      String currencyCode, double revenue,
                                      String... eventValues) {
        final ReporterBase reporter = (ReporterBase) obtain(type);

        if (reporter != null) {
            reporter.reportWithRevenue(category, eventName, currencyCode, revenue, eventValues);
        }
    }

    public final void reportTo(int type, String category, String eventName,
                               String... eventValues) {
        final ReporterBase reporter = (ReporterBase) obtain(type);

        if (reporter != null) {
            reporter.report(category, eventName, eventValues);
        }
    }

    /**
     * Sends the same values to every reporter obtain returns, and skips the types without one.
     */
    public final void reportRevenueToAll(String category, String eventName,
                                         String currencyCode, double revenue,
                                         String... eventValues) {
        for (int i = 1; i <= 5; i++) {
            final ReporterBase reporter = (ReporterBase) obtain(i);

            if (reporter != null) {
                reporter.reportWithRevenue(category, eventName, currencyCode, revenue, eventValues);
            }
        }
    }

    /**
     * Like reportRevenueToAll, but with no currency or revenue.
     */
    public final void reportToAll(String category, String eventName,
                                  String... eventValues) {
        for (int i = 1; i <= 5; i++) {
            final ReporterBase reporter = (ReporterBase) obtain(i);

            if (reporter != null) {
                reporter.report(category, eventName, eventValues);
            }
        }
    }

    @Override
    protected final Object createInstance(int type) {
        return createReporter(type);
    }

    /**
     * Forwards the resume hook to each available reporter; the base version does nothing.
     */
    public final void resumeAllReporters() {
        for (int i = 1; i <= 5; i++) {
            final ReporterBase reporter = (ReporterBase) obtain(i);

            if (reporter != null) {
                reporter.reportResume();
            }
        }
    }

    /**
     * Forwards the pause hook to each available reporter; the base version does nothing.
     */
    public final void pauseAllReporters() {
        for (int i = 1; i <= 5; i++) {
            final ReporterBase reporter = (ReporterBase) obtain(i);

            if (reporter != null) {
                reporter.reportPause();
            }
        }
    }
}
