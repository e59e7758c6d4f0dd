/*
 * Reports a failed request to its handler as a failure with code -2 and no JSON, passing on the
 * bundle supplied with the failure; it runs on the executor.
 */
package com.galnotra.sdk;

import android.os.Bundle;

final class ProtoErrorTask implements Runnable {

    @Override
    public final void run() {
        callback.owner.dispatchResponse(callback.protocolId,
                callback.params,
                bundle,
                false,
                -2,
                null);
    }

    ProtoErrorTask(BaseProtoHandler.ProtoCallback protoCallback, Bundle responseBundle) {
        callback = protoCallback;
        bundle = responseBundle;
    }

    final BaseProtoHandler.ProtoCallback callback;
    final Bundle bundle;
}
