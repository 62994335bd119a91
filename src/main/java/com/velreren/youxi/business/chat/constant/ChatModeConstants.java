/*
 * Plain integer constants naming chat modes, including a cap of ten, with no behaviour.
 */
package com.velreren.youxi.business.chat.constant;

public class ChatModeConstants {
    public static final int MODE_SINGLE                 = 1;
    public static final int MODE_MAX_TEN                = 10;
    public static final int MODE_PAIR                   = 2;
}
