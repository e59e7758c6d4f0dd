package com.galnotra.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.galnotra.sdk.SdkLogger;

/**
 * Device facts. A null context gives null (for getNetworkInfo: offline).
 */
public final class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    private DeviceUtils() {
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The advertising id comes from Google Play services, which this build does not carry: there
     * is none.
     */
    public static String getGoogleAdId(Context context) {
        return null;
    }

    /**
     * Without an advertising id there is no user choice to limit ad tracking by.
     */
    public static boolean isLimitAdTrackingEnabled(Context context) {
        return false;
    }

    public static String getMacAddress(Context context) {
        if (context == null) {
            return null;
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (SecurityException e) {
            SdkLogger.warn(TAG, "warning:", e);
            return null;
        }
    }

    /**
     * The active network, or null when the device is offline.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
