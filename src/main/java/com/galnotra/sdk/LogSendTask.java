package com.galnotra.sdk;

/**
 * Runs the runtime's log upload once, on the thread that runs this task.
 */
final class LogSendTask implements Runnable {

    final LilithSdkRuntime runtime;

    LogSendTask(LilithSdkRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public final void run() {
        runtime.logTask.run();
    }
}
