/*
 * Mutable data holder for an item with a type, status, title, description and two long timestamps.
 * It is read and written only through plain getters and setters, with no validation.
 */
package org.velreren.video.module.qypage.exbean.m;

public class ExBeanInfo {
    /**
     * Starts at 0, not ExBeanConstants.TYPE_DEFAULT (1), and setType stores any int unchanged.
     */
    private int type = 0;

    private long updateTime;

    private long startTime;

    private int status;

    /**
     * Title and description start as empty strings, but their setters accept null, so the getters
     * can still return null.
     */
    private String title = "";

    private String desc = "";

    public ExBeanInfo() {}

    /**
     * Sets only updateTime; startTime, status and type keep their default of 0.
     */
    public ExBeanInfo(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }


    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

}
