/*
 * Response wrapper whose payload type is CardRevDetailDataBean, fixed through BaseBean's generic
 * parameter.
 */
package com.velreren.dit.card.rev.bean;

import com.velreren.youxi.common.bean.BaseBean;

public class CardRevDetailBean extends BaseBean<CardRevDetailDataBean> {
}
