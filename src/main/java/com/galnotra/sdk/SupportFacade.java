/*
 * Forwards each static SDK call to one SupportDelegate held in a static field. setDelegate must
 * run before any other method. Until then, or after a null is set, every forwarding call throws
 * ExceptionInInitializerError from checkInitialized, and the delegate is never reached.
 */
package com.galnotra.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * Provides the primary support facade.
 */
public final class SupportFacade {

    /**
     * Replaced on each setDelegate call; later calls go to the newest delegate.
     */
    static SupportDelegate delegate;

    /**
     * Throws an Error rather than an Exception, so callers catching Exception won't intercept it.
     */
    static void checkInitialized() {
        if (delegate == null) {
            throw new ExceptionInInitializerError("com.Helpshift.Core.init() method not called");
        }
    }

    public static void initSdk(Application application, String appId, String domain, String host) {
        checkInitialized();
        delegate.initSdk(application, appId, domain, host);
    }

    /**
     * The extras map is passed to the delegate as given, with no checks here.
     */
    public static void initSdkWithExtras(Application application, String appId, String domain, String host, Map extras) {
        checkInitialized();
        delegate.initSdkWithExtras(application, appId, domain, host, extras);
    }

    public static void handleIntent(Context context, Intent intent) {
        checkInitialized();
        delegate.handleIntent(context, intent);
    }

    /**
     * Private, so the delegate's handleBundle is reached only from code inside this class.
     */
    private static void handleBundle(Context context, Bundle bundle) {
        checkInitialized();
        delegate.handleBundle(context, bundle);
    }

    public static void handleMessage(Context context, String message) {
        checkInitialized();
        delegate.handleMessage(context, message);
    }

    /**
     * Makes no null or initialization check, so this is the one method that works before a
     * delegate exists.
     */
    public static void setDelegate(SupportDelegate delegate) {
        SupportFacade.delegate = delegate;
    }

    public static void setMetadata(String key, String value) {
        checkInitialized();
        delegate.setMetadata(key, value);
    }

    public static void setTaggedMetadata(String key, String value, String tag) {
        checkInitialized();
        delegate.setTaggedMetadata(key, value, tag);
    }

    public static void startSession() {
        checkInitialized();
        delegate.start();
    }

    /**
     * Implementation the facade forwards its calls to.
     */
    public interface SupportDelegate {

        void initSdk(Application application, String appId, String domain, String host);

        void initSdkWithExtras(Application application, String appId, String domain, String host, Map map);

        void handleIntent(Context context, Intent intent);

        void handleBundle(Context context, Bundle bundle);

        void handleMessage(Context context, String message);

        void setMetadata(String key, String value);

        void setTaggedMetadata(String key, String value, String tag);

        void start();
    }
}
