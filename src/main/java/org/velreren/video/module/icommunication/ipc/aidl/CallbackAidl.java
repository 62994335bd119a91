/*
 * Defines the two-method callback used across processes, together with its binder plumbing. A
 * caller holding a remote binder gets a Proxy from Stub.asInterface. Each Proxy call writes the
 * interface token, a presence flag and the response into a Parcel, then sends it with a
 * transaction code. On the receiving side, Stub.onTransact checks the token, rebuilds the
 * IPCResponse and calls the implementing onSuccess or onError. Both sides must agree on DESCRIPTOR
 * and the two codes.
 */
package org.velreren.video.module.icommunication.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.icommunication.ipc.IPCResponse;

public interface CallbackAidl extends IInterface {
    void onError(IPCResponse response) throws RemoteException;

    void onSuccess(IPCResponse response) throws RemoteException;

    /**
     * No-op implementation with no binder, usable as a fallback through setDefaultImpl.
     */
    class DefaultCallbackAidl implements CallbackAidl {
        @Override
        public void onError(IPCResponse response) throws RemoteException {

        }

        @Override
        public void onSuccess(IPCResponse response) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements CallbackAidl {
        /**
         * Interface token written by every proxy call; on the receiving side, enforceInterface
         * throws if the token does not match.
         */
        private static final String DESCRIPTOR = "org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl";
        /**
         * Codes shared with Proxy; swapping them would route success to onError and the reverse.
         */
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onError = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static CallbackAidl asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // In the same process the binder returns the local stub, so calls are plain method
                // calls; otherwise a Proxy marshals them.
                return (iin != null && iin instanceof CallbackAidl)?(CallbackAidl)iin: new Proxy(obj);
            }
        }

        public static CallbackAidl getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(CallbackAidl impl) {
            // Only the first non-null implementation is kept; later calls return false and leave
            // it unchanged.
            if(Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }

            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is the presence flag the proxy writes: 0 means a null
                    // response, which is passed on as null.
                    IPCResponse response = data.readInt() != 0 ? IPCResponse.CREATOR.createFromParcel(data) : null;
                    onSuccess(response);
                    // Tells the proxy's readException that the call completed without an
                    // exception.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCResponse response = data.readInt() != 0 ? IPCResponse.CREATOR.createFromParcel(data) : null;
                    onError(response);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements CallbackAidl {
            public static CallbackAidl sDefaultImpl;
            private IBinder mRemote;
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void onError(IPCResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) {
                        data.writeInt(1);
                        response.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call that waits for the reply.
                    boolean status = mRemote.transact(TRANSACTION_onError, data, _reply, 0);
                    // transact returns false when the receiver did not handle the code. In that
                    // case a registered default implementation gets the call instead, and the
                    // reply is not read.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onError(response);
                        return;
                    }
                    // Rethrows an exception the remote side wrote into the reply, if any.
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and go back to it on every path, including the
                    // fallback return.
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSuccess(IPCResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) {
                        data.writeInt(1);
                        response.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(TRANSACTION_onSuccess, data, _reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onSuccess(response);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
