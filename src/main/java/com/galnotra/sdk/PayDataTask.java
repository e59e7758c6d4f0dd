/*
 * Turns a raw response body into exactly one onPayResult call on the owning listener. It parses
 * the body and requires a successful response. It reports success only when the transaction ids
 * that the owner extracts contain the current request's order id. Every other path reports failure
 * with a null set.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import java.util.Set;

import org.json.JSONObject;

final class PayDataTask implements Runnable {

    final PayResultListener owner;

    final String data;
    final Bundle bundle;

    PayDataTask(PayResultListener owner, String data, Bundle headers) {
        this.owner = owner;
        this.data = data;
        this.bundle = headers;
    }

    @Override
    public final void run() {
        SdkLogger.debug("PayRequestListener", "recv data = " + data);
        // A null result from parse means the body could not be read as a response, and it is
        // reported as a failure.
        HttpsEngine.ApiResponse resp = HttpsEngine.ApiResponse.parse(data);
        if (resp == null) {
            owner.onPayResult(owner.request, false, null);
        } else if (!resp.isSuccess()) {
            owner.onPayResult(owner.request, false, null);
        } else {
            JSONObject json = resp.json;
            // A null request has no order id to match against, so it is treated as a failure.
            if (owner.request != null) {
                Set<String> transactionSet = owner.parseTransactions(json);
                // Matching is exact string membership, so an empty set fails here too, for example
                // one from a body without a transactions array.
                if (transactionSet == null || ! transactionSet.contains(owner.request.orderId)) {
                    SdkLogger.error("PayRequestListener", "Server data check failed, order id = " + owner.request.orderId);
                    owner.onPayResult(owner.request, false, null);
                } else {
                    owner.onPayResult(owner.request, true, transactionSet);
                }
            } else {
                owner.onPayResult(owner.request, false, null);
            }
        }
    }
}
