package com.galnotra.sdk;

/**
 * Represents an exception that's thrown during basic SDK operations.
 */
public final class SdkException extends Exception {

    /**
     * Constructs a new <i>SdkException</i> instance with the specified detail message.
     *
     * @param detailMessage The detail message for the exception.
     */
    public SdkException(String detailMessage) {
        // Public construction accepts only a message; wrapping a Throwable is limited to this
        // class.
        super(detailMessage);
    }

    private SdkException(Throwable throwable) {
        super(throwable);
    }
}
