package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Feedback about a download, sent to the download module.
 */
public class FeedbackObject implements Parcelable {

    public FeedbackObject() {
    }

    protected FeedbackObject(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedbackObject> CREATOR = new Creator<FeedbackObject>() {
        @Override
        public FeedbackObject createFromParcel(Parcel source) {
            return new FeedbackObject(source);
        }

        @Override
        public FeedbackObject[] newArray(int size) {
            return new FeedbackObject[size];
        }
    };
}
