/*
 * Reports device identifiers for the logged-in account. submitDeviceInfo copies the given params
 * and adds the session's app uid and token, the app identity, plat_type 1 and the Android ID. It
 * then starts a GoogleAdIdThread that adds the advertising ID and sends request 40. handleResponse
 * reports the result, passing the reply JSON on success.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class DeviceInfoModel extends BaseProtoHandler
{
    private void submitDeviceInfo(Map<String, String> params, Bundle extra)
    {
        // A fresh map leaves the caller's map unchanged, since the thread later adds device_id1 to
        // this one.
        Map<String, String> requestParams = new HashMap<>();
        if (params != null)
        {
            requestParams.putAll(params);
        }
        LoginAccount account = ((SessionManager)LilithSdkRuntime.getInstance().getManager(ManagerCenter.TYPE_SESSION)).getSession();
        if (account != null)
        {
            requestParams.put("app_uid", String.valueOf(account.userId));
            requestParams.put("app_token", account.appToken);
            Bundle info = LilithSdkRuntime.getInstance().getEssentialInfo();
            requestParams.put("pack_name", info.getString("pack_name"));
            requestParams.put("app_id", info.getString("app_id"));
            requestParams.put("plat_type", "1");
            String androidId = DeviceUtils.getAndroidId(LilithSdkRuntime.getInstance().getContext());
            if (!TextUtils.isEmpty(androidId))
            {
                // device_id2 is left out when the Android ID is empty.
                requestParams.put("device_id2", androidId);
            }
            (new GoogleAdIdThread(this, requestParams, extra)).start();
            return;
        } else
        {
            // Without a session nothing is sent; failure -3 is reported with the caller's original
            // params and extra bundle.
            handleResponse(40, params, extra, false, -3, null);
            return;
        }
    }

    /**
     * Only request 40 is handled. On failure the error code is passed in place of the response.
     */
    @Override
    protected final void handleResponse(int protocolId, Map<String, String> params, Bundle extra, boolean success, int resultCode, JSONObject json)
    {
        switch (protocolId)
        {
        default:
            return;

        case 40:
            break;
        }
        if (success)
        {
            // Success passes the request params, the extra bundle and the reply JSON to the event.
            sendEvent(protocolId, true, params, extra, json);
            return;
        } else
        {
            sendEvent(protocolId, false, params, extra, resultCode);
            return;
        }
    }
}
