/*
 * Runnable that first stores the params on the callback, where LookUpResponseTask checks them,
 * then posts them to the lookup path on port 8088, with the callback receiving the reply.
 */
package com.galnotra.sdk;

import java.util.Map;

final class LookUpRequest
    implements Runnable
{

    final ServerLookUp.LookUpCallback callback;
    final Map params;

    @Override
    public final void run()
    {
        if (callback != null)
        {
            callback.setParams(params);
        }
        LilithSdkRuntime.getInstance().getHttpsEngine().postHttpLocal("lookup.example", 8088, "api/sdk/dist/lookup", params, null, callback);
    }

    LookUpRequest(ServerLookUp.LookUpCallback callback, Map params)
    {
        this.callback = callback;
        this.params = params;
    }
}
