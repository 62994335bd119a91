/*
 * Defines a Binder interface for reading three id strings from a service and for registering or
 * unregistering an IOpenDeviceIdCallback listener, following the usual AIDL stub and proxy layout.
 * OaidServiceStub is the service-side base class: a subclass implements the five methods, and
 * onTransact turns each incoming transaction code into a call on them. asInterface gives a caller
 * either the local stub itself, for a binder in the same process, or an OaidServiceProxy that
 * packs each call into a Parcel and sends it through the remote IBinder. Both sides must agree on
 * DESCRIPTOR, on the transaction numbering and on the order of values in each Parcel.
 */
package org.velreren.video.util.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOaidService extends IInterface {

    abstract class OaidServiceStub extends Binder implements org.velreren.video.util.oaid.IOaidService {

        /**
         * The proxy writes this token into each request and enforceInterface checks it on the stub
         * side; if the two strings differ, enforceInterface throws instead of running the method.
         */
        private static final String DESCRIPTOR = "org.velreren.video.util.oaid.IOaidService";

        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, and the proxy and onTransact
         * switch on the same constants, so renumbering or reordering them changes the wire
         * protocol for any peer built with the old values.
         */
        static final int TRANSACTION_getOaid = (IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_getVaid = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_getAaid = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public OaidServiceStub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface hand back the stub directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, returns the local implementation when the binder belongs
         * to this process, and otherwise wraps the binder in a new OaidServiceProxy, so every call
         * through the result may then cross processes.
         */
        @SuppressWarnings("unused")
        public static org.velreren.video.util.oaid.IOaidService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof org.velreren.video.util.oaid.IOaidService) {
                return ((org.velreren.video.util.oaid.IOaidService) iin);
            }
            return new OaidServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * INTERFACE_TRANSACTION is answered with the descriptor before the switch. For each getter
         * the token is checked, the subclass method runs, and writeNoException is written before
         * the string, which matches the proxy reading readException and then readString.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code == Binder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_getOaid: {
                    data.enforceInterface(descriptor);
                    String result = this.getOaid();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getVaid: {
                    data.enforceInterface(descriptor);
                    String result = this.getVaid();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getAaid: {
                    data.enforceInterface(descriptor);
                    String result = this.getAaid();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // The listener arrives as a binder and is wrapped by the callback stub's
                // asInterface, so a null binder reaches registerCallback as null. No reply is
                // written because the proxy sends this call one-way with a null reply parcel.
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(descriptor);
                    org.velreren.video.util.oaid.IOpenDeviceIdCallback cb = org.velreren.video.util.oaid.IOpenDeviceIdCallback.OpenDeviceIdCallbackStub.asInterface(data.readStrongBinder());
                    this.registerCallback(cb);
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(descriptor);
                    org.velreren.video.util.oaid.IOpenDeviceIdCallback cb = org.velreren.video.util.oaid.IOpenDeviceIdCallback.OpenDeviceIdCallbackStub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(cb);
                    return true;
                }


                // Unknown codes go to Binder's default handling, which covers the framework's own
                // built-in transaction codes.
                default: {
                }
                return super.onTransact(code, data, reply, flags);
            }

        }

        /**
         * Holds only the remote binder. Each method makes its own Parcels and keeps no state
         * between calls.
         */
        private static class OaidServiceProxy implements org.velreren.video.util.oaid.IOaidService {
            private IBinder remote;

            OaidServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getOaid() throws RemoteException {
                // Obtains two pooled parcels, writes the token, and blocks in transact with flags
                // 0 until the service replies. readException then rethrows any exception that the
                // service side put into the reply before the string is read. The finally block
                // recycles both parcels even when transact throws RemoteException.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getOaid, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getVaid() throws RemoteException {
                // Same request and reply sequence as getOaid, with only the transaction code
                // different.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVaid, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getAaid() throws RemoteException {
                // Same request and reply sequence as getOaid, with only the transaction code
                // different.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getAaid, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerCallback(org.velreren.video.util.oaid.IOpenDeviceIdCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which the stub turns back into
                    // null.
                    _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    // FLAG_ONEWAY returns without waiting for the service, so no reply parcel is
                    // needed, and the caller never sees whether the service-side registerCallback
                    // succeeded or threw.
                    remote.transact(TRANSACTION_registerCallback, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(org.velreren.video.util.oaid.IOpenDeviceIdCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    // Also one-way, so an unregister that fails on the service side goes
                    // unreported to the caller.
                    remote.transact(TRANSACTION_unregisterCallback, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }


        }
    }

    /**
     * When called through a proxy, each method can throw RemoteException, for example if the
     * service's process has died.
     */
    String getOaid() throws RemoteException;

    String getVaid() throws RemoteException;

    String getAaid() throws RemoteException;

    void registerCallback(org.velreren.video.util.oaid.IOpenDeviceIdCallback cb) throws RemoteException;

    void unregisterCallback(org.velreren.video.util.oaid.IOpenDeviceIdCallback cb) throws RemoteException;

}
