/*
 * Binder interface through which a request reaches a module in another process, plus its
 * marshalling. sendDataToModule is fire-and-forget: the Proxy sends it one-way and nothing comes
 * back. getDataFromModule blocks until the stub side has run the implementation and written an
 * optional IPCResponse into the reply, which the Proxy then rebuilds. Requests and responses cross
 * as a presence int followed by the parcelled object. Stub and Proxy must agree on DESCRIPTOR and
 * the transaction codes.
 */
package org.velreren.video.module.icommunication.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.icommunication.ipc.IPCRequest;
import org.velreren.video.module.icommunication.ipc.IPCResponse;

public interface ModuleManagerAidl extends IInterface {
    void sendDataToModule(IPCRequest request) throws RemoteException;

    IPCResponse getDataFromModule(IPCRequest request) throws RemoteException;

    abstract class Stub extends Binder implements ModuleManagerAidl {
        /**
         * Codes 1 and 2 mean different calls here than in CallbackAidl; each interface's Stub and
         * Proxy only need to match each other.
         */
        static final int TRANSACTION_sendDataToModule = 1;
        static final int TRANSACTION_getDataFromModule = 2;
        private static final String DESCRIPTOR = "org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ModuleManagerAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process binder yields the local implementation directly; any other binder is
            // wrapped in a Proxy.
            return (iin != null && iin instanceof ModuleManagerAidl)
                    ? (ModuleManagerAidl) iin
                    : new Proxy(obj);
        }

        public static ModuleManagerAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ModuleManagerAidl impl) {
            // Set once: a second call or a null argument returns false without replacing the
            // stored default.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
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
                case TRANSACTION_sendDataToModule: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCRequest request = data.readInt() != 0 ? IPCRequest.CREATOR.createFromParcel(data) : null;
                    // The one-way caller passes no reply parcel, so nothing is written back here,
                    // not even the exception status.
                    sendDataToModule(request);
                    return true;
                }
                case TRANSACTION_getDataFromModule: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCRequest request = data.readInt() != 0 ? IPCRequest.CREATOR.createFromParcel(data) : null;
                    IPCResponse response = getDataFromModule(request);
                    // Status goes first, then the presence flag and the response, in the order the
                    // Proxy reads them: readException, readInt, createFromParcel.
                    reply.writeNoException();
                    if (response != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object
                        // as a return value.
                        response.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ModuleManagerAidl {
            public static ModuleManagerAidl sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void sendDataToModule(IPCRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns as soon as the data is queued, so an exception thrown by
                    // the remote sendDataToModule never reaches this caller.
                    boolean status = mRemote.transact(TRANSACTION_sendDataToModule, data, null, Binder.FLAG_ONEWAY);
                    // If the binder did not handle the code, a registered default implementation
                    // receives the request instead.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().sendDataToModule(request);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IPCResponse getDataFromModule(IPCRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IPCResponse response = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(TRANSACTION_getDataFromModule, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        // The finally block still recycles both parcels on this early return.
                        return getDefaultImpl().getDataFromModule(request);
                    }
                    reply.readException();
                    // 0 means the remote side returned null, so null is returned here too.
                    if (reply.readInt() != 0) {
                        response = IPCResponse.CREATOR.createFromParcel(reply);
                    }
                    return response;
                } finally {
                    reply.recycle();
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

    /**
     * Inert implementation: it accepts requests and answers every getDataFromModule with null.
     */
    class DefaultModuleManagerAidl implements ModuleManagerAidl {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void sendDataToModule(IPCRequest request) throws RemoteException {

        }

        @Override
        public IPCResponse getDataFromModule(IPCRequest request) throws RemoteException {
            return null;
        }
    }
}
