package com.galnotra.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's service API, handed to the game by the bound service. RemoteServiceStub is the Binder
 * that implements it in the service's process.
 */
public abstract interface RemoteService
        extends IInterface {

    public abstract Bundle getConfig() throws RemoteException;

    public abstract List getRecords() throws RemoteException;

    public abstract void registerCallback(RemoteCallback callback) throws RemoteException;

    public abstract void saveParams(String keyword, String value, Map data) throws RemoteException;

    public abstract void sendRecord(int type, String category, String eventName, String[] eventValues) throws RemoteException;

    public abstract void saveStrings(String category, String eventName, String[] eventValues) throws RemoteException;

    public abstract void reportEvent(String category, String eventName, String currencyCode, double revenue, String[] eventValues)
            throws RemoteException;

    public abstract void reportStoreEvent(int type, String category, String eventName, String currencyCode, double revenue,
                                          String[] eventValues) throws RemoteException;

    public abstract void scheduleTask(long id, String message, Bundle data) throws RemoteException;

    public abstract void stop() throws RemoteException;

    public abstract void flush() throws RemoteException;

    public abstract void start2() throws RemoteException;

    public abstract long getServerTime() throws RemoteException;

    public abstract void setLevel(int level) throws RemoteException;

    public abstract void putPreference(String key, String value) throws RemoteException;

    public abstract void setState(int state) throws RemoteException;

    public abstract void setInterval(long value) throws RemoteException;

    public abstract void registerListener(String type, RemoteCallback callback) throws RemoteException;

    public abstract void registerListeners(String[] types, RemoteCallback callback) throws RemoteException;

    public abstract void unregisterListener(String type, RemoteCallback callback) throws RemoteException;

    public abstract void registerListenerWithCode(String type, int code, RemoteCallback callback) throws RemoteException;

    public abstract void registerListenerWithValue(String type, String value, int code, RemoteCallback callback)
            throws RemoteException;

    public static abstract class RemoteServiceStub
            extends Binder
            implements RemoteService {

        private static final String DESCRIPTOR = "com.galnotra.sdk.base.service.RemoteService";

        /**
         * Observers that RegisterListenersRunnable added to the runtime. The runtime's Observable
         * holds them only weakly, so this list keeps them alive until releaseListeners.
         */
        final List<Observer> listeners = new ArrayList<Observer>();

        public RemoteServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        final void keepListener(Observer listener) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }

        /**
         * Removes every observer registered through this binder from the runtime; their callbacks
         * get no more results.
         */
        public final void releaseListeners() {
            synchronized (listeners) {
                for (Observer listener : listeners) {
                    LilithSdkRuntime.getInstance().removeListener(listener);
                }
                listeners.clear();
            }
        }
    }
}
