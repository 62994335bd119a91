/*
 * Event typed for a CardItemBean payload, built with the implicit no-argument constructor.
 */
package com.velreren.youxi.common.event;

import com.velreren.youxi.common.business.card.bean.CardItemBean;
import com.velreren.youxi.common.eventbus.BaseEvent;

public class CardItemEvent extends BaseEvent<CardItemBean> {

}
