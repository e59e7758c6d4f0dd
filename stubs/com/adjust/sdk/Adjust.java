// Stand-in for the Adjust SDK's Adjust entry point. Attribution is not rebuilt: it keeps the
// config it was started with and logs (tag "Adjust") each session call and tracked event.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {

    private static final String TAG = "Adjust";

    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "create app_token=" + adjustConfig.appToken + " environment="
                + adjustConfig.environment + " log_level=" + adjustConfig.logLevel);
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.e(TAG, "not started, event " + event.eventToken + " dropped");
            return;
        }
        Log.i(TAG, "event " + event.eventToken + " " + event.callbackParameters
                + (event.revenue == null ? "" : " revenue=" + event.revenue + " " + event.currency));
    }

    public static void onResume() {
        Log.i(TAG, "resume" + (config == null ? " (not started)" : " " + config.appToken));
    }

    public static void onPause() {
        Log.i(TAG, "pause" + (config == null ? " (not started)" : " " + config.appToken));
    }
}
