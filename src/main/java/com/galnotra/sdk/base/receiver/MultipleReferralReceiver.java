/*
 * Fans an install-referrer broadcast out to the other receivers this app declares for the same
 * action. It asks the package manager for every receiver of that action and keeps those in this
 * app's package. It skips itself by class name, then creates each remaining receiver by reflection
 * and calls its onReceive with the original context and intent.
 */
package com.galnotra.sdk.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.galnotra.sdk.SdkLogger;

import java.util.List;

/**
 * 用于获取多个referral的功能
 *
 */

public class MultipleReferralReceiver extends BroadcastReceiver {

    private static final String INSTALL_REFERRER_ACTION = "com.android.vending.INSTALL_REFERRER";

    private static final String LOG_TAG = "MultipleReferralReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        SdkLogger.log(LOG_TAG, "onReceive...");
        // Check if there is another referral receiver.
        List<ResolveInfo> broadcastReceivers = context.getPackageManager()
                .queryBroadcastReceivers(new Intent(INSTALL_REFERRER_ACTION), 0);

        // If no receivers are resolved, there is nothing to forward.
        if (broadcastReceivers == null || broadcastReceivers.isEmpty()) {
            return;
        }

        for (ResolveInfo resolveInfo : broadcastReceivers) {
            final String action = intent.getAction();
            // Receivers from other packages are skipped. Every receiver is skipped when the
            // incoming intent's action is not the referrer action.
            if (!resolveInfo.activityInfo.packageName.equals(context.getPackageName())
                    || !INSTALL_REFERRER_ACTION.equals(action)) {
                continue;
            }

            // Loop (send the real referrer to each of the receivers other than this one).
            if (!getClass().getName().equals(resolveInfo.activityInfo.name)) {
                SdkLogger.log(LOG_TAG, "receiver onReceive: class: " + resolveInfo.activityInfo.name);
                // if there are others, instantiate and call its onReceive method
                try {
                    BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(
                            resolveInfo.activityInfo.name)
                            .newInstance();
                    receiver.onReceive(context, intent);
                } catch (Throwable e) {
                    SdkLogger.logError(LOG_TAG,
                            "receiver in BroadcastReceiver " + resolveInfo.activityInfo.name, e);
                }
            }
        }
    }

}
