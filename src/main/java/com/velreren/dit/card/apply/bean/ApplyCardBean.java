/*
 * Response type whose data payload, read through getData by the presenter, is one
 * ApplyCardDataBean page of card applications.
 */
package com.velreren.dit.card.apply.bean;

import com.velreren.youxi.common.bean.BaseBean;

public class ApplyCardBean extends BaseBean<ApplyCardDataBean> {
}
