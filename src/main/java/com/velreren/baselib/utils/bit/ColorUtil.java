package com.velreren.baselib.utils.bit;

/** The colour helpers under another name; they stand in {@link com.velreren.baselib.utils.color.ColorUtils}. */
public class ColorUtil extends com.velreren.baselib.utils.color.ColorUtils {
}
