/*
 * Defines a binder interface with a single call, onRequest, that takes and returns a JSON string
 * across processes. Stub is the receiving side: onTransact unpacks the argument, calls onRequest
 * and writes the result to the reply. Proxy is the sending side and packs and unpacks the data in
 * the same order, and asInterface picks between the two for a given IBinder.
 */
package com.milavan.iot.communication;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOTRequestListener extends IInterface {
    String onRequest(String rpcRequest) throws RemoteException;

    abstract class Stub extends Binder implements IOTRequestListener {

        /**
         * attachInterface lets queryLocalInterface return this object, so asInterface in the same
         * process skips the Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String result;
            switch (code) {
                case TRANSACTION_onRequest:
                    // Checks the token Proxy wrote with writeInterfaceToken, so a call marshalled
                    // for another descriptor is rejected.
                    data.enforceInterface(DESCRIPTOR);
                    result = onRequest(data.readString());
                    // The exception status goes before the result because Proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final String DESCRIPTOR = "com.milavan.iot.communication.IOTRequestListener";
        /**
         * Used by both onTransact and Proxy, and it must have the same value in both processes.
         */
        static final int TRANSACTION_onRequest = 1;

        public static IOTRequestListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IOTRequestListener) ? (IOTRequestListener) iin : new IOTRequestListener.Stub.Proxy(obj);
            }
        }


        private static class Proxy implements IOTRequestListener {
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

            @Override
            public String onRequest(String rpcRequest) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(rpcRequest);
                    this.mRemote.transact(Stub.TRANSACTION_onRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
