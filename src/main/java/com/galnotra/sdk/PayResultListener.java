/*
 * Base class for payment callers. HTTP success and failure callbacks are wrapped in tasks and
 * submitted to the SDK runtime executor, so onPayResult runs inside those tasks. setRequest must
 * be called before the response is processed, because the success task checks the request's order
 * id against the ids parsed from the "transactions" array.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果统一返回
 */
public abstract class PayResultListener implements HttpsEngine.ResponseCallback {

    private static final String TAG = "PayRequestListener";

    public Map<String, String> params;
    /**
     * The tasks read this field when they run rather than when they are created, so the request
     * they report is whatever is set at that moment.
     */
    public PayRequest request;

    /**
     * 发起支付请求结果
     *
     * @param request 请求实例
     * @param success 支付结果
     * @param transactionSet 所有的订单号集
     */
    public abstract void onPayResult(PayRequest request, boolean success, Set<String> transactionSet);

    /**
     * 支付请求成功回调
     *
     * @param data 返回的 json body
     */
    @Override
    public final void onSuccess(String data, Bundle headers) {
        LilithSdkRuntime.getInstance().getThreadManager().getExecutor().execute(new PayDataTask(this, data, headers));
    }

    /**
     * 支付请求失败回调
     */
    @Override
    public final void onFailure(Bundle extras) {
        LilithSdkRuntime.getInstance().getThreadManager().getExecutor().execute(new PayFailTask(this, extras));
    }

    public final void setRequest(PayRequest request) {
        this.request = request;
    }

    public final void setParams(Map<String, String> params) {
        this.params = params;
    }

    Set<String> parseTransactions(JSONObject obj) {
        Set<String> transactions = new HashSet<>();
        // Returns null rather than an empty set when there is no body or no request, and the
        // caller treats both as failure.
        if (obj == null || request == null) {
            return null;
        }
        if (obj.has("transactions")) {

            JSONArray ordersArr = obj.optJSONArray("transactions");
            // A missing or empty array leaves the returned set empty.
            if (ordersArr != null && ordersArr.length() > 0) {

                for (int i = 0; i < ordersArr.length(); i++) {
                    try {
                        String orderId = ordersArr.getString(i);
                        // Empty ids are dropped, so they can never match an order id.
                        if (!TextUtils.isEmpty(orderId)) {
                            transactions.add(orderId);
                        }
                    } catch (JSONException e) {
                        // An entry that cannot be read is logged and skipped, and the remaining
                        // ids are still collected.
                        SdkLogger.warn(TAG, "warning:", e);

                        continue;
                    }
                }
            }
        }

        return transactions;
    }

}
