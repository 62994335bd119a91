/*
 * Integer status codes of a card application, compared against ApplyCardItemBean.getStatus by the
 * processed-tab adapter.
 */
package com.velreren.dit.card.apply.constant;

/**
 *
 * 申请卡状态
 *
 */
public class CardApplyStatus {
    /**
     * 状态（0：拒绝，1： 等待处理，2：已发送）
     */
    public static final int REFUSED = 0;
    public static final int PENDING = 1;
    public static final int SENT = 2;
}
