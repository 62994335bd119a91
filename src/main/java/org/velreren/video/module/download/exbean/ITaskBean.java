package org.velreren.video.module.download.exbean;

/**
 * A file download task as the download engine runs it: its id and url, where the file is written
 * while it downloads and where it ends, its size and progress, and its state.
 */
public interface ITaskBean {

    String getId();

    String getDownloadUrl();

    void setDownloadUrl(String url);

    String getFileName();

    String getSaveDir();

    String getDownloadPath();

    String getDownloadingPath();

    long getFileSzie();

    void setFileSize(long fileSize);

    long getCompleteSize();

    void setCompleteSize(long completeSize);

    void setSpeed(long speed);

    int getStatus();

    void setStatus(int status);

    void setErrorCode(String errorCode);

    void setErrorInfo(String errorInfo);
}
