/*
 * Eleven distinct int request codes, each named after its own value; as compile-time constants
 * they are inlined where used, so code reading them must be recompiled after a change.
 */
package com.iqiyi.webcontainer.cons;

public class RequestCodes {
    public static final int CODE_4 = 4;
    public static final int CODE_6428 = 6428;
    public static final int CODE_6429 = 6429;
    public static final int CODE_6430 = 6430;
    public static final int CODE_128 = 128;
    public static final int CODE_129 = 129;
    public static final int CODE_132 = 132;
    public static final int CODE_103 = 103;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_8601 = 8601;
}
