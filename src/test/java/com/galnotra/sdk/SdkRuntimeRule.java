package com.galnotra.sdk;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

/**
 * A runtime of its own for each test (the singleton outlives test classes of one sandbox): the
 * singleton is reset before, and destroyed after, and the default uncaught handler restored.
 */
public final class SdkRuntimeRule extends ExternalResource {

    private Thread.UncaughtExceptionHandler savedHandler;
    private Field instance;

    @Override
    protected void before() throws Exception {
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        instance = LilithSdkRuntime.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Override
    protected void after() {
        try {
            LilithSdkRuntime runtime = (LilithSdkRuntime) instance.get(null);
            if (runtime != null) {
                awaitTasks(runtime);
                runtime.destroy();
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }

    /** Lets the executor's tasks (the startup upload) end, before destroy closes the databases. */
    static void awaitTasks(LilithSdkRuntime runtime) throws InterruptedException {
        ExecutorService executor = runtime.state == 1 ? runtime.getThreadManager().getExecutor() : null;
        if (executor != null) {
            executor.shutdown();
            assertTrue(executor.awaitTermination(30, TimeUnit.SECONDS));
        }
    }
}
