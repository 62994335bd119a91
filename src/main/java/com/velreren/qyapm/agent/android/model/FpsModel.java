package com.velreren.qyapm.agent.android.model;

/**
 * The frame rate measured on a page: frames drawn and skipped over a time (ms).
 */
public class FpsModel extends ApmModel {
    private final String stype;
    private final String scene;
    private final long frameTime;
    private final long frameNum;
    private final long skipFrameNum;

    public FpsModel(String stype, String scene, long frameTime, long frameNum, long skipFrameNum) {
        this.stype = stype;
        this.scene = scene;
        this.frameTime = frameTime;
        this.frameNum = frameNum;
        this.skipFrameNum = skipFrameNum;
    }

    public String getStype() {
        return stype;
    }

    public String getScene() {
        return scene;
    }

    public long getFrameTime() {
        return frameTime;
    }

    public long getFrameNum() {
        return frameNum;
    }

    public long getSkipFrameNum() {
        return skipFrameNum;
    }
}
