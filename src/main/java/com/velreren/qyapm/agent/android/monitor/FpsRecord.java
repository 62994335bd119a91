/*
 * Sums FPS samples for one page key until the record is reported. FpsMonitor adds one sample per
 * measuring window through accumulate and then calls markReported, after which the totals are
 * frozen and the record goes to TaskQueue. The getters derive fps and skip ratio from the totals.
 */
package com.velreren.qyapm.agent.android.monitor;

import com.velreren.qyapm.agent.android.QyApm;

public class FpsRecord {
    private String pageName = null;
    private String activityName = null;
    private String operator = null;
    private boolean reported = false;
    private long totalDuration = 0;
    private long totalFrames = 0;
    private long totalSkipped = 0;
    private long sampleCount = 0;
    /**
     * pageName is the "activity#operator" key that FpsMonitor also uses for its map.
     */
    FpsRecord(String pageName) {
        this.pageName = pageName;
        this.totalDuration = 0;
        this.totalFrames = 0;
        this.sampleCount = 0;
        this.reported = false;
    }

    public void accumulate(long duration, long frames, long skip) {
        if (this.reported == false) {
            this.totalDuration += duration;
            this.totalFrames += frames;
            this.totalSkipped += skip;
            this.sampleCount++;
            // Activity name and operator are captured from QyApm at the first sample rather than
            // parsed from pageName; the setters can override them.
            if (this.activityName == null) {
                this.activityName = QyApm.getPingbackId();
                this.operator = QyApm.getPageName();
            }
        }
    }
    public long getTotalFrames() {
        return this.totalFrames;
    }
    public int getFps() {
        // For example, 120 frames over 2000 ms gives 60; a zero duration returns 0 instead of
        // dividing.
        return (int)(this.totalDuration > 0 ? (1000 * this.totalFrames /this.totalDuration) : 0);
    }
    public long getTotalDuration() {
        return this.totalDuration;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getOperator() {
        return operator;
    }

    public long getSampleCount() {
        return this.sampleCount;
    }

    public long getTotalSkipped() {
        return this.totalSkipped;
    }
    public double getSkipRatio() {
        // Ratio of skipped frames to counted frames, or 0 when no frames were counted.
        return this.totalFrames > 0 ? (double)this.totalSkipped / (double)this.totalFrames : 0;
    }
    public String getPageName() {
        return pageName;
    }

    public boolean isReported() {
        return reported;
    }

    public void markReported() {
        // Calls after the first do nothing; the first call fills activity name and operator if no
        // sample ever did.
        if (this.isReported() == false) {
            if (this.activityName == null) {
                this.activityName = QyApm.getPingbackId();
                this.operator = QyApm.getPageName();
            }
            this.reported = true;
        }
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
