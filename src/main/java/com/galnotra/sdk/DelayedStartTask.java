package com.galnotra.sdk;

/**
 * Posted by runDelayed: starts the runtime's services with its context.
 */
final class DelayedStartTask implements Runnable {

    final LilithSdkRuntime runtime;

    DelayedStartTask(LilithSdkRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public final void run() {
        runtime.startServices(runtime.getContext());
    }
}
