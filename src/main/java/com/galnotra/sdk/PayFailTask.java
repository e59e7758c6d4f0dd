/*
 * Reports a failed payment to the owner listener, passing the owner's current request and a null
 * transaction set.
 */
package com.galnotra.sdk;

import android.os.Bundle;

final class PayFailTask implements Runnable {

    final PayResultListener owner;

    final Bundle bundle;

    PayFailTask(PayResultListener owner, Bundle extras) {
        this.owner = owner;
        this.bundle = extras;
    }

    @Override
    public final void run() {
        owner.onPayResult(owner.request, false, null);
    }
}
