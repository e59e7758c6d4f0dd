/*
 * Sends one protocol request when run on the thread manager's handler. It creates a ProtoCallback
 * bound to the sending handler, carrying the protocol id and params, then passes the URL, params,
 * extra and callback to the HTTPS engine.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import java.util.Map;

final class ProtoRequestTask implements Runnable {

    @Override
    public final void run() {
        HttpsEngine engine = LilithSdkRuntime.getInstance().getHttpsEngine();
        BaseProtoHandler.ProtoCallback callback = owner.new ProtoCallback(protocolId, params);
        engine.postDefaultWithCallback(path, params, bundle, callback);
    }

    ProtoRequestTask(BaseProtoHandler handler, String url, Map param, Bundle data, int protocolId) {
        owner = handler;
        path = url;
        params = param;
        bundle = data;
        this.protocolId = protocolId;
    }

    final BaseProtoHandler owner;
    final String path;
    final Map params;
    final Bundle bundle;
    final int protocolId;
}
