package com.velreren.mixui.screeninfo;

/**
 * Width class of a window, by its width in dp: under 600 NORMAL, under 840 LARGE, else LARGE_X.
 */
public enum ScreenType {
    NORMAL, LARGE, LARGE_X;

    public static ScreenType obtain(int widthDp) {
        if (widthDp >= 840) {
            return LARGE_X;
        }
        if (widthDp >= 600) {
            return LARGE;
        }
        return NORMAL;
    }
}
