/*
 * Two named integer status values, 0 and 1.
 */
package com.velreren.youxi.status;

public class StatusCodes {

    public static final int STATUS_IDLE = 0;

    public static final int STATUS_ACTIVE = 1;
}
