package com.velreren.qyapm.agent.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The totals of one business trace id: how many ran, succeeded and failed, their total and
 * longest time (ms). Stored in MMKV between updates.
 */
public class BizTraceSummaryModel extends ApmModel implements Parcelable {
    private String bizId;
    private long totalCount;
    private long successCount;
    private long failCount;
    private long totalTime;
    private long maxTime;

    public BizTraceSummaryModel() {
    }

    private BizTraceSummaryModel(Parcel in) {
        bizId = in.readString();
        totalCount = in.readLong();
        successCount = in.readLong();
        failCount = in.readLong();
        totalTime = in.readLong();
        maxTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bizId);
        dest.writeLong(totalCount);
        dest.writeLong(successCount);
        dest.writeLong(failCount);
        dest.writeLong(totalTime);
        dest.writeLong(maxTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BizTraceSummaryModel> CREATOR = new Creator<BizTraceSummaryModel>() {
        @Override
        public BizTraceSummaryModel createFromParcel(Parcel in) {
            return new BizTraceSummaryModel(in);
        }

        @Override
        public BizTraceSummaryModel[] newArray(int size) {
            return new BizTraceSummaryModel[size];
        }
    };

    public String getBizId() {
        return bizId;
    }

    public void setId(String id) {
        this.bizId = id;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public long getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(long successCount) {
        this.successCount = successCount;
    }

    public long getFailCount() {
        return failCount;
    }

    public void setFailCount(long failCount) {
        this.failCount = failCount;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }
}
