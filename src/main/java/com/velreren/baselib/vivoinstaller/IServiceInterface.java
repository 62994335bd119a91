package com.velreren.baselib.vivoinstaller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The binder interface of the vivo store's silent installer service; calls go to the service's process. */
public interface IServiceInterface extends IInterface {

    void downloadApp(PackageData data);

    void insertSilentDownloadInfo(PackageData data);

    abstract class Stub extends Binder implements IServiceInterface {

        private static final String DESCRIPTOR = "com.bbk.appstore.openinterface.IServiceInterface";
        static final int TRANSACTION_DOWNLOAD_APP = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_INSERT_SILENT_DOWNLOAD_INFO = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static IServiceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IServiceInterface ? (IServiceInterface) local : new Proxy(binder);
        }

        private static class Proxy implements IServiceInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, PackageData data) {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeInt(1);
                    data.writeToParcel(in, 0);
                    remote.transact(code, in, out, 0);
                    out.readException();
                } catch (RemoteException e) {
                    // the store's process is gone: nothing is installed
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }

            @Override
            public void downloadApp(PackageData data) {
                call(TRANSACTION_DOWNLOAD_APP, data);
            }

            @Override
            public void insertSilentDownloadInfo(PackageData data) {
                call(TRANSACTION_INSERT_SILENT_DOWNLOAD_INFO, data);
            }
        }
    }
}
