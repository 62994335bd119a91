/*
 * Data holder carried as the payload of UserGuideBean. It holds the new-user guide's welcome text,
 * welcome image, introduction image and two integer flags, each with a plain getter and setter. It
 * marks itself with NotConfuseBean.
 */
package com.velreren.youxi.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

public class GuideDataBean implements NotConfuseBean {
    private String introduceImage;
    /**
     * Kept as int, not boolean. Like projectCondition, it stays 0 until set.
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
