/*
 * Payload for guide data: two image strings, a welcome text and two int flags. They are filled
 * through setters and read back unchanged, with no checks or conversion.
 */
package com.velreren.youxi.common.bean;

public class GuideDataBean implements NotConfuseBean{

    private String introduceImage;
    /**
     * Kept as an int rather than a boolean, and no range is enforced here, so callers decide which
     * numbers mean set.
     */
    private int isNewbie;
    private int projectCondition;
    private String welcomeContent;
    private String welcomeImage;

    public String getIntroduceImage() {
        return introduceImage;
    }

    public int getIsNewbie() {
        return isNewbie;
    }

    public int getProjectCondition() {
        return projectCondition;
    }

    public String getWelcomeContent() {
        return welcomeContent;
    }

    public String getWelcomeImage() {
        return welcomeImage;
    }

    public void setIntroduceImage(String introduceImage) {
        this.introduceImage = introduceImage;
    }

    public void setIsNewbie(int isNewbie) {
        this.isNewbie = isNewbie;
    }

    public void setProjectCondition(int projectCondition) {
        this.projectCondition = projectCondition;
    }

    public void setWelcomeContent(String welcomeContent) {
        this.welcomeContent = welcomeContent;
    }

    public void setWelcomeImage(String welcomeImage) {
        this.welcomeImage = welcomeImage;
    }
}
