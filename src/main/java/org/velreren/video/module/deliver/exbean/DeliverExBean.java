/*
 * Bundles an action code with optional statistics beans, extra values and a Context, and makes the
 * whole object Parcelable. Only the inherited mAction crosses a Parcel: writeToParcel writes that
 * one int and the Parcel constructor reads it back, so every other field is null or zero on the
 * receiving side.
 */
package org.velreren.video.module.deliver.exbean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.ModuleBean;

@Deprecated
public class DeliverExBean extends ModuleBean implements Parcelable {
	public static final String TAG = "DeliverExBean";

	/**
	 * pingback statistics
	 */
	public PingbackQosBean pingbackQos;

	/**
	 * pingback lite statistics
	 */
	public PingbackQosLiteBean pingbackLite;

	/**
	 * yb statistics
	 */
	public YbStatistics ybStatistics;

	/**
	 * yb controller statistics
	 */
	public YbControllerStatistics ybController;

	/**
	 * push app store
	 */
	public PushAppStoreStatistics pushAppStore;

	/**
	 * yb push statistics
	 */
	public YbPushStatistics ybPush;

	/**
	 * share qos
	 */
	public ShareQosBean shareQos;

	/**
	 * download qos
	 */
	public DownloadQosBean downloadQos;

	/**
	 * deliver error
	 */
	public DeliverErrorBean deliverError;
	public String extraL;
	public int extraN;
	public int extraO;
	public long extraP;
	public String extraQ;

	public HashMap<String, String> extraMap;

	public Context context;

	public DeliverExBean(int action, Context context){
		// OR sets bit 24 and keeps the caller's bits, so action 3 is stored as 0x01000003; an
		// action that already has that bit stays unchanged.
		mAction = action | 0x01000000;
		this.context = context;
		DebugLog.d(TAG,"mAction = ",mAction);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mAction);
	}

	public DeliverExBean() {
	}

	protected DeliverExBean(Parcel in) {
		// Restores the written int as is, without ORing again; the write and the read must stay
		// one int each, in the same order.
		mAction = in.readInt();
	}

	public static final Creator<DeliverExBean> CREATOR = new Creator<DeliverExBean>() {
		@Override
		public DeliverExBean createFromParcel(Parcel source) {
			return new DeliverExBean(source);
		}

		@Override
		public DeliverExBean[] newArray(int size) {
			return new DeliverExBean[size];
		}
	};
}
