package com.galnotra.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for returning a result across processes. Stub is the receiving side and Proxy
 * the sending side. Both must write and read fields in the same order.
 */
public abstract interface RemoteCallback
        extends IInterface {

    public abstract void onResult(boolean result, int totals, Bundle data)
            throws RemoteException;

    public static abstract class Stub
            extends Binder
            implements RemoteCallback {

        private static final String DESCRIPTOR = "com.galnotra.sdk.base.service.RemoteCallback";
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, so no parceling happens.
         * Otherwise it wraps the binder in a Proxy.
         */
        public static RemoteCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface localInterface = binder.queryLocalInterface("com.galnotra.sdk.base.service.RemoteCallback");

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
                // Answers a descriptor query with the interface name.
                case 1598968902: {
                    reply.writeString("com.galnotra.sdk.base.service.RemoteCallback");
                    return true;
                }
                // The read order mirrors Proxy.onResult: a success flag as int, then an int, then
                // a presence marker before the optional Bundle. Changing one side alone corrupts
                // the call.
                case 1: {
                    data.enforceInterface("com.galnotra.sdk.base.service.RemoteCallback");
                    boolean bool = data.readInt() != 0;
                    int result = data.readInt();
                    Bundle ret = null;

                    if (data.readInt() != 0) {
                        ret = Bundle.CREATOR.createFromParcel(data);
                    }

                    onResult(bool, result, ret);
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
                return "com.galnotra.sdk.base.service.RemoteCallback";
            }

            public final IBinder asBinder() {
                return this.binder;
            }

            /**
             * With flags 0 this blocks until the remote side returns, and readException rethrows a
             * remote exception. Both parcels are recycled in finally even when transact fails.
             */
            public final void onResult(boolean success, int errorCode, Bundle ret)
                    throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();

                try {
                    localParcel1.writeInterfaceToken("com.galnotra.sdk.base.service.RemoteCallback");
                    localParcel1.writeInt(success ? 1 : 0);
                    localParcel1.writeInt(errorCode);

                    // A 1 or 0 marker precedes the Bundle so the receiver can rebuild a null one.
                    if (ret != null) {
                        localParcel1.writeInt(1);
                        ret.writeToParcel(localParcel1, 0);
                    } else {
                        localParcel1.writeInt(0);
                    }

                    this.binder.transact(1, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
        }
    }
}
