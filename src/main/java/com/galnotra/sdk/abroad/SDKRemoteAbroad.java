/*
 * Remote SDK proxy whose init does nothing and whose listener registration rejects an empty type
 * list, otherwise deferring the work to the runtime's handler.
 */
package com.galnotra.sdk.abroad;

import android.content.Context;

import com.galnotra.sdk.LilithSdkRuntime;
import com.galnotra.sdk.RegisterListenersRunnable;
import com.galnotra.sdk.RemoteCallback;
import com.galnotra.sdk.SdkRemoteProxy;

public class SDKRemoteAbroad extends SdkRemoteProxy {
    private static final String loginStrategyName = "QQLoginStrategy";

    SDKRemoteAbroad(Context context) {
        super(context);
    }

    @Override
    public final void init() {
    }

    @Override
    public final void registerListeners(String[] types, RemoteCallback callback) {
        // A null or zero-length types array fails at once with code 3.
        if (types == null || types.length <= 0) {
            sendResult(callback, false, 3, "Invalid parameter", null);
        } else {
            // The runnable runs later on the handler, so this returns before any listener is
            // registered.
            LilithSdkRuntime.getInstance().getThreadManager().getHandler().post(new RegisterListenersRunnable(this, types, callback));
        }
    }
}
