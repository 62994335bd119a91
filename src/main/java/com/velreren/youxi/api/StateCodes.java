/*
 * Defines two integer state codes: initial is 1 and active is 2.
 */
package com.velreren.youxi.api;

public class StateCodes {

    public static final int STATE_INITIAL = 1;

    public static final int STATE_ACTIVE = 2;
}
