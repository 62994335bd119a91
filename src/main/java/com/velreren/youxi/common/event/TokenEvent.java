/*
 * Event wrapping a string payload that is handed to its constructor.
 */
package com.velreren.youxi.common.event;

import com.velreren.youxi.common.eventbus.BaseEvent;

public class TokenEvent extends BaseEvent<String> {
    public TokenEvent(String data_) {
        data = data_;
    }
}
