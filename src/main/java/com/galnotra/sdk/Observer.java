/*
 * Base for event listeners. update takes a payload from an Observable and either handles it at
 * once or posts it to a Handler, chosen through setType or setHandler. The payload must be an
 * Object[] whose first item is an Integer event type. The remaining items go to onUpdate, which
 * subclasses implement and use to filter by type.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;

public abstract class Observer {

    public static final int TYPE_MAIN_THREAD_ASYNC = 0;
    public static final int TYPE_CURRENT_THREAD_SYNC = 1;
    public static final int TYPE_CURRENT_THREAD_ASYNC = 2;
    public static final int TYPE_SUB_THREAD_ASYNC = 3;
    /***
     * by default, observer also receive callbacks on main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    protected abstract void onUpdate(int eventType, Object[] args);

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Unknown type values leave the current handler unchanged. TYPE_CURRENT_THREAD_ASYNC takes the
     * calling thread's looper, so it must be set from a thread that has one.
     */
    public void setType(int type) {
        switch (type) {
            case TYPE_MAIN_THREAD_ASYNC:
                mHandler = new Handler(Looper.getMainLooper());
                break;
            case TYPE_CURRENT_THREAD_SYNC:
                mHandler = null;
                break;
            case TYPE_CURRENT_THREAD_ASYNC:
                mHandler = new Handler(Looper.myLooper());
                break;
            case TYPE_SUB_THREAD_ASYNC:
                ThreadManager threadManager = LilithSdkRuntime.getInstance().getThreadManager();
                mHandler = threadManager.getHandler();
                break;
            default:
                break;
        }
    }

    final void updateInternal(Observable subject, Object data) {
        // Anything that is not an Object[] payload is ignored.
        if (!(subject instanceof Observable) || !(data instanceof Object[])) {
            return;
        }

        final Object[] args = (Object[]) data;

        // Example: {1, true, 0, x} becomes onUpdate(1, {true, 0, x}). An empty array or a
        // non-Integer first item is ignored.
        if (args.length > 0 && (args[0] instanceof Integer)) {
            int type = (Integer) args[0];

            Object[] tmpData = new Object[args.length - 1];

            for (int i = 1; i < args.length; i++) {
                tmpData[i - 1] = args[i];
            }

            onUpdate(type, tmpData);
        }
    }

    public final void update(Observable subject, Object data) {
        // A null handler, from TYPE_CURRENT_THREAD_SYNC or setHandler(null), means the callback
        // runs synchronously on the notifying thread.
        if (mHandler == null) {
            // run callback on current thread.
            updateInternal(subject, data);
        } else {
            // run callback on other thread.
            mHandler.post(new UpdateTask(this, subject, data));
        }
    }
}
