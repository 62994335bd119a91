/*
 * Single-bit int constants: 1, 1 << 10 (1024), 1 << 20 (1048576) and 1 << 30 (1073741824).
 */
package com.velreren.baselib.constant;

/**
 * 窗口flags，避免硬编码
 */
public final class WindowFlags {

    public static final int FLAG_ONE = 1;
    public static final int FLAG_KILO = 1 << 10;
    public static final int FLAG_MEGA = 1 << 20;
    public static final int FLAG_GIGA = 1 << 30;
}
