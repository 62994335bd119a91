package com.velreren.youxi.common.pingback.annotation;

/**
 * Empty marker class.
 */

public class PingBackMarker {

}
