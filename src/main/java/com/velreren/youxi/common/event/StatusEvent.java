/*
 * Event typed for a string payload, declaring no constructor of its own.
 */
package com.velreren.youxi.common.event;

import com.velreren.youxi.common.eventbus.BaseEvent;

public class StatusEvent extends BaseEvent<String> {
}
