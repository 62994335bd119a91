/*
 * Integer constants for chat modes and a limit of twenty, with no logic.
 */
package com.velreren.youxi.business.chat.constant;

public class ChatLimitConstants {
    public static final int MODE_DOUBLE         = 2;

    public static final int MODE_NONE           = 0;

    public static final int LIMIT_TWENTY        = 20;
}
