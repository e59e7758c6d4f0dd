/*
 * Checked exception for payment failures, with an optional detail message.
 */
package com.galnotra.sdk;

public final class PayBaseException extends Exception {
    private static final long serialVersionUID = 1L;

    public PayBaseException() {
        super();
    }

    public PayBaseException(String detail) {
        super(detail);
    }
}
