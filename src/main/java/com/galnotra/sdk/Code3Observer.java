/*
 * Handles only event type 3. A true first payload item calls onSuccess; a false one calls
 * onFailure with the second item as the error code.
 */
package com.galnotra.sdk;

public class Code3Observer extends Observer {

    protected void onSuccess() {
    }

    protected void onFailure(int errorCode) {
    }

    @Override
    protected final void onUpdate(int eventType, Object[] args) {
        // Payloads with fewer than three items are ignored, as are all other event types.
        if (eventType != 3 || args == null || args.length < 3) {
            return;
        }

        boolean result = (Boolean) args[0];
        int errorCode = (Integer) args[1];

        if (result) {
            onSuccess();
        } else {
            onFailure(errorCode);
        }
    }
}
