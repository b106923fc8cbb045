/*
 * Binder IPC contract for a communication service, with five string-returning calls that report
 * data, register notify and request listeners, send a request and fetch data by command. Stub is
 * the service side: it checks the interface token, unpacks the arguments from the incoming Parcel,
 * calls the abstract method, then writes a no-exception header and the result. Proxy is the client
 * side and writes the same arguments in the same order before a blocking transact. asInterface
 * chooses between the two, so callers never build a Proxy themselves.
 */
package com.milavan.iot.communication;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommunicationInterface extends IInterface {

    /**
     * The callback crosses the process boundary as a binder, so the receiving side gets a handle
     * it can call back on; a null callback arrives as null.
     */
    String report(String identifier, String data, ReportCallback callback) throws RemoteException;

    String addNotifyListener(String identifier, IOTNotifyListener listener) throws RemoteException;

    String addRequestListener(String identifier, String action, IOTRequestListener listener)
            throws RemoteException;

    String request(String identifier, String data) throws RemoteException;

    String obtainData(String command) throws RemoteException;

    public static abstract class Stub extends Binder implements ICommunicationInterface {
        /**
         * Written by every Proxy call and checked by every Stub handler; if the two sides hold
         * different values, enforceInterface throws SecurityException and no call gets through.
         */
        private static final String DESCRIPTOR = "com.milavan.iot.communication.ICommunicationInterface";
        /**
         * Transaction codes are the wire identity of each method, so Proxy and Stub must use the
         * same numbers; a peer built with a different numbering would dispatch calls to the wrong
         * handler.
         */
        static final int TRANSACTION_report = 1;
        static final int TRANSACTION_addNotifyListener = 2;
        static final int TRANSACTION_addRequestListener = 3;
        static final int TRANSACTION_request = 4;
        static final int TRANSACTION_obtainData = 5;

        /**
         * Registers this object as the local implementation for DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface find it inside the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICommunicationInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // A binder living in the same process returns the implementation object itself, so
                // calls skip parceling; a binder from another process has no local interface and
                // is wrapped in a Proxy.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof ICommunicationInterface ?
                        (ICommunicationInterface) iin :
                        new ICommunicationInterface.Stub.Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Entry point for each incoming transaction, dispatching by code to one handler per
         * method; codes not listed fall through to Binder's default handling, which reports
         * unknown codes as not handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor queries come without an interface token, so they are answered before
            // the switch.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_report: {
                    return handleTransaction_report(data, reply);
                }
                case TRANSACTION_addNotifyListener: {
                    return handleTransaction_addNotifyListener(data, reply);
                }
                case TRANSACTION_addRequestListener: {
                    return handleTransaction_addRequestListener(data, reply);
                }
                case TRANSACTION_request: {
                    return handleTransaction_request(data, reply);
                }
                case TRANSACTION_obtainData: {
                    return handleTransaction_obtainData(data, reply);
                }
            }

            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Reads the arguments in exactly the order Proxy.report writes them (identifier, data,
         * callback binder); any change to that order on one side alone hands wrong values to
         * report.
         */
        private boolean handleTransaction_report(Parcel data, Parcel reply) throws RemoteException {
            // Throws SecurityException when the caller's token is not DESCRIPTOR, before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            String identifier = data.readString();
            String payload = data.readString();
            // A null binder yields a null callback, so report must accept null.
            ReportCallback callback = ReportCallback.Stub.asInterface(data.readStrongBinder());
            String result = this.report(identifier, payload, callback);
            // The no-exception header must come before the result, because Proxy calls
            // readException before readString.
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }

        private boolean handleTransaction_addNotifyListener(Parcel data, Parcel reply) throws RemoteException {
            data.enforceInterface(DESCRIPTOR);
            String identifier = data.readString();
            IOTNotifyListener listener = IOTNotifyListener.Stub.asInterface(data.readStrongBinder());
            String result = this.addNotifyListener(identifier, listener);
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }

        /**
         * Reads identifier, action and the listener binder, matching the write order in
         * Proxy.addRequestListener.
         */
        private boolean handleTransaction_addRequestListener(Parcel data, Parcel reply) throws RemoteException {
            data.enforceInterface(DESCRIPTOR);
            String identifier = data.readString();
            String action = data.readString();
            IOTRequestListener listener = IOTRequestListener.Stub.asInterface(data.readStrongBinder());
            String result = this.addRequestListener(identifier, action, listener);
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }

        private boolean handleTransaction_request(Parcel data, Parcel reply) throws RemoteException {
            data.enforceInterface(DESCRIPTOR);
            String identifier = data.readString();
            String payload = data.readString();
            String result = this.request(identifier, payload);
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }

        /**
         * Takes only the command string and sends back whatever obtainData returns.
         */
        private boolean handleTransaction_obtainData(Parcel data, Parcel reply) throws RemoteException {
            data.enforceInterface(DESCRIPTOR);
            String command = data.readString();
            String result = this.obtainData(command);
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }

        /**
         * Client side that turns each interface method into one synchronous transaction on the
         * remote binder, then unpacks the remote result.
         */
        private static class Proxy implements ICommunicationInterface {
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

            /**
             * Both Parcels are borrowed from the pool, and the finally block returns them even
             * when transact or readException throws.
             */
            public String report(String identifier, String data, ReportCallback callback) throws RemoteException {
                String result;
                Parcel send = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    send.writeInterfaceToken(DESCRIPTOR);
                    send.writeString(identifier);
                    send.writeString(data);
                    // A null callback is sent as a null binder, which the Stub turns back into
                    // null.
                    send.writeStrongBinder(callback != null ? callback.asBinder() : null);

                    // Flags 0 makes this a two-way call: the thread blocks until the remote side
                    // has filled the reply.
                    this.mRemote.transact(TRANSACTION_report, send, reply, 0);

                    // Rethrows any exception the remote side wrote into the reply; only after that
                    // check is the result string read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    send.recycle();
                }

                return result;
            }

            public String addNotifyListener(String identifier, IOTNotifyListener listener) throws RemoteException {
                String result;
                Parcel send = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    send.writeInterfaceToken(DESCRIPTOR);
                    send.writeString(identifier);
                    send.writeStrongBinder(listener != null ? listener.asBinder() : null);

                    this.mRemote.transact(TRANSACTION_addNotifyListener, send, reply, 0);

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    send.recycle();
                }

                return result;
            }

            public String addRequestListener(String identifier, String action, IOTRequestListener listener) throws RemoteException {
                String result;
                Parcel send = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    send.writeInterfaceToken(DESCRIPTOR);
                    send.writeString(identifier);
                    send.writeString(action);
                    send.writeStrongBinder(listener != null ? listener.asBinder() : null);

                    this.mRemote.transact(TRANSACTION_addRequestListener, send, reply, 0);

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    send.recycle();
                }

                return result;
            }

            /**
             * Same pattern with no binder argument: identifier and data go out, and one string
             * comes back.
             */
            public String request(String identifier, String data) throws RemoteException {
                String result;
                Parcel send = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    send.writeInterfaceToken(DESCRIPTOR);
                    send.writeString(identifier);
                    send.writeString(data);

                    this.mRemote.transact(TRANSACTION_request, send, reply, 0);

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    send.recycle();
                }

                return result;
            }

            /**
             * Sends only the command; the returned string is whatever the remote obtainData
             * produced.
             */
            public String obtainData(String command) throws RemoteException {
                String result;
                Parcel send = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    send.writeInterfaceToken(DESCRIPTOR);
                    send.writeString(command);

                    this.mRemote.transact(TRANSACTION_obtainData, send, reply, 0);

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    send.recycle();
                }

                return result;
            }
        }
    }
}
