package com.valrovia.addon.sdk.cloud.upload.api.entity;

import com.valrovia.addon.sdk.cloud.upload.api.common.entity.UploadData;

/**
 * A large upload task as LargeUploadServiceImpl keeps and persists it: the media file, the file id
 * the upload service gave it, its status (see LargeUploadServiceImpl), the block sizes it is sent
 * in, and what the pingbacks report of it. Its observers know it by the observer key of UploadData.
 */
public class UploadSimpleData extends UploadData {
    private int status;
    private String fileId;
    private String uploadMediaPath;
    private String transVideoPath;
    private String deviceId;
    private String userId;
    private String busiv;
    private int uploadFileType;
    private long videoFileSize;
    private long uploadSpeed;
    private int maxBlockSize;
    private int minBlockSize;
    private int threadCount;
    private boolean needEdgeUpload;
    private long taskTime;
    private long taskFinishedTime;
    private boolean finishNotifyPaopao;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getUploadMediaPath() {
        return uploadMediaPath;
    }

    public void setUploadMediaPath(String uploadMediaPath) {
        this.uploadMediaPath = uploadMediaPath;
    }

    public String getTransVideoPath() {
        return transVideoPath;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getBusiv() {
        return busiv;
    }

    public int getUploadFileType() {
        return uploadFileType;
    }

    public long getVideoFileSize() {
        return videoFileSize;
    }

    public void setVideoFileSize(long videoFileSize) {
        this.videoFileSize = videoFileSize;
    }

    public long getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(long uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public int getMaxBlockSize() {
        return maxBlockSize;
    }

    public void setMaxBlockSize(int maxBlockSize) {
        this.maxBlockSize = maxBlockSize;
    }

    public int getMinBlockSize() {
        return minBlockSize;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public boolean isNeedEdgeUpload() {
        return needEdgeUpload;
    }

    public long getTaskTime() {
        return taskTime;
    }

    public void setTaskFinishedTime(long taskFinishedTime) {
        this.taskFinishedTime = taskFinishedTime;
    }

    public void setFinishNotifyPaopao(boolean finishNotifyPaopao) {
        this.finishNotifyPaopao = finishNotifyPaopao;
    }
}
