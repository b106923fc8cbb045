/*
 * Binder callback interface through which the service pushes a report event to a client; it has
 * the single method onNotify. Stub unpacks the event and an optional ReportCallback binder and
 * calls onNotify, while Proxy packs them in the same order and blocks until the call returns.
 * Nothing is returned, so the reply carries only the exception status.
 */
package com.milavan.iot.communication;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOTNotifyListener extends IInterface {

    /**
     * Called by the service with the report event as JSON. The callback may be null when the
     * sender passed none.
     */
    void onNotify(String reportData, ReportCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IOTNotifyListener {
        /**
         * Must match on both sides, or enforceInterface in the handler throws SecurityException.
         */
        private static final String DESCRIPTOR = "com.milavan.iot.communication.IOTNotifyListener";
        static final int TRANSACTION_onNotify = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub for a same-process binder, a Proxy for a remote one and null for
         * a null binder.
         */
        public static IOTNotifyListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IOTNotifyListener ? (IOTNotifyListener) iin : new IOTNotifyListener.Stub.Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor queries are answered with no token check.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onNotify: {
                    return handleTransaction_onNotify(data, reply);
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Reads the event string, then the callback binder, in the order Proxy.onNotify writes
         * them.
         */
        private boolean handleTransaction_onNotify(Parcel data, Parcel reply) throws RemoteException {
            data.enforceInterface(DESCRIPTOR);
            String reportData = data.readString();
            // A null binder becomes a null callback, which is the case the interface comment
            // allows for.
            ReportCallback callback = ReportCallback.Stub.asInterface(data.readStrongBinder());
            this.onNotify(reportData, callback);
            // Written even though there is no result, so the Proxy's readException finds a clean
            // header.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IOTNotifyListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onNotify(String reportData, ReportCallback callback) throws RemoteException {
                Parcel send = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    send.writeInterfaceToken(DESCRIPTOR);
                    send.writeString(reportData);
                    send.writeStrongBinder(callback != null ? callback.asBinder() : null);

                    // Flags 0 makes the call wait for onNotify to finish on the other side rather
                    // than return at once.
                    this.mRemote.transact(TRANSACTION_onNotify, send, reply, 0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    send.recycle();
                }
            }
        }
    }
}
