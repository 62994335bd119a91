/*
 * Event wrapping a string payload that is handed to its constructor.
 */
package com.velreren.youxi.common.event;

import com.velreren.youxi.common.eventbus.BaseEvent;

public class KeyEvent2 extends BaseEvent<String> {
    public KeyEvent2(String data_) {
        data = data_;
    }
}
