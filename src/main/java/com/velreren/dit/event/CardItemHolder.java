/*
 * Event type whose payload is a CardItemBean, held in the data field inherited from BaseEvent.
 */
package com.velreren.dit.event;

import com.velreren.dit.main.dit.bean.CardItemBean;
import com.velreren.youxi.common.eventbus.BaseEvent;

public class CardItemHolder extends BaseEvent<CardItemBean> {
}
