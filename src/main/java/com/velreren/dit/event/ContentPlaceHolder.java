/*
 * Event with a String payload set by the constructor, plus separate content and place strings that
 * start null and change only through their setters.
 */
package com.velreren.dit.event;

import com.velreren.youxi.common.eventbus.BaseEvent;

public class ContentPlaceHolder extends BaseEvent<String> {
    private String content;
    private String place;

    /**
     * Only the payload is set here; content and place stay null.
     */
    public ContentPlaceHolder(String data) {
        this.data = data;
    }

    public String getContent() {
        return content;
    }

    public String getPlace() {
        return place;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPlace(String place) {
        this.place = place;
    }
}
