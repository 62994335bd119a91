/*
 * Event that carries a name string, given as its payload at construction.
 */
package com.velreren.dit.event;

import com.velreren.youxi.common.eventbus.BaseEvent;

public class NameHolder extends BaseEvent<String> {
    public NameHolder(String data) {
        this.data = data;
    }
}
