/*
 * Shared on and off flag values, plus a three-space indent string.
 */
package com.velreren.todo.constant;

public class CommonConstants {

    /**
     * 常用的开关
     */
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;


    public static final String INDENT = "   ";


}
