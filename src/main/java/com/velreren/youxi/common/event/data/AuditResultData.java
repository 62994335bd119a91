/*
 * Mutable data bean for an audit outcome: a boolean result, a text field, a JSON content string
 * and a message id, each exposed through a getter and a setter.
 */
package com.velreren.youxi.common.event.data;

import com.velreren.youxi.common.bean.NotConfuseBean;

public class AuditResultData implements NotConfuseBean {
    /**
     * 审核结果
     */
    boolean approveResult;
    String textField;
    /**
     * 消息id
     */
    Long messageId;

    public boolean getApproveResult() {
        return approveResult;
    }

    public String getContentJsonStr() {
        return contentJsonStr;
    }

    public Long getMessageId() {
        return messageId;
    }

    public String getTextField() {
        return textField;
    }

    public void setApproveResult(boolean result_) {
        approveResult = result_;
    }

    String contentJsonStr;

    public void setContentJsonStr(String contentJsonStr) {
        this.contentJsonStr = contentJsonStr;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public void setTextField(String textField) {
        this.textField = textField;
    }
}
