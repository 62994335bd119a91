package com.velreren.baselib.utils.calc;

/** The float helpers under another name; they stand in {@link com.velreren.baselib.utils.math.FloatUtils}. */
public class FloatUtils extends com.velreren.baselib.utils.math.FloatUtils {
}
