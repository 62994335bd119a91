package com.velreren.youxi.common.event;

import com.velreren.youxi.common.eventbus.BaseEvent;

/**
 * The user picked another profession (department).
 */
public class ProfessionEvent extends BaseEvent<String> {
}
