package org.velreren.video.module.plugin.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Message to or from a plugin (module bits 0x3c00000): the plugin's package and a bundle of
 * values.
 */
public class PluginExBean extends ModuleBean implements Parcelable {

    private String packageName;
    private Bundle bundle = new Bundle();

    /**
     * An action without module bits gets the plugin ones.
     */
    public PluginExBean(int action) {
        if ((action & ~0x3fffff) > 0) {
            mAction = action;
        } else {
            mAction = action | 0x3c00000;
        }
    }

    protected PluginExBean(Parcel in) {
        super(in);
        packageName = in.readString();
        Bundle read = in.readBundle(PluginExBean.class.getClassLoader());
        bundle = read != null ? read : new Bundle();
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(packageName);
        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PluginExBean> CREATOR = new Creator<PluginExBean>() {
        @Override
        public PluginExBean createFromParcel(Parcel source) {
            return new PluginExBean(source);
        }

        @Override
        public PluginExBean[] newArray(int size) {
            return new PluginExBean[size];
        }
    };
}
