/*
 * Worker thread that adds device and app details to a caller's parameter map and then runs a
 * callback. Each value is put only when it is non-empty, so any of these keys may be absent.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.Map;

final class DeviceInfoThread extends Thread {

    @Override
    public final void run() {
        if (params != null) {
            // Channel, Android id, advertising id, os_type and app version all need a context;
            // os_version and device_model below are added even without one.
            if (context != null) {
                String channel = AppUtils.getChannelID(context);
                String android = DeviceUtils.getAndroidId(context);
                String google = DeviceUtils.getGoogleAdId(context);
                String version = AppUtils.getVersionName(context);

                if (!TextUtils.isEmpty(channel)) {
                    params.put("channel_id", channel);
                }
                if (!TextUtils.isEmpty(android)) {
                    params.put("android_id", android);
                }
                if (!TextUtils.isEmpty(google)) {
                    params.put("google_aid", google);
                }

                params.put("os_type", "android");
                if (!TextUtils.isEmpty(version)) {
                    params.put("app_version", version);
                }
            }
            String sysver = DeviceUtils.getOSVersion();
            String model = DeviceUtils.getDeviceModel();
            if (!TextUtils.isEmpty(sysver)) {
                params.put("os_version", sysver);
            }
            if (!TextUtils.isEmpty(model)) {
                params.put("device_model", model);
            }
        }

        // The callback runs on this worker thread after every put, and runs even when params is
        // null, so it marks the point at which the map is complete.
        if (callback != null) {
            callback.run();
        }
    }

    DeviceInfoThread(Map<String, String> param, Context appContext, Runnable callback) {
        params = param;
        context = appContext;
        this.callback = callback;
    }

    final Map<String, String> params;
    final Context context;
    final Runnable callback;
}
