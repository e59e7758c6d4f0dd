/*
 * Builds the reporter's tracker from the runtime context and the essential-info bundle, then
 * stores it on the reporter. It next attaches device and advertising identifiers and records a
 * session. The whole sequence holds the reporter's lock. Event tasks that synchronize on the same
 * reporter therefore wait until the tracker is fully configured.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.os.Bundle;

import com.galnotra.sdk.base.report.mat.MATReporter;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.mobileapptracker.MobileAppTracker;

public final class MatInitThread extends Thread {

    final MATReporter reporter;

    public MatInitThread(MATReporter reporter) {
        super();

        this.reporter = reporter;
    }

    @Override
    public final void run() {
        synchronized (reporter) {
            final Context context = LilithSdkRuntime.getInstance().getContext();
            final Bundle essentialInfo = LilithSdkRuntime.getInstance().getEssentialInfo();

            // These two keys are the ones isReporterAvailable requires for type 2 before the
            // reporter is created.
            MATReporter.setTracker(reporter, MobileAppTracker.init(context,
                    essentialInfo.getString("lilith_sdk_mat_ad_id"), essentialInfo.getString("lilith_sdk_mat_conversation_key")));
            MATReporter.getTracker(reporter).setDebugMode(false);
            MATReporter.getTracker(reporter).setAndroidId(DeviceUtils.getAndroidId(context));
            MATReporter.getTracker(reporter).setGoogleAdvertisingId(DeviceUtils.getGoogleAdId(context), DeviceUtils.isLimitAdTrackingEnabled(context));
            MATReporter.getTracker(reporter).setMacAddress(DeviceUtils.getMacAddress(context));
            // The session is measured last, after every identifier has been set.
            MATReporter.getTracker(reporter).measureSession();
        }
    }
}
