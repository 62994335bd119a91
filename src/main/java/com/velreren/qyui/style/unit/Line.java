package com.velreren.qyui.style.unit;

/**
 * Border line style; UNKNOWN marks text that named no style.
 */
public enum Line {
    SOLID, DASHED, DOTTED, UNKNOWN
}
