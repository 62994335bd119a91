package org.velreren.video.module.download.exbean;

/**
 * A download task (a cube file or an APK) as the download engine runs it: where it comes from
 * and goes, its size and progress, its state and how it is scheduled.
 */
public interface XTaskBean {

    String getId();

    int getType();

    int getDownWay();

    int getNeeddel();

    ScheduleBean getScheduleBean();

    String getFileName();

    String getDownloadUrl();

    void setDownloadUrl(String url);

    String getSaveDir();

    String getDownloadPath();

    String getDownloadingPath();

    long getFileSzie();

    void setFileSize(long fileSize);

    long getCompleteSize();

    void setCompleteSize(long completeSize);

    long getSpeed();

    void setSpeed(long speed);

    int getStatus();

    void setStatus(int status);

    void setErrorCode(String errorCode);

    void setErrorInfo(String errorInfo);

    long getDownloadTime();

    void setDownloadTime(long downloadTime);

    int getPauseReason();

    void setPauseReason(int pauseReason);

    boolean isAllowInMobile();

    boolean isNeedForeground();

    boolean autoNextTaskWhenError();

    boolean recoverToDoStatus();
}
