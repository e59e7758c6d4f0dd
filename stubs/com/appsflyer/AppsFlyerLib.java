// Stand-in for the AppsFlyer SDK's AppsFlyerLib (its static entry points). Attribution
// is not rebuilt: it keeps the dev key and logs (tag "AppsFlyerLib") each start and event.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";

    private static String devKey;

    // Sets the dev key.
    public static void setAppsFlyerKey(String key) {
        devKey = key;
    }

    // Reports the app's launch.
    public static void sendTracking(Context context) {
        Log.i(TAG, "launch " + context.getPackageName() + " dev_key=" + devKey);
    }

    // Reports an in-app event with its values.
    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "event " + eventName + " " + eventValues + " dev_key=" + devKey);
    }
}
