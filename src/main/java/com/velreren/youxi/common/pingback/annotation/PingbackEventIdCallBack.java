/*
 * Lets an object hold and expose the event id assigned to its pingback.
 */
package com.velreren.youxi.common.pingback.annotation;

public interface PingbackEventIdCallBack {

    String getEventId();

    void setEventId(String eventId);

}
