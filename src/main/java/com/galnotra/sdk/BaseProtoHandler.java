/*
 * Base class for handlers that send a numbered protocol request and get its result back.
 * sendRequest looks up the URL for the protocol id, and postRequest posts a ProtoRequestTask to
 * the thread manager's handler. That task sends the call with a ProtoCallback, whose onSuccess or
 * onFailure queues a ProtoResponseTask or a ProtoErrorTask on the executor. Those tasks call
 * dispatchResponse, which logs the result and forwards it to the subclass's handleResponse, where
 * results become events through sendEvent.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseProtoHandler {

    protected BaseProtoHandler() {
    }

    protected static void initialize() {
    }

    private void postRequest(int protocolId, String url, Map<String, String> params, Bundle extra) {
        // If no URL is configured for the id, nothing is sent and handleResponse is never called,
        // so the caller receives no event.
        if (!TextUtils.isEmpty(url)) {
            ProtoRequestTask task = new ProtoRequestTask(this, url, params, extra, protocolId);
            ThreadManager manager = LilithSdkRuntime.getInstance().getThreadManager();
            manager.getHandler().post(task);
        }
    }

    protected static void sendEvent(int type, Object... data) {
        LilithSdkRuntime.getInstance().dispatchEvent(type, data);
    }

    protected final void sendRequest(int protocolId, Map<String, String> params) {
        String url = SdkConfig.Urls.PROTOCOL_URLS.get(Integer.valueOf(protocolId));
        postRequest(protocolId, url, params, null);
    }

    protected final void sendRequest(int protocolId, Map<String, String> params, Bundle extra) {
        String url = SdkConfig.Urls.PROTOCOL_URLS.get(Integer.valueOf(protocolId));
        postRequest(protocolId, url, params, extra);
    }

    protected abstract void handleResponse(
            int protocolId,
            Map<String, String> params,
            Bundle extra,
            boolean success,
            int resultCode,
            JSONObject json);

    /**
     * Synchronized on the handler, so responses for one handler pass through handleResponse one at
     * a time, even when they are delivered from several executor threads.
     */
    protected final synchronized void dispatchResponse(
            int protocolId,
            Map<String, String> params,
            Bundle extra,
            boolean success,
            int resultCode,
            JSONObject json) {
        SdkLogger.debug(TAG, "https request received, cmd = " + protocolId
                + ", bSuccess = " + success
                + ", errCode = " + resultCode);
        handleResponse(protocolId, params, extra, success, resultCode, json);
    }

    final class ProtoCallback implements HttpsEngine.ResponseCallback {

        /**
         * These are the protocol id and params of the original request, handed back unchanged with
         * every outcome.
         */
        int protocolId;
        Map<String, String> params;
        // Outer handler, reached by the tasks that deliver the response
        final BaseProtoHandler owner = BaseProtoHandler.this;

        ProtoCallback(int protocolId, Map<String, String> params) {
            this.protocolId = protocolId;
            this.params = params;
        }

        @Override
        public final void onFailure(Bundle extra) {
            ThreadManager manager = LilithSdkRuntime.getInstance().getThreadManager();
            manager.getExecutor().execute(new ProtoErrorTask(this, extra));
        }

        @Override
        public final void onSuccess(String content, Bundle extra) {
            ThreadManager manager = LilithSdkRuntime.getInstance().getThreadManager();
            manager.getExecutor().execute(new ProtoResponseTask(this, content, extra));
        }

    }

    private static final String TAG = "BaseProtoHandler";
}
