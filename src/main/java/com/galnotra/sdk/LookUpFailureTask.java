package com.galnotra.sdk;

import org.json.JSONObject;

/**
 * Parses the lookup response body. Returns early when it cannot be parsed, is not a success, or
 * the callback has no params. region defaults to 0.
 */
final class LookUpFailureTask
    implements Runnable
{

    final String responseBody;
    final ServerLookUp.LookUpCallback callback;

    @Override
    public final void run()
    {
        // The response is evaluated, but the outcome is not forwarded to the callback.
        com.galnotra.sdk.HttpsEngine.ApiResponse apiresponse = com.galnotra.sdk.HttpsEngine.ApiResponse.parse(responseBody);
        if (apiresponse == null || apiresponse.json == null)
        {
            return;
        }
        if (!apiresponse.isSuccess())
        {
            return;
        }
        JSONObject jsonobject = apiresponse.json;
        if (callback.params == null)
        {
            return;
        }
        int i = 0;
        if (jsonobject.has("region"))
        {
            i = jsonobject.optInt("region");
        }
        SdkConfig.regionConfig.isEnabled(i);
    }

    LookUpFailureTask(ServerLookUp.LookUpCallback lookupcallback, String s)
    {
        callback = lookupcallback;
        responseBody = s;
    }
}
