package com.galnotra.sdk;

/**
 * Represents an exception that's thrown when initialization fails.
 */
public final class InitException extends Exception {

    /**
     * Constructs a new <i>InitException</i> instance with the specified detail message.
     */
    public InitException(String detailMessage) {
        super(detailMessage);
    }
}
