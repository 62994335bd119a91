/*
 * Holds the state of one feed post being published: ids, title, description, user id, local image
 * paths with their image entities, a status code and a progress number. It is Serializable, so the
 * whole object can be written out and read back, and serialVersionUID fixes the stream version.
 * Every field is set through plain setters that check nothing, and the constructor fills only the
 * two ids.
 */
package org.velreren.video.module.qypage.exbean;

import common.collection.ImageEntityMap;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedPublishEntity implements Serializable {
    /**
     * These are the intended values for status, but setStatus accepts any int; a new object starts
     * at 0, which matches STATUS_START.
     */
    public static final int STATUS_START = 0;
    public static final int STATUS_FINISH = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_PROCESSING = 3;
    public static final int STATUS_UPLOAD_SUCCEED = 4;

    private static final long serialVersionUID = 8508469756106674147L;
    private String feedId;
    private String qpId;
    private String title;
    private String description;
    private String userId;
    private boolean isNeedDelete;
    private boolean isTextOnlyModel;
    private ArrayList<String> imagePathList;
    private ImageEntityMap<String, ImageEntity> imageEntities;
    private int status;
    private int progress;

    public String getDescription() {
        return description;
    }

    public String getFeedId() {
        return feedId;
    }

    public ImageEntityMap<String, ImageEntity> getImageEntities() {
        return imageEntities;
    }

    public ArrayList<String> getImagePathList() {
        return imagePathList;
    }

    /**
     * Counts paths rather than image entities and returns 0 when the list is null, so callers need
     * not check first; a list of three paths gives 3.
     */
    public int getImageSize() {
        return imagePathList == null ? 0 : imagePathList.size();
    }

    public int getProgress() {
        return progress;
    }

    public String getQpId() {
        return qpId;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isNeedDelete() {
        return isNeedDelete;
    }

    public boolean isTextOnlyModel() {
        return isTextOnlyModel;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setImageEntities(ImageEntityMap<String, ImageEntity> imageEntities) {
        this.imageEntities = imageEntities;
    }

    public void setImagePathList(ArrayList<String> imagePathList) {
        this.imagePathList = imagePathList;
    }

    public void setNeedDelete(boolean isNeedDelete) {
        this.isNeedDelete = isNeedDelete;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setQpId(String qpId) {
        this.qpId = qpId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTextOnlyModel(boolean textOnlyModel) {
        isTextOnlyModel = textOnlyModel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Sets only qpId and feedId; the strings and collections stay null, the flags false, and
     * status and progress 0 until the setters run.
     */
    public FeedPublishEntity(String qpId, String feedId) {
        this.qpId = qpId;
        this.feedId = feedId;
    }

    /**
     * Always returns an empty string, whatever the other fields hold.
     */
    public String getFilePath() {
        return "";
    }

    /**
     * Stores the given id as the feed id.
     */
    public void setFileId(String fileId) {
        // Writes the same field as setFeedId, so whichever of the two runs last wins.
        this.feedId = fileId;
    }
}
