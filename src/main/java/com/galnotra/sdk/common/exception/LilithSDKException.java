package com.galnotra.sdk.common.exception;

/**
 * Unchecked error of the SDK: misuse (a getter before create, a missing app id) or a failed start.
 */
public class LilithSDKException extends RuntimeException {

    public LilithSDKException(String message) {
        super(message);
    }

    public LilithSDKException(String message, Throwable cause) {
        super(message, cause);
    }
}
