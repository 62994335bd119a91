/*
 * Plain mutable holder for one recommendation record: an id, a name, a click count and a time
 * value, each read and written through its getter and setter with no checks, so null names and any
 * numbers are kept as given.
 */
package com.iqiyi.video.download.recom.db.model;

public class RecomBean {
    // business id
    private int bizId;

    // business name
    private String bizName;

    // business click times
    private int bizClick;

    // business time
    private long bizTime;

    public RecomBean() {

    }

    public int getBizClick() {
        return bizClick;
    }

    public int getBizId() {
        return bizId;
    }

    public String getBizName() {
        return bizName;
    }

    public long getBizTime() {
        return bizTime;
    }

    public void setBizClick(int bizClick) {
        this.bizClick = bizClick;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public void setBizTime(long bizTime) {
        this.bizTime = bizTime;
    }

    /**
     * Prints all four fields in declaration order; an unset name prints as "null".
     */
    @Override
    public String toString() {
        return "RecomBean [bizId=" + bizId + ", bizName=" + bizName + ", bizClick=" + bizClick + ", bizTime=" + bizTime + "]";
    }
}
