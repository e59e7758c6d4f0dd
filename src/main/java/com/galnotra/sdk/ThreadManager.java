package com.galnotra.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads of the SDK: a worker Handler on its own thread (blocking work such as HTTPS requests,
 * never the main thread), an executor for short tasks, and a Handler of the main thread. All are
 * null before onCreate and after onDestroy.
 */
public final class ThreadManager implements EventReporter {

    private HandlerThread workThread;
    private Handler workHandler;
    private ExecutorService executor;
    private Handler mainHandler;

    @Override
    public final synchronized void onCreate() {
        workThread = new HandlerThread("lilith_sdk_worker");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        executor = Executors.newCachedThreadPool();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Stops the worker after the messages it already holds and lets the executor finish its
     * queued tasks without taking new ones.
     */
    @Override
    public final synchronized void onDestroy() {
        if (workThread != null) {
            workThread.quitSafely();
        }
        if (executor != null) {
            executor.shutdown();
        }
        workThread = null;
        workHandler = null;
        executor = null;
        mainHandler = null;
    }

    /**
     * The worker thread's Handler.
     */
    public final synchronized Handler getHandler() {
        return workHandler;
    }

    public final synchronized ExecutorService getExecutor() {
        return executor;
    }

    public final synchronized Handler getMainHandler() {
        return mainHandler;
    }
}
