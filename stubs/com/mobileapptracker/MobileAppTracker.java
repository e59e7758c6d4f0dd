// Stand-in for the MobileAppTracking (MAT, TUNE) SDK's MobileAppTracker. Attribution is not
// rebuilt: it keeps the ids it is given and logs (tag "MobileAppTracker") each session and event.
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

/**
 * Keeps the ids it is given and only writes init, each session and each event to Log.i under this
 * tag; in this stub nothing is sent, unlike the SDK, which reports sessions and events to its
 * servers.
 */
public class MobileAppTracker {

    private static final String TAG = "MobileAppTracker";

    private final String advertiserId;
    private boolean debugMode;
    private String androidId;
    private String googleAdId;
    private boolean limitAdTracking;
    private String macAddress;

    private MobileAppTracker(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    public static MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        Log.i(TAG, "init advertiser=" + advertiserId + " key=" + conversionKey
                + " package=" + context.getPackageName());
        return new MobileAppTracker(advertiserId);
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setAndroidId(String id) {
        androidId = id;
    }

    public void setGoogleAdvertisingId(String id, boolean isLimitAdTrackingEnabled) {
        googleAdId = id;
        limitAdTracking = isLimitAdTrackingEnabled;
    }

    public void setMacAddress(String address) {
        macAddress = address;
    }

    public void measureSession() {
        Log.i(TAG, "session advertiser=" + advertiserId + " android_id=" + androidId
                + " gaid=" + googleAdId + " limit_ad_tracking=" + limitAdTracking
                + " mac=" + macAddress + " debug=" + debugMode);
    }

    public void measureEvent(MATEvent event) {
        Log.i(TAG, "event " + event.name + " attribute1=" + event.attribute1
                + " attribute2=" + event.attribute2 + " attribute3=" + event.attribute3
                + " currency=" + event.currencyCode + " revenue=" + event.revenue
                + " android_id=" + androidId);
    }
}
