/*
 * Keeps a list of weakly referenced observers and delivers data to them. Each add first sets how
 * the observer will be called, as a thread type or a handler. It then skips the insert if that
 * same instance is already listed. notifyObservers takes a snapshot of the live observers under
 * the lock and calls them outside it, so the list may change while callbacks run.
 */
package com.galnotra.sdk;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class Observable<T extends Observer> {

    /**
     * Weak references let observers be garbage-collected without calling removeObserver. Cleared
     * entries stay in the list until clearObservers runs.
     */
    List<WeakReference<T>> observers = new ArrayList<WeakReference<T>>();

    private int countObservers() {
        return observers.size();
    }

    /**
     * Appends the referents that are still reachable, skipping null and cleared references. A null
     * argument for either list makes it a no-op.
     */
    private static void copyLiveObservers(List dest, List src) {
        if (dest == null || src == null) {
            return;
        }

        for (WeakReference ref : (List<WeakReference>) src) {
            if (ref != null) {
                Object obj = ref.get();

                if (obj != null) {
                    dest.add(obj);
                }
            }
        }
    }

    /**
     * Matches by identity, not equals, so two equal but distinct observers are both kept.
     */
    private synchronized boolean hasObserver(T observer) {
        if (observer != null) {
            for (WeakReference<T> ref : observers) {
                if (ref != null && ref.get() == observer) {
                    return true;
                }
            }
        }

        return false;
    }

    public final synchronized void clearObservers() {
        observers.clear();
    }

    /**
     * Default behavior, by calling this method, the observer will receive the callback on main thread.
     *
     * @param observer
     */
    public final void addObserver(T observer) {
        addObserverWithType(observer, Observer.TYPE_MAIN_THREAD_ASYNC);
    }

    /***
     * @param observer
     * @param type     One of {@link Observer#TYPE_CURRENT_THREAD_SYNC}, {@link Observer#TYPE_CURRENT_THREAD_ASYNC},
     *                 {@link Observer#TYPE_MAIN_THREAD_ASYNC}, {@link Observer#TYPE_SUB_THREAD_ASYNC}
     */
    public final void addObserverWithType(T observer, int type) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }

        synchronized (this) {
            // The type is applied even when the observer is already registered. Re-adding it
            // changes its delivery thread without adding a duplicate.
            observer.setType(type);

            if (!hasObserver(observer)) {
                observers.add(new WeakReference<T>(observer));
            }
        }
    }

    public final void addObserverWithHandler(T observer, Handler handler) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }

        synchronized (this) {
            // The handler replaces any earlier one, even for an observer that is already
            // registered.
            observer.setHandler(handler);

            if (!hasObserver(observer)) {
                observers.add(new WeakReference<T>(observer));
            }
        }
    }

    public final void notifyObservers(Object data) {
        List<Observer> liveObservers;

        // Only the copy is taken under the lock; the update calls below run without holding it.
        synchronized (this) {
            liveObservers = new ArrayList<Observer>();
            copyLiveObservers(liveObservers, observers);
        }

        for (Observer observer : liveObservers) {
            observer.update(this, data);
        }
    }

    public final synchronized void removeObserver(T observer) {
        if (observer == null) {
            return;
        }

        for (int i = 0; i < observers.size(); i++) {
            WeakReference<T> ref = observers.get(i);

            if (ref != null && ref.get() == observer) {
                // Decrementing i re-checks the element that shifts into this slot, so no matching
                // entry is skipped.
                observers.remove(i--);
            }
        }
    }
}
