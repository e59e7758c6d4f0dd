/*
 * Runs on the executor after a lookup reply arrives: parses the body as an API response and stops
 * on a parse failure, a missing JSON body, a non-success reply or a callback without params.
 */
package com.galnotra.sdk;

import org.json.JSONObject;

final class LookUpResponseTask
    implements Runnable
{

    final String responseBody;
    final ServerLookUp.LookUpCallback callback;

    @Override
    public final void run()
    {
        // The response is evaluated, but the outcome is not forwarded to the callback.
        HttpsEngine.ApiResponse response = HttpsEngine.ApiResponse.parse(responseBody);
        if (response == null || response.json == null)
        {
            return;
        }
        if (!response.isSuccess())
        {
            return;
        }
        JSONObject json = response.json;
        if (callback.params == null)
        {
            return;
        }
        // region defaults to 0 when absent, the same value the auto-login path in ServerLookUp
        // checks.
        int region = 0;
        if (json.has("region"))
        {
            region = json.optInt("region");
        }
        SdkConfig.regionConfig.isEnabled(region);
    }

    LookUpResponseTask(ServerLookUp.LookUpCallback callback, String responseBody)
    {
        this.callback = callback;
        this.responseBody = responseBody;
    }
}
