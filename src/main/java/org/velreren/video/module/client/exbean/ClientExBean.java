/*
 * Carries an action code, a Bundle of extras and a Context between modules as a Parcelable
 * ModuleBean. The constructor adds extra bits to an action only when the mask test finds no module
 * bits. Parcelling writes the superclass state and then the extras, and reading uses the same
 * order. The context field is never written to the parcel.
 */
package org.velreren.video.module.client.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class ClientExBean extends ModuleBean implements Parcelable {

    public Context context;

    public Bundle extras = new Bundle(ClientExBean.class.getClassLoader());

    public ClientExBean(int action) {
        super();
        // Example: action 5 masked with 0xFFC00000 gives 0, so mAction becomes 5 | 0x2400000.
        if(checkHasModule(action)) {
            this.mAction = action;
        }else{
            // no module bits set: mark the action as belonging to the client module
            this.mAction = action | 0x2400000;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBundle(extras);
    }

    public static final Creator<ClientExBean> CREATOR = new Creator<ClientExBean>() {
        @Override
        public ClientExBean createFromParcel(Parcel in) {
            return new ClientExBean(in);
        }

        @Override
        public ClientExBean[] newArray(int size) {
            return new ClientExBean[size];
        }
    };

    protected ClientExBean(Parcel in) {
        super(in);
        // Must come after super(in) so the read order matches the write order in writeToParcel.
        extras = in.readBundle(getClass().getClassLoader());
    }

    private boolean checkHasModule(int action){
        return (action & 0xFFC00000) > 0;
    }
}
