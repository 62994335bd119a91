/*
 * Holds three integer status constants with the values 1, 2 and 3.
 */
package com.velreren.youxi.guide.constant;

public class StatusConstants {

    public final static int STATUS_1 = 1;

    public final static int STATUS_2 = 2;

    public final static int STATUS_3 = 3;

}
