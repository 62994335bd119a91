/*
 * Carries a download module action and its arguments or results, and can cross process boundaries
 * as a Parcelable. A caller builds it with an action code, which the constructor tags with the
 * download module bits unless some module bits are already set, then fills only the fields that
 * action needs. writeToParcel and the Parcel constructor move the fields in one fixed order, and
 * CREATOR ties the two together on the receiving side. context and payload are not written, so
 * they do not survive a round trip.
 */
package org.velreren.video.module.download.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

import org.velreren.video.module.icommunication.ModuleBean;

public class DownloadExBean extends ModuleBean implements Parcelable {

    public int count;
    /**
     * payload and context are not written to the Parcel, so a copy rebuilt through CREATOR has
     * both set to null.
     */
    public Object payload;
    public List<DownloadObject> downloadObjects;//多条下载记录对象
    public DownloadObject downloadObject;//单条下载记录对象
    public List<_SD> sdList;
    public List<_SSD> ssdList;
    public List<FeedbackObject> feedbackObjects;
    public List<String> keys;
    public String key, label;
    public List<AutoEntity> autoEntities;//自动下载集合
    public AutoEntity autoEntity;//自动下载实体

    public List<DownloadAPK> apkList;
    public DownloadAPK downloadApk;
    public ParamBean paramBean;

    public Context context;
    public long timestamp;
    public Bundle bundle;
    public Map<String, Object> extras;
    public int flags;
    public IBinder binder;
    public int resultCode;

	public List<DownloadFileObjForCube> cubeFiles;

    /**
     * For example, action 5 has no bits in the module mask, so mAction becomes 5 | 0x400000 =
     * 0x400005; action 0x800003 already has a module bit set and is kept as it is.
     */
    public DownloadExBean(int action) {
        if (checkHasModule(action)) {
            this.mAction = action;
        }else{
            // no module bits set: mark the action as a download module action
            this.mAction = action | 0x400000;
        }
    }

    /**
     * Parcel rebuilds instances through the protected Parcel constructor, and newArray supports
     * unmarshalling typed arrays.
     */
    public static final Creator<DownloadExBean> CREATOR = new Creator<DownloadExBean>() {
        @Override
        public DownloadExBean createFromParcel(Parcel source) {

            return new DownloadExBean(source);
        }

        @Override
        public DownloadExBean[] newArray(int size) {

            return new DownloadExBean[size];
        }
    };

    private boolean checkHasModule(int action){
        // The mask keeps the upper ten bits (bits 22 to 31) where the module number sits, and any
        // nonzero result counts as a module being present.
        int module = action & 0xFFC00000;
        return module > 0;
    }

    /**
     * Return a bit mask describing the set of special object kinds that are
     * represented by the Parcelable object's marshaled representation.
     *
     * @return a bit mask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
	public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here must match the reads in DownloadExBean(Parcel) exactly; Parcel
        // stores no field names, so moving or adding one line on only one side shifts every later
        // field.
        dest.writeInt(mAction);
        dest.writeInt(count);
        dest.writeList(downloadObjects);
        dest.writeList(apkList);
        dest.writeList(sdList);
        dest.writeList(ssdList);
        dest.writeList(feedbackObjects);
        dest.writeList(keys);
        // The method parameter flags is passed to the nested parcelables, while this.flags below
        // refers to the bean's own field, which the parameter shadows.
        dest.writeParcelable(downloadObject, flags);
        dest.writeParcelable(downloadApk, flags);
		dest.writeList(cubeFiles);
        dest.writeString(key);
        dest.writeString(label);
        dest.writeInt(resultCode);
        dest.writeInt(this.flags);
        // writeMap accepts only value types that Parcel can write; any other value makes it throw.
        dest.writeMap(extras);
        dest.writeParcelable(paramBean, flags);
        dest.writeLong(timestamp);
        dest.writeParcelable(autoEntity, flags);
        dest.writeList(autoEntities);
        dest.writeStrongBinder(binder);
        dest.writeBundle(bundle);
    }

    /**
     * Assigns no action here; callers using this constructor must set mAction themselves.
     */
    public DownloadExBean() {
    }

    protected DownloadExBean(Parcel in) {
        this.mAction = in.readInt();
        this.count = in.readInt();
        this.downloadObjects = in.readArrayList(DownloadObject.class.getClassLoader());
        this.apkList = in.readArrayList(DownloadAPK.class.getClassLoader());
        this.sdList = in.readArrayList(_SD.class.getClassLoader());
        this.ssdList = in.readArrayList(_SSD.class.getClassLoader());
        this.feedbackObjects = in.readArrayList(FeedbackObject.class.getClassLoader());
        this.keys = in.readArrayList(String.class.getClassLoader());
        this.downloadObject = in.readParcelable(DownloadObject.class.getClassLoader());
        this.downloadApk = in.readParcelable(DownloadAPK.class.getClassLoader());
		this.cubeFiles = in.readArrayList(DownloadFileObjForCube.class.getClassLoader());
        this.key = in.readString();
        this.label = in.readString();
        this.resultCode = in.readInt();
        this.flags = in.readInt();
        // Custom classes inside extras are resolved through DownloadObject's class loader.
        this.extras = in.readHashMap(DownloadObject.class.getClassLoader());
        this.paramBean = in.readParcelable(ParamBean.class.getClassLoader());
        this.timestamp = in.readLong();
        this.autoEntity = in.readParcelable(AutoEntity.class.getClassLoader());
        this.autoEntities = in.readArrayList(AutoEntity.class.getClassLoader());
        this.binder = in.readStrongBinder();
        // The bundle is unparcelled with this class's loader, so custom classes inside it must be
        // visible to that loader.
        this.bundle = in.readBundle(DownloadExBean.class.getClassLoader());
    }
}
