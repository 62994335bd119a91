package com.velreren.youxi.business.project.usecase.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * 提交场景审核后返回的提示文案
 */
public class SceneReviewDataBean implements NotConfuseBean {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
