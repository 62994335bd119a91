package com.iqiyi.video.download.filedownload.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

/**
 * The download core's binder interface, in the form the aidl tool generates: a client sends the
 * core its messages, asks it for answers and registers the callback that hears of its tasks.
 */
public interface IDownloadCoreAidl extends IInterface {

    FileDownloadExBean getMessage(FileDownloadExBean msg) throws RemoteException;

    void sendMessage(FileDownloadExBean msg) throws RemoteException;

    void registerCallback(IDownloadCoreCallback callback) throws RemoteException;

    void unregisterCallback(IDownloadCoreCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadCoreAidl {
        private static final String DESCRIPTOR = "com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl";
        static final int TRANSACTION_getMessage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadCoreAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDownloadCoreAidl) {
                return (IDownloadCoreAidl) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_getMessage || code > TRANSACTION_unregisterCallback) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getMessage:
                    FileDownloadExBean result = getMessage(readBean(data));
                    reply.writeNoException();
                    writeBean(reply, result);
                    return true;
                case TRANSACTION_sendMessage:
                    sendMessage(readBean(data));
                    break;
                case TRANSACTION_registerCallback:
                    registerCallback(IDownloadCoreCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    unregisterCallback(IDownloadCoreCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
            }
            reply.writeNoException();
            return true;
        }

        static FileDownloadExBean readBean(Parcel parcel) {
            return parcel.readInt() != 0 ? FileDownloadExBean.CREATOR.createFromParcel(parcel) : null;
        }

        static void writeBean(Parcel parcel, FileDownloadExBean bean) {
            if (bean == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                bean.writeToParcel(parcel, 0);
            }
        }

        private static class Proxy implements IDownloadCoreAidl {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, FileDownloadExBean msg, IInterface callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (callback != null) {
                        data.writeStrongBinder(callback.asBinder());
                    } else {
                        writeBean(data, msg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public FileDownloadExBean getMessage(FileDownloadExBean msg) throws RemoteException {
                Parcel reply = call(TRANSACTION_getMessage, msg, null);
                try {
                    return readBean(reply);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void sendMessage(FileDownloadExBean msg) throws RemoteException {
                call(TRANSACTION_sendMessage, msg, null).recycle();
            }

            @Override
            public void registerCallback(IDownloadCoreCallback callback) throws RemoteException {
                call(TRANSACTION_registerCallback, null, callback).recycle();
            }

            @Override
            public void unregisterCallback(IDownloadCoreCallback callback) throws RemoteException {
                call(TRANSACTION_unregisterCallback, null, callback).recycle();
            }
        }
    }
}
