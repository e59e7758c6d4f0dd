package com.galnotra.sdk;

/**
 * Holds version data
 */
public final class SdkVersion {

    /**
     * The SDK version string.
     */
    public static final String version = "4.2.0-support";
}
