package com.galnotra.sdk;

/**
 * Installed by create as the default handler: records the crash as a log row, then hands it on to
 * the handler that was installed before.
 */
final class SdkUncaughtHandler implements Thread.UncaughtExceptionHandler {

    final LilithSdkRuntime runtime;

    SdkUncaughtHandler(LilithSdkRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        SdkLogger.reportException(thread.getId(), "Uncaught exception in thread " + thread.getName(), ex);
        Thread.UncaughtExceptionHandler previous = runtime.previousExceptionHandler;
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
