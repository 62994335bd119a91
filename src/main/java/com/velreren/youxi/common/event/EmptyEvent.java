/*
 * Event typed for a string payload but built with no data, through the base no-argument
 * constructor.
 */
package com.velreren.youxi.common.event;

import com.velreren.youxi.common.eventbus.BaseEvent;

public class EmptyEvent extends BaseEvent<String> {
    public EmptyEvent() {
        super();
    }
}
