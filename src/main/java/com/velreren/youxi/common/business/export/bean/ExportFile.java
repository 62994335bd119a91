/*
 * Describes one exported file: its id, name, logo, file and HTML locations, free-text info fields,
 * read and general status, version, and create and update times. It is used both as a list element
 * in ExportDataBean and as the single payload of ExportMsgBean. Every field is stored and returned
 * as given, with no parsing of the time strings and no checks on the int states.
 */
package com.velreren.youxi.common.business.export.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

public class ExportFile implements NotConfuseBean{

    private String createTime;
    private String fileLocation;
    private String htmlLocation;
    /**
     * id is a primitive int, so an absent value reads as 0, whereas sceneId and uid are boxed and
     * read as null.
     */
    private int id;
    private String logo;
    private String name;
    private String otherInfo;
    private String peopleInfo;
    private int readStatus;
    /**
     * Boxed Long, so it can be null; unboxing it into a long without a check throws
     * NullPointerException.
     */
    private Long sceneId;
    private int status;
    private Long uid;
    private String updateTime;
    private int version;

    /**
     * Times are raw strings, so ordering entries by time needs parsing the text first.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public String getHtmlLocation() {
        return htmlLocation;
    }

    public int getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public String getPeopleInfo() {
        return peopleInfo;
    }

    /**
     * readStatus, status and version are bare ints that default to 0; this class gives none of
     * their values a meaning.
     */
    public int getReadStatus() {
        return readStatus;
    }

    /**
     * May return null; callers comparing with == or unboxing must check for null first.
     */
    public Long getSceneId() {
        return sceneId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Same nullability as sceneId: null when uid was never set.
     */
    public Long getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getVersion() {
        return version;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public void setHtmlLocation(String htmlLocation) {
        this.htmlLocation = htmlLocation;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setPeopleInfo(String peopleInfo) {
        this.peopleInfo = peopleInfo;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setSceneId(Long sceneId) {
        this.sceneId = sceneId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
