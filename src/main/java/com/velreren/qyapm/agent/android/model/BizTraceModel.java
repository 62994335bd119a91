package com.velreren.qyapm.agent.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One business trace: its fields as JSON, stored in MMKV until it is delivered.
 */
public class BizTraceModel extends ApmModel implements Parcelable {
    private final String json;

    public BizTraceModel(JSONObject extra) {
        json = extra == null ? "{}" : extra.toString();
    }

    private BizTraceModel(Parcel in) {
        json = in.readString();
    }

    public JSONObject getExtraObject() {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** About how many bytes the trace adds to a report. */
    public long getSize() {
        return json.length();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BizTraceModel> CREATOR = new Creator<BizTraceModel>() {
        @Override
        public BizTraceModel createFromParcel(Parcel in) {
            return new BizTraceModel(in);
        }

        @Override
        public BizTraceModel[] newArray(int size) {
            return new BizTraceModel[size];
        }
    };
}
