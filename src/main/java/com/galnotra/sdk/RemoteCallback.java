/*
 * Defines a Binder interface with one callback, onResult, which carries a success flag, an error
 * code and an optional Bundle across processes. Stub is the receiving side: it unpacks transaction
 * 1 and calls the implementor's onResult. Proxy is the sending side: it writes the same fields in
 * the same order and waits on a synchronous transact. asInterface returns the local object when
 * the binder is in this process, and otherwise wraps it in a Proxy.
 */
package com.galnotra.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface RemoteCallback
        extends IInterface {

    public abstract void onResult(boolean success, int errorCode, Bundle data)
            throws RemoteException;

    public static abstract class Stub
            extends Binder
            implements RemoteCallback {

        /**
         * Both sides must write and check this exact token. enforceInterface rejects a parcel that
         * carries a different one.
         */
        private static final String DESCRIPTOR = "com.galnotra.sdk.base.service.RemoteCallback";
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteCallback asInterface(IBinder binder) {
            // A null binder gives a null callback rather than a Proxy.
            if (binder == null) {
                return null;
            }

            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);

            if ((localInterface != null) && ((localInterface instanceof RemoteCallback))) {
                return (RemoteCallback) localInterface;
            }

            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // The read order must match Proxy.onResult: the flag as an int, the error
                    // code, a presence marker, then the Bundle only if the marker is non-zero.
                    boolean success = data.readInt() != 0;
                    int errorCode = data.readInt();
                    Bundle ret = null;

                    if (data.readInt() != 0) {
                        ret = Bundle.CREATOR.createFromParcel(data);
                    }

                    onResult(success, errorCode, ret);
                    // Writes the no-exception header that the caller's readException expects.
                    reply.writeNoException();
                    return true;
                }
            }
        }

        static final class Proxy
                implements RemoteCallback {

            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            private static String getDescriptor() {
                return DESCRIPTOR;
            }

            public final IBinder asBinder() {
                return this.binder;
            }

            public final void onResult(boolean success, int errorCode, Bundle ret)
                    throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(success ? 1 : 0);
                    data.writeInt(errorCode);

                    // A 1 or 0 marker tells the receiver whether a Bundle follows, so a null
                    // Bundle arrives as null.
                    if (ret != null) {
                        data.writeInt(1);
                        ret.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.binder.transact(TRANSACTION_onResult, data, reply, 0);
                    // Rethrows on this side any exception the remote onResult reported.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
