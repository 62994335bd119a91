package org.iqiyi.video.qimo.eventdata;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * Posted to the cast (Dlan) module: 101 asks for the cast icon state, 102 reports a tap on the
 * icon. from names the caller.
 */
public class CastIconInfoEvent extends BaseEventBusMessageEvent<CastIconInfoEvent> {
    private final int action;
    private final String from;

    public CastIconInfoEvent(int action, String from) {
        this.action = action;
        this.from = from;
    }

    public int getAction() {
        return action;
    }

    public String getFrom() {
        return from;
    }
}
