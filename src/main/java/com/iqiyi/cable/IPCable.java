/*
 * Binder interface written in the shape of generated AIDL code. Stub runs in the provider: it
 * checks the interface token, unmarshals an IPCInvocation and dispatches by transaction code.
 * Proxy2 runs in the client: it marshals the invocation, calls transact and unmarshals the result.
 * Every Parcelable written is preceded by an int, 1 when present and 0 for null, so null crosses
 * both ways. asInterface returns the local Stub when the binder lives in the same process, and
 * wraps a remote binder otherwise.
 */
package com.iqiyi.cable;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * A service allows process to execute invocation from another process
 */
public interface IPCable extends IInterface {
    /**
     * Execute invocation in provider process
     */
    IPCInvokeResult invoke(IPCInvocation invocation) throws RemoteException;

    /**
     * Execute async invocation in provider process
     */
    IPCInvokeResult invokeAsync(IPCInvocation invocation) throws RemoteException;

    /**
     * Execute async invocation in provider process, don't return result even if it have
     */
    void invokeAsyncOneWay(IPCInvocation invocation) throws RemoteException;

    abstract class Stub extends Binder implements IPCable {
        /**
         * Proxy2 writes this descriptor as the interface token and enforceInterface checks it, so
         * both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.iqiyi.cable.IPCable";

        /**
         * Codes 1 to 3 equal FIRST_CALL_TRANSACTION plus 0 to 2. They must match between
         * onTransact and Proxy2.
         */
        static final int TRANSACTION_invoke = 1;
        static final int TRANSACTION_invokeAsync = 2;
        static final int TRANSACTION_invokeAsyncOneWay = 3;

        /**
         * attachInterface lets queryLocalInterface on this same binder return this object within
         * the process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPCable asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            // A non-null result means the Stub lives in this process, so calls are direct method
            // calls with no parcels.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IPCable))) {
                return ((IPCable)iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the descriptor string.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_invoke:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IPCInvocation _arg0;
                    // A 0 marker means the client sent a null invocation, which invoke then
                    // rejects.
                    if ((0!=data.readInt())) {
                        _arg0 = IPCInvocation.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    IPCInvokeResult _result = this.invoke(_arg0);
                    // The no-exception header must come before the result, because Proxy2 calls
                    // readException before it reads the marker.
                    reply.writeNoException();
                    if ((_result!=null)) {
                        reply.writeInt(1);
                        // The flag marks the object as a return value being written into a reply.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_invokeAsync:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IPCInvocation _arg0;
                    if ((0!=data.readInt())) {
                        _arg0 = IPCInvocation.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    IPCInvokeResult _result = this.invokeAsync(_arg0);
                    reply.writeNoException();
                    if ((_result!=null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_invokeAsyncOneWay:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IPCInvocation _arg0;
                    if ((0!=data.readInt())) {
                        _arg0 = IPCInvocation.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    // No reply is written because the client sent this call one-way with a null
                    // reply parcel.
                    this.invokeAsyncOneWay(_arg0);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements IPCable {
            /**
             * Binder of the provider's Stub, usually in another process.
             */
            private IBinder remote;

            Proxy2(IBinder remote) {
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
            public IPCInvokeResult invoke(IPCInvocation invocation) throws RemoteException {
                // Parcels come from the system pool and are recycled in finally, even when
                // transact or unmarshalling throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IPCInvokeResult _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((invocation!=null)) {
                        data.writeInt(1);
                        invocation.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // Flags of 0 make this a blocking call: the thread waits until the provider's
                    // invoke returns.
                    this.remote.transact(Stub.TRANSACTION_invoke, data, reply, 0);
                    // Throws again on this side any exception the remote side wrote into the
                    // reply.
                    reply.readException();
                    if ((0!=reply.readInt())) {
                        _result = IPCInvokeResult.CREATOR.createFromParcel(reply);
                    }
                    else {
                        _result = null;
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public IPCInvokeResult invokeAsync(IPCInvocation invocation) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IPCInvokeResult _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (invocation != null) {
                        data.writeInt(1);
                        invocation.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_invokeAsync, data, reply, 0);
                    reply.readException();
                    if ((0!=reply.readInt())) {
                        _result = IPCInvokeResult.CREATOR.createFromParcel(reply);
                    }
                    else {
                        _result = null;
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void invokeAsyncOneWay(IPCInvocation invocation) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((invocation!=null)) {
                        data.writeInt(1);
                        invocation.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns without waiting and passes no reply parcel, so no result
                    // and no remote exception comes back.
                    this.remote.transact(Stub.TRANSACTION_invokeAsyncOneWay, data, null, FLAG_ONEWAY);
                }
                finally {
                    data.recycle();
                }
            }
        }
    }
}
