/*
 * Thread that fetches the Google advertising ID away from the starting thread, adds it to the
 * shared params as device_id1 when non-empty, and then sends request 40 through DeviceInfoModel.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.Map;

final class GoogleAdIdThread extends Thread
{

    final Map params;
    final Bundle extras;
    final DeviceInfoModel model;

    @Override
    public final void run()
    {
        String googleAdId = DeviceUtils.getGoogleAdId(LilithSdkRuntime.getInstance().getContext());
        if (!TextUtils.isEmpty(googleAdId))
        {
            params.put("device_id1", googleAdId);
        }
        // The request is sent even when no advertising ID was found.
        model.sendRequest(40, params, extras);
    }

    GoogleAdIdThread(DeviceInfoModel model, Map params, Bundle extras)
    {
        this.model = model;
        this.params = params;
        this.extras = extras;
    }
}
