/*
 * Event-bus message; when GetSmsActivity receives one it finishes, without reading the string.
 */
package com.velreren.login.event;

import com.velreren.youxi.common.eventbus.BaseEvent;

public class CloseInputSmsEvent extends BaseEvent<String> {
    public CloseInputSmsEvent(String data) {
        super();
        this.data = data;
    }
}
