/*
 * Event wrapping a string payload that is handed to its constructor.
 */
package com.velreren.youxi.common.event;

import com.velreren.youxi.common.eventbus.BaseEvent;

public class ContentEvent extends BaseEvent<String> {
    public ContentEvent(String data_) {
        data = data_;
    }
}
