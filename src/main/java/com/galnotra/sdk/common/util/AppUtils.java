/*
 * Reads facts about the host app for the rest of the SDK: its version name and code from the
 * package info of its own package, and its channel from the application meta-data. A null context
 * or a package look-up that fails ends in null, or 0 for the version code, after the failure is
 * logged, so callers must be ready for those values.
 */
package com.galnotra.sdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galnotra.sdk.SdkLogger;
import com.galnotra.sdk.SdkVersion;

/**
 * Facts about the host app: its version from the package manager, its channel from the manifest's
 * meta-data. A null context or a failed look-up gives null (0 for the version code).
 */
public final class AppUtils {

    private static final String TAG = "AppUtils";

    private AppUtils() {
    }

    /**
     * Shared by both version getters, so a null context and a failed look-up give the same null
     * result; flag 0 asks for no extra package data.
     */
    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            SdkLogger.warn(TAG, "warning:", e);
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getSDKVersion(Context context) {
        return SdkVersion.version;
    }

    /**
     * The manifest meta-data lilith_sdk_channel_id.
     */
    public static String getChannelID(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // An app without any meta-data block has a null bundle, so this check returns null
            // just as for an absent key instead of throwing.
            return metaData == null ? null : metaData.getString("lilith_sdk_channel_id");
        } catch (PackageManager.NameNotFoundException e) {
            SdkLogger.warn(TAG, "warning:", e);
            return null;
        }
    }
}
