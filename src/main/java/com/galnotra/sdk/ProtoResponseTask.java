/*
 * Turns a response body into a dispatchResponse call on the handler that sent the request. The
 * body is parsed with HttpsEngine.ApiResponse.parse, and the result code that reaches
 * handleResponse depends on the outcome. It is -1 when nothing could be parsed, and the server's
 * code with its JSON when the response is not a success. On success it is 0, with the JSON.
 */
package com.galnotra.sdk;

import android.os.Bundle;

final class ProtoResponseTask implements Runnable {

    @Override
    public final void run() {
        HttpsEngine.ApiResponse response = HttpsEngine.ApiResponse.parse(body);
        if (response == null) {
            callback.owner.dispatchResponse(callback.protocolId,
                    callback.params,
                    responseExtras,
                    false,
                    -1,
                    null);
        } else if (!response.isSuccess()) {
            callback.owner.dispatchResponse(callback.protocolId,
                    callback.params,
                    responseExtras,
                    false,
                    response.code,
                    response.json);
        } else {
            callback.owner.dispatchResponse(callback.protocolId,
                    callback.params,
                    responseExtras,
                    true,
                    0,
                    response.json);
        }
    }

    ProtoResponseTask(BaseProtoHandler.ProtoCallback protoCallback, String body, Bundle extra) {
        callback = protoCallback;
        this.body = body;
        responseExtras = extra;
    }

    final BaseProtoHandler.ProtoCallback callback;
    final String body;
    final Bundle responseExtras;
}
