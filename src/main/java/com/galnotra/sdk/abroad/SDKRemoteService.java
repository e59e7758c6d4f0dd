package com.galnotra.sdk.abroad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galnotra.sdk.LilithSdkRuntime;

/**
 * The SDK's bound service: creating it creates the SDK runtime, and binding it hands the game the
 * service API (SDKRemoteAbroad).
 */
public class SDKRemoteService extends Service {

    private SDKRemoteAbroad binder;

    @Override
    public void onCreate() {
        super.onCreate();
        LilithSdkRuntime.getInstance().create(getApplicationContext());
        binder = new SDKRemoteAbroad(getApplicationContext());
        binder.init();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The runtime is process-wide and stays; only the listeners of this binder are dropped.
        if (binder != null) {
            binder.releaseListeners();
        }
        super.onDestroy();
    }
}
