/*
 * Two integer status codes, one and two.
 */
package com.velreren.youxi.common.constants;

public class StatusValues {
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
}
