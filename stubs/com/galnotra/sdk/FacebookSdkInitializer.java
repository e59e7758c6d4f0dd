// Stand-in for the Facebook SDK's initializer (FacebookSdk.sdkInitialize / isInitialized): keeps
// the application context and the app id from the manifest meta-data com.facebook.sdk.ApplicationId.
package com.galnotra.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public final class FacebookSdkInitializer {

    private static Context context;

    private static String applicationId;

    private FacebookSdkInitializer() {
    }

    public static synchronized boolean isInitialized() {
        return context != null;
    }

    /**
     * A null context leaves the SDK uninitialized.
     */
    public static synchronized void initialize(Context ctx) {
        if (ctx == null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                applicationId = info.metaData.getString("com.facebook.sdk.ApplicationId");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("FacebookSdkInitializer", "no application info", e);
        }
    }

    static synchronized Context getContext() {
        return context;
    }

    static synchronized String getApplicationId() {
        return applicationId;
    }
}
