package com.galnotra.sdk;

/**
 * 支付请求: the order a pay request is made for. The server reply must list this orderId among
 * its transactions for the payment to count as a success.
 */
public final class PayRequest {

    public final String orderId;

    public PayRequest(String orderId) {
        this.orderId = orderId;
    }
}
