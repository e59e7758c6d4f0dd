package com.galnotra.sdk;

import android.text.TextUtils;

/**
 * Registers, on the runtime's worker handler, one observer for each event number named in types.
 * Each observer forwards its event's result (args[0] Boolean, args[1] Integer) to the callback.
 */
public final class RegisterListenersRunnable implements Runnable {

    private static final String TAG = "RegisterListeners";

    final SdkRemoteProxy proxy;

    final String[] types;

    final RemoteCallback callback;

    public RegisterListenersRunnable(SdkRemoteProxy proxy, String[] types, RemoteCallback callback) {
        this.proxy = proxy;
        this.types = types;
        this.callback = callback;
    }

    @Override
    public final void run() {
        LilithSdkRuntime internal = LilithSdkRuntime.getInstance();
        for (String type : types) {
            // A name that is not an event number is skipped.
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            int eventType;
            try {
                eventType = Integer.parseInt(type.trim());
            } catch (NumberFormatException e) {
                SdkLogger.warn(TAG, "warning:", e);
                continue;
            }
            EventForwarder listener = new EventForwarder(eventType, callback);
            // The proxy keeps the observer alive; it is delivered on this (worker) thread's looper.
            proxy.keepListener(listener);
            internal.addListenerWithPriority(listener, Observer.TYPE_CURRENT_THREAD_ASYNC);
        }
    }

    /**
     * Forwards the result of one event type to a remote callback.
     */
    static final class EventForwarder extends Observer {

        final int eventType;

        final RemoteCallback callback;

        EventForwarder(int eventType, RemoteCallback callback) {
            this.eventType = eventType;
            this.callback = callback;
        }

        @Override
        protected final void onUpdate(int type, Object[] args) {
            if (type != eventType || args == null || args.length < 1 || !(args[0] instanceof Boolean)) {
                return;
            }
            int code = args.length > 1 && args[1] instanceof Integer ? (Integer) args[1] : 0;
            SdkRemoteProxy.sendResult(callback, (Boolean) args[0], code, null, null);
        }
    }
}
