/*
 * Produces the event id string attached to a pingback; an annotation's ce selects it.
 */
package com.velreren.youxi.common.pingback.annotation;

public interface PingBackEventIdGenerator {

    String generate();

}
