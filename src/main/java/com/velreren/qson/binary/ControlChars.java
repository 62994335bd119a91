/*
 * Treats any char at or below CONTROL_MAX as a control character.
 */
package com.velreren.qson.binary;

/**
 * 控制字符
 */
class ControlChars {
    static final char CONTROL_MAX = 0x0002;


    static boolean isControl(char c) {
        return c <= CONTROL_MAX;
    }
}
