/*
 * Event type with a String payload and only the inherited constructor.
 */
package com.velreren.dit.event;

import com.velreren.youxi.common.eventbus.BaseEvent;

public class TextHolder extends BaseEvent<String> {
}
