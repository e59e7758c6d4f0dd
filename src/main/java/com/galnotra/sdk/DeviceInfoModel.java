package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class DeviceInfoModel extends BaseProtoHandler
{
    /**
     * Needs a session. Without one, failure -3 for request 40 is reported at once and nothing is
     * sent.
     */
    private void submitDeviceInfo(Map<String, String> map, Bundle bundle)
    {
        HashMap hashmap = new HashMap();
        if (map != null)
        {
            hashmap.putAll(map);
        }
        LoginAccount loginaccount = ((SessionManager)LilithSdkRuntime.getInstance().getManager(0)).getSession();
        if (loginaccount != null)
        {
            hashmap.put("app_uid", (new StringBuilder("")).append(loginaccount.userId).toString());
            hashmap.put("app_token", loginaccount.username);
            Bundle bundle1 = LilithSdkRuntime.getInstance().getEssentialInfo();
            hashmap.put("pack_name", bundle1.getString("pack_name"));
            hashmap.put("app_id", bundle1.getString("app_id"));
            hashmap.put("plat_type", "1");
            // device_id2 is added only when the Android ID is non-empty. The advertising ID is
            // then fetched on a separate thread, which sends request 40.
            String s = DeviceUtils.getAndroidId(LilithSdkRuntime.getInstance().getContext());
            if (!TextUtils.isEmpty(s))
            {
                hashmap.put("device_id2", s);
            }
            (new GoogleAdIdThread(this, hashmap, bundle)).start();
            return;
        } else
        {
            handleResponse(40, map, bundle, false, -3, null);
            return;
        }
    }

    /**
     * Only request 40 is handled. On failure the error code j is passed in place of the response.
     */
    @Override
    protected final void handleResponse(int i, Map<String, String> map, Bundle bundle, boolean flag, int j, JSONObject jsonobject)
    {
        switch (i)
        {
        default:
            return;

        case 40: // '('
            break;
        }
        if (flag)
        {
            sendEvent(i, Boolean.valueOf(true), map, bundle, jsonobject);
            return;
        } else
        {
            sendEvent(i, Boolean.valueOf(false), map, bundle, Integer.valueOf(j));
            return;
        }
    }
}
