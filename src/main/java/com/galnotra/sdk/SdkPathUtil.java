package com.galnotra.sdk;

import android.content.Context;

import java.io.File;

/**
 * The app's storage folder: its external files folder, or its internal one when external storage
 * is not there.
 */
public final class SdkPathUtil {

    private SdkPathUtil() {
    }

    /**
     * The folder path ending in '/', or "" before the runtime has a context.
     */
    public static String getStoragePath() {
        Context context = LilithSdkRuntime.getInstance().getContext();
        if (context == null) {
            return "";
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
