/*
 * Defines a single-method Binder interface through which a service pushes an OaidInfo back to a
 * registered listener. It uses the same stub and proxy split as IOaidService. The stub unpacks the
 * OaidInfo from the Parcel and calls onSupport, while the proxy marshals the object behind a
 * leading int that marks whether it is present.
 */
package org.velreren.video.util.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenDeviceIdCallback extends IInterface {

    abstract class OpenDeviceIdCallbackStub extends Binder implements org.velreren.video.util.oaid.IOpenDeviceIdCallback {

        /**
         * Must match on both ends, because enforceInterface in onTransact rejects any request
         * whose token differs.
         */
        private static final String DESCRIPTOR = "org.velreren.video.util.oaid.IOpenDeviceIdCallback";

        static final int TRANSACTION_onSupport = (IBinder.FIRST_CALL_TRANSACTION);

        public OpenDeviceIdCallbackStub() {
            // Attaching under DESCRIPTOR lets asInterface return this stub without a proxy when
            // the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local listener when queryLocalInterface finds one of
         * this type, and otherwise a proxy that forwards onSupport to the remote binder.
         */
        @SuppressWarnings("unused")
        public static org.velreren.video.util.oaid.IOpenDeviceIdCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof org.velreren.video.util.oaid.IOpenDeviceIdCallback) {
                return ((org.velreren.video.util.oaid.IOpenDeviceIdCallback) iin);
            }
            return new org.velreren.video.util.oaid.IOpenDeviceIdCallback.OpenDeviceIdCallbackStub.OpenDeviceIdCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code == Binder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_onSupport: {
                    data.enforceInterface(descriptor);
                    org.velreren.video.util.oaid.OaidInfo _arg0;
                    // The leading int mirrors the proxy's writeInt(1) or writeInt(0). Zero means
                    // null was sent; any other value means the OaidInfo fields follow and
                    // OaidInfo.CREATOR reads them. Both sides must keep this layout in step.
                    if ((0 != data.readInt())) {
                        _arg0 = org.velreren.video.util.oaid.OaidInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onSupport(_arg0);
                    // Unlike the one-way calls on IOaidService, this call is two-way, so a reply
                    // header is written for the proxy's readException.
                    reply.writeNoException();
                    return true;
                }


                default: {
                }
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class OpenDeviceIdCallbackProxy implements org.velreren.video.util.oaid.IOpenDeviceIdCallback {
            private IBinder remote;

            OpenDeviceIdCallbackProxy(IBinder remote) {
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
            public void onSupport(OaidInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        // Written with flags 0 straight after the presence marker, so
                        // OaidInfo.CREATOR on the other side reads the fields in the same order
                        // that writeToParcel wrote them.
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onSupport, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }


        }
    }

    /**
     * Receives null when the sender passed null, because of the presence marker.
     */
    void onSupport(OaidInfo oaidInfo) throws RemoteException;

}
