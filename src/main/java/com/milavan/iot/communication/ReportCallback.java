/*
 * Defines a binder callback with two calls, onSuccess carrying a data string and onError carrying
 * an error code and a message, used to send a report's result back to the process that sent it.
 * Stub receives incoming calls and dispatches them by transaction code to the abstract methods.
 * Proxy wraps a remote IBinder and writes the matching transaction, and asInterface returns the
 * local object when the binder lives in this process and a Proxy otherwise.
 */
package com.milavan.iot.communication;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReportCallback extends IInterface {
    void onSuccess(String data) throws RemoteException;

    void onError(String errorCode, String errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements ReportCallback {
        private static final String DESCRIPTOR = "com.milavan.iot.communication.ReportCallback";
        /**
         * Transaction codes are shared by onTransact and the Proxy transact calls, and must match
         * the other process.
         */
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onError = 2;

        /**
         * Registering the descriptor here lets asInterface find this object through
         * queryLocalInterface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ReportCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof ReportCallback) ? (ReportCallback) iin : new ReportCallback.Stub.Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onSuccess:
                    // Each case checks the token Proxy wrote before reading any argument, so a
                    // call marshalled for another interface is rejected.
                    data.enforceInterface(DESCRIPTOR);
                    this.onSuccess(data.readString());
                    // The reply carries only the exception status read by Proxy's readException;
                    // neither call returns a value.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    // The strings are read in the order Proxy.onError writes them, code then
                    // message, and a change on either side would swap the two values.
                    this.onError(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ReportCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * flags is 0, not one-way, so the call blocks until the other process has handled it.
             */
            public void onSuccess(String reportData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(reportData);
                    this.mRemote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are returned to the pool in finally, even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onError(String errorCode, String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(errorCode);
                    _data.writeString(errorMsg);
                    this.mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
