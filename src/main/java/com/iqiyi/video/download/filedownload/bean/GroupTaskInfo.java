/*
 * Holds a progress snapshot for a group of downloads: byte counts, completed and total task
 * counts, the current task and the pending and full task lists. Setters fill it, and the getters
 * derive values from it. These include a percent from the bytes clamped to 100, a fraction of that
 * percent, a completed/total count label and a one-line describe string.
 */
package com.iqiyi.video.download.filedownload.bean;

import java.util.List;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class GroupTaskInfo {

    private float speed;
    private String groupKey;
    private long downloadedBytes;
    private long totalBytes;
    private int completedCount;
    private int totalCount;
    private FileDownloadObject currentTask;
    private List<FileDownloadObject> pendingTasks;
    private List<FileDownloadObject> tasks;
    private String label;
    private String description;

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public FileDownloadObject getCurrentTask() {
        return currentTask;
    }

    /**
     * Falls back to the placeholder "NoTaskName" when no current task is set.
     */
    public String getTaskName() {
        if (currentTask != null) {
            return currentTask.getFileName();
        }
        return "NoTaskName";
    }

    public float getCurrentPercent() {
        if (currentTask != null) {
            return currentTask.getDownloadPercent();
        }
        return 0f;
    }

    /**
     * For group key g1, 2 of 5 done, current file a.mp4 at 40 percent, this yields
     * g1--2/5--a.mp4--40.0.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(groupKey).append("--").append(getCountLabel()).append("--");
        sb.append(getTaskName()).append("--").append(getCurrentPercent());
        return sb.toString();
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public List<FileDownloadObject> getTasks() {
        return tasks;
    }

    public String getGroupKey() {
        return groupKey;
    }

    /**
     * A totalBytes of zero or less returns 0 instead of dividing. Otherwise, 512 of 2048 bytes
     * gives 25.0, and 3000 of 2048 is clamped to 100.
     */
    public float getPercent() {
        if (totalBytes <= 0) {
            return 0f;
        }
        // Multiplying by 100f first makes the division float, so long values are not truncated.
        float progress = (downloadedBytes * 100f / (totalBytes * 1f));
        return progress > 100 ? 100 : progress;
    }

    /**
     * Scales the clamped percent to 0..1, so 25.0 becomes 0.25.
     */
    public float getFraction() {
        return getPercent() / 100;
    }

    public String getCountLabel() {
        return completedCount + "/" + totalCount;
    }

    public List<FileDownloadObject> getPendingTasks() {
        return pendingTasks;
    }

    /**
     * Float division, so 3 of 4 gives 0.75. With totalCount zero it yields NaN, or Infinity when
     * completedCount is positive, instead of throwing.
     */
    public float getCompletionRatio() {
        return (float) completedCount / totalCount;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public void setCurrentTask(FileDownloadObject currentTask) {
        this.currentTask = currentTask;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTasks(List<FileDownloadObject> tasks) {
        this.tasks = tasks;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setPendingTasks(List<FileDownloadObject> pendingTasks) {
        this.pendingTasks = pendingTasks;
    }
}
