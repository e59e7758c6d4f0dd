package com.galnotra.sdk;

/**
 * 支付错误: an error code with its message, carried by {@link PayException}.
 */
public final class PayError {

    public final int code;

    public final String message;

    public PayError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
