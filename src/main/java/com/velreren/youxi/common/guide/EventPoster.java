/*
 * Broadcasts app-wide events on the default EventBus: a plain StatusEvent for refreshes and a
 * UrlEvent for messages.
 */
package com.velreren.youxi.common.guide;

import com.velreren.youxi.common.event.StatusEvent;
import com.velreren.youxi.common.event.UrlEvent;

import org.greenrobot.eventbus.EventBus;

public class EventPoster {

    public static void postRefreshEvent() {
        StatusEvent event = new StatusEvent();
        EventBus.getDefault().post(event);
    }

    public static void postMessageEvent() {
        UrlEvent event = new UrlEvent("");
        // Posted sticky, so EventBus keeps it and also delivers it to subscribers that register
        // later.
        EventBus.getDefault().postSticky(event);
    }
}
