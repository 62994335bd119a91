/*
 * Event wrapping a string payload that is handed to its constructor.
 */
package com.velreren.youxi.common.event;

import com.velreren.youxi.common.eventbus.BaseEvent;

public class TipEvent extends BaseEvent<String> {
    public TipEvent(String data_) {
        data = data_;
    }
}
