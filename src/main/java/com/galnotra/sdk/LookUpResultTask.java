/*
 * Carries a lookup outcome, its success flag, code and params, for the callback;
 * ServerLookUp.postResult runs it on the executor.
 */
package com.galnotra.sdk;

import java.util.Map;

final class LookUpResultTask
    implements Runnable
{

    final ServerLookUp.LookUpCallback callback;
    final boolean success;
    final int code;
    final Map params;

    @Override
    public final void run()
    {
        // The result is not forwarded to the callback.
    }

    LookUpResultTask(ServerLookUp.LookUpCallback callback, boolean success, int code, Map params)
    {
        this.callback = callback;
        this.success = success;
        this.code = code;
        this.params = params;
    }
}
