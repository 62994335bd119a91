/*
 * Extends the progress record with a push step and a sub-step (part), each carried as a text label
 * plus an integer index.
 */
package com.velreren.youxi.business.plan.task.detail.bean;

public class PushProgressBean  extends ProgressBean{
    /**
     * Both indices stay 0 until a setter runs.
     */
    private int stepIndex;
    private String step; //	推送的步骤
    private String part; // 分步进度的步骤
    private int partIndex;

    public String getPart() {
        return part;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public String getStep() {
        return step;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }
}
