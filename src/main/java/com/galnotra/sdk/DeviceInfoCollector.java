/*
 * Starts a new DeviceInfoThread for each call; the thread fills the given map with device details
 * and then runs the callback on that same thread.
 */
package com.galnotra.sdk;

import android.content.Context;

import java.util.Map;

public final class DeviceInfoCollector {

    public static final void collectDeviceInfo(
            Map<String, String> params,
            Context context,
            Runnable callback) {
        DeviceInfoThread thread = new DeviceInfoThread(params, context, callback);
        thread.start();
    }
}
